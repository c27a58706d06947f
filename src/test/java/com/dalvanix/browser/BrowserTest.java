/*
 * Checks how the browser page responds to the search box, to page loads and to captured media. An
 * address loads as it is, words become a Google video search, and watch pages show the download
 * button. Each way of capturing media ends in a file that the button downloads. The WebView's
 * callbacks and the page script's Ajax calls are made by hand, where a device would make them.
 */
package com.dalvanix.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dalvanix.browser.interfaces.Ajax;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class BrowserTest extends AppTest {

    @Test
    public void addressLoadsInBrowserPage() {
        start();
        search("http://127.0.0.1/page.html");
        // Page 1 is the browser page; page 0 is the downloads list.
        assertEquals(1, pager().getCurrentItem());
        assertEquals("http://127.0.0.1/page.html", shadowOf(browser()).getLastLoadedUrl());
    }

    @Test
    public void addressLoadsAfterTheActivityIsRecreated() {
        // recreate builds a new activity and new fragments, so this checks that a search still
        // reaches the new browser.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        search("http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(browser()).getLastLoadedUrl());
    }

    @Test
    public void wordsRunVideoSearchWithoutYoutube() {
        start();
        search("funny cats");
        // Before the fifth launch YouTube results are excluded; MenuTest covers the unlock.
        assertEquals("http://www.google.com/search?q=funny+cats+-site:youtube.com&tbm=vid", shadowOf(browser()).getLastLoadedUrl());
    }

    @Test
    public void pageStartAndFinishShowUrlAndButtonOnlyOnWatchPages() {
        start();
        WebView web = browser();
        String watch = "https://m.youtube.com/watch?v=abc";
        web.loadUrl(watch);
        client().onPageStarted(web, watch, null);
        assertEquals(watch, activity.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, fab().getVisibility());

        // A url that contains v= but isn't a watch page hides the button again.
        web.loadUrl("https://example.com/v=1");
        client().onPageStarted(web, "https://example.com/v=1", null);
        assertEquals(View.GONE, fab().getVisibility());
        client().onPageFinished(web, "https://example.com/v=1");
        assertEquals("https://example.com/v=1", activity.getSupportActionBar().getSubtitle());
        // onPageFinished injects the media-reporting script, recognised here by the name of its
        // callbacks.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("SourcesItercept"));
    }

    @Test
    public void capturedMediaBecomesTheButtonsDownload() throws Exception {
        start();
        WebView web = browser();
        Ajax ajax = (Ajax) shadowOf(web).getJavascriptInterface("Ajax");
        // A css url doesn't match the media pattern, so nothing is captured and the button stays
        // hidden.
        client().onLoadResource(web, serve("/style.css", 200, "css"));
        assertEquals(View.GONE, fab().getVisibility());

        // The query after .mp4 still matches the media pattern.
        client().onLoadResource(web, serve("/res.mp4", 200, "resource") + "?sig=1");
        // The WebView has no title here, so the capture saves as null.mp4.
        assertDownloads("null", "resource");
        // The expected names follow the app: a src report saves as null.mp4, while a sources
        // report saves under the page title using the first url of its array.
        ajax.onVideoSrcItercept(serve("/src.webm", 200, "src"), "Page");
        assertDownloads("null", "src");
        ajax.onVideoSourcesItercept("[\"" + serve("/one.mp4", 200, "one") + "\",\"" + serve("/two.mp4", 200, "two") + "\"]", "Page");
        assertDownloads("Page", "one");
        // Audio captures are also expected as .mp4 files.
        ajax.onAudioSourcesItercept("[\"" + serve("/first.mp3", 200, "first") + "\",\"" + serve("/second.mp3", 200, "second") + "\"]", "Page");
        assertDownloads("Page", "first");
    }

    /**
     * The button queues the captured url as name.mp4; the WebView has no title here, so the name is
     * the captured title.
     */
    private void assertDownloads(String name, String body) throws Exception {
        idle();
        assertEquals(View.VISIBLE, fab().getVisibility());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".mp4");
        // The old file is deleted first, so a file left from before can't satisfy the wait.
        file.delete();
        fab().performClick();
        // Waits for the full length, because the file exists as soon as the download opens it.
        waitUntil(() -> file.exists() && file.length() == body.length());
        assertArrayEquals(body.getBytes(), Files.readAllBytes(file.toPath()));
        // The button switches to the downloads page, so this goes back to the browser page for the
        // next capture.
        pager().setCurrentItem(1);
    }

    @Test
    public void backWalksHistoryThenCloses() {
        start();
        shadowOf(browser()).setCanGoBack(true);
        // With history available, back goes back in the WebView and leaves the activity open;
        // without history, back finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(browser()).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        shadowOf(browser()).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
