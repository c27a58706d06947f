package com.dalvanix.browser.interfaces;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the browser page reports to its activity: its WebView, page starts and finishes, and the
 * media urls it captures.
 */
public interface interact {
    void onItemClick(String ID, int pos, ArrayList<HashMap<String, String>> array);

    void onplay(String absolutePath, String img, String title);

    void oncreate(WebView web);

    /**
     * url is the media resource; normal is the page url at the time.
     */
    void OnreciveVideourl(WebView web, String url, String normal, String title);

    void Onfinesh(WebView web);

    /**
     * url is a JSON array of the source urls, as REPORT_MEDIA sends it.
     */
    void onAudioSourcesItercept(String url, String title);

    /**
     * url is the element's single src.
     */
    void onAudioSrcItercept(String url, String title);

    void onVideoSourcesItercept(String url, String title);

    void onVideoSrcItercept(String url, String title);

    void OnStart(WebView web);

    void OnStartsite(WebView we);
}
