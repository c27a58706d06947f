package com.dalvanix.browser.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvanix.browser.interfaces.Ajax;
import com.dalvanix.browser.interfaces.interact;

/**
 * The browser page: a WebView that reports its pages and the media they load to the connection.
 */
public class WebBrowserFragment extends Fragment {
    /**
     * A url whose path ends in one of the media kinds that VideoData names.
     */
    private static final String MEDIA = "(?i)[^?#]*\\.(mp4|3gp|flv|webm|m4a|mp3)([?#].*)?";
    /**
     * Reports each video and audio element: its src, and the urls of its source children as a JSON
     * array, with the page's title.
     */
    private static final String REPORT_MEDIA = "(function(){var t=document.title;"
            + "['Video','Audio'].forEach(function(k){var all=document.getElementsByTagName(k.toLowerCase());"
            + "for(var i=0;i<all.length;i++){var e=all[i],s=[],c=e.getElementsByTagName('source');"
            + "if(e.src)Ajax['on'+k+'SrcItercept'](e.src,t);"
            + "for(var j=0;j<c.length;j++)s.push(c[j].src);"
            + "if(s.length)Ajax['on'+k+'SourcesItercept'](JSON.stringify(s),t);}});})()";
    private interact connection;
    private WebView browser;

    public void Setconnection(interact connection) {
        this.connection = connection;
    }

    public WebView getbrowser() {
        return browser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        browser = new WebView(getActivity());
        // REPORT_MEDIA, and the Ajax calls it makes, need script enabled.
        browser.getSettings().setJavaScriptEnabled(true);
        // The page script reaches this object as Ajax; connection must be set before this view is
        // built, as Ajax keeps the one passed here.
        browser.addJavascriptInterface(new Ajax(connection), "Ajax");
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                connection.OnStart(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                connection.Onfinesh(view);
                // Runs after each load, so only elements present once the page finishes are
                // reported.
                view.evaluateJavascript(REPORT_MEDIA, null);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Matches on the path ending only, any case: .../a.MP4?sig=1 matches,
                // .../a.mp4.css and .../style.css don't.
                if (url.matches(MEDIA)) {
                    // url is the resource; the page's own url and title go with it.
                    connection.OnreciveVideourl(view, url, view.getUrl(), view.getTitle());
                }
            }
        });
        // Hands over the WebView once it is fully configured.
        connection.oncreate(browser);
        return browser;
    }
}
