package com.dalvanix.browser.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Added to the browser's WebView as "Ajax": the page script reports each video and audio element
 * through it. Script calls arrive on a background thread, so each is handed on to the connection on
 * the main thread.
 */
public class Ajax {
    /**
     * Title of the latest report, shared by every instance.
     */
    public static String title;
    private final interact connection;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Ajax(interact connection) {
        this.connection = connection;
    }

    @JavascriptInterface
    public void onVideoSrcItercept(String url, String title) {
        handOn(title, () -> connection.onVideoSrcItercept(url, title));
    }

    @JavascriptInterface
    public void onVideoSourcesItercept(String url, String title) {
        handOn(title, () -> connection.onVideoSourcesItercept(url, title));
    }

    @JavascriptInterface
    public void onAudioSrcItercept(String url, String title) {
        handOn(title, () -> connection.onAudioSrcItercept(url, title));
    }

    @JavascriptInterface
    public void onAudioSourcesItercept(String url, String title) {
        handOn(title, () -> connection.onAudioSourcesItercept(url, title));
    }

    /**
     * The title is stored at once on the script thread, so a later report can overwrite it before
     * an earlier call runs.
     */
    private void handOn(String title, Runnable call) {
        Ajax.title = title;
        main.post(call);
    }
}
