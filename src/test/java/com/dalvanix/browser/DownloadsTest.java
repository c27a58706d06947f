/*
 * Checks the downloads list end to end against the local server. A capture from the button becomes
 * a row that finishes with the served bytes, and a watch page's stream map is offered as only its
 * recognized streams. Finished rows play on a tap, failures leave Failed rows, and the ad counter
 * shows the ad on schedule. Row states are read by building each row's view from the shared
 * adapter, and every wait polls that text while draining the main looper.
 */
package com.dalvanix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvanix.browser.adabter.DownlodItem;
import com.dalvanix.browser.stats.utls;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

public class DownloadsTest extends AppTest {
    private static File download(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private String state(int row) {
        // Builds the row from the shared adapter each time, so the text reflects every update
        // posted so far.
        return ((TextView) utls.downloads.getView(row, null, list()).findViewById(android.R.id.text2)).getText().toString();
    }

    private ListView list() {
        // The downloads list is the pager's first child.
        return (ListView) pager().getChildAt(0);
    }

    @Test
    public void buttonDownloadsCapturedUrlWithServedBytes() throws Exception {
        start();
        pager().setCurrentItem(1);
        client().onLoadResource(browser(), serve("/clip.mp4", 200, "clip bytes"));
        fab().performClick();
        // The click switches to the downloads page and hides the button there.
        assertEquals(0, pager().getCurrentItem());
        assertEquals(View.GONE, fab().getVisibility());
        assertEquals(1, list().getAdapter().getCount());
        waitUntil(() -> state(0).equals("Done"));
        // The file is named null.mp4 because the capture takes the WebView's title, which is null
        // here.
        assertEquals("clip bytes", new String(Files.readAllBytes(download("null.mp4").toPath())));
    }

    @Test
    public void watchPageOffersRecognizedStreamsAndDownloadsThePickedOne() throws Exception {
        start();
        String hd = serve("/hd", 200, "hd video").replace(":", "%3A").replace("/", "%2F") + "%3Fitag%3D22";
        String small = serve("/small", 200, "small video").replace(":", "%3A").replace("/", "%2F") + "%3Fitag%3D36";
        // The map holds three entries; the itag 5 entry isn't served, and the checks below show
        // that only itags 22 and 36 are offered.
        String watch = serve("/youtube.com/watch", 200, "<script>var c={\"url_encoded_fmt_stream_map\":\"itag=22\\u0026url="
                + hd + ",itag=5\\u0026url=x%3Fitag%3D5,itag=36\\u0026url=" + small + "\"};</script>") + "?v=abc";
        search(watch);
        client().onPageStarted(browser(), watch, null);
        // On a watch page the button leads to the stream dialog checked below.
        fab().performClick();
        // The page is read on another thread, so the dialog only appears after waiting.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("mp4 (1280 x 720 HD) ", dialog.getItems()[0].toString());
        assertEquals("3gp (320 x 240) ", dialog.getItems()[1].toString());
        assertEquals(2, dialog.getItems().length);
        // Item 1 is the 3gp stream, which is served as "small video".
        dialog.clickOnItem(1);
        // The name is the WebView's title with slashes replaced, as AddNewDownload does.
        File file = download(browser().getTitle().replace("/", "_") + ".3gp");
        waitUntil(() -> file.length() == "small video".length());
    }

    @Test
    public void switchingPagesHidesButtonOnDownloadsAndShowsItAfterCapture() {
        start();
        // A capture with no server behind it; this test never downloads the file.
        client().onLoadResource(browser(), "http://127.0.0.1/v.mp4");
        pager().setCurrentItem(1);
        pager().setCurrentItem(0);
        // On page 0 the bar is titled Downloads and the button is hidden; back on page 1, the
        // earlier capture shows the button again.
        assertEquals(View.GONE, fab().getVisibility());
        assertEquals("Downloads", activity.getSupportActionBar().getTitle());
        pager().setCurrentItem(1);
        assertEquals(View.VISIBLE, fab().getVisibility());
    }

    @Test
    public void tappingFinishedDownloadPlaysItsFile() throws Exception {
        start();
        shadowOf(activity).clearNextStartedActivities();
        utls.downloads.AddNewDownload("song", serve("/song.mp3", 200, "tune"), 6, true, "mp3", false);
        // A tap before Done starts no activity.
        list().performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> state(0).equals("Done"));
        list().performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The intent's data is the plain absolute path of the downloaded file.
        assertEquals(download("song.mp3").getAbsolutePath(), play.getData().toString());
    }

    @Test
    public void failedUrlsLeaveFailedRowsAndStreamlessPageQueuesNothing() throws Exception {
        start();
        // Opening a socket and closing it again leaves a local port that is very likely to refuse
        // connections.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // A fresh adapter replaces the shared one, so rows 0 and 1 are the two added below.
        DownlodItem downloads = new DownlodItem(activity);
        utls.downloads = downloads;
        // The 404 makes getInputStream throw, and the closed port fails on connect; both rows end
        // as Failed.
        downloads.AddNewDownload("missing", serve("/missing.mp4", 404, "not found"), 6, true, "mp4", false);
        downloads.AddNewDownload("closed", "http://127.0.0.1:" + closed.getLocalPort() + "/x.mp4", 6, true, "mp4", false);
        waitUntil(() -> state(0).equals("Failed") && state(1).equals("Failed"));

        // A page without a stream map shows a toast and adds no row, so the count stays at 2.
        downloads.AddVediovimio(serve("/youtube.com/empty", 200, "<html></html>"), "Empty", "Y");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, downloads.getCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adShowsOnEveryFourthCallWhenLoaded() {
        start();
        // Calls until the ad is shown, which brings the static counter to a multiple of
        // ITEMS_PER_AD whatever earlier tests left.
        for (int i = 0; i < MainActivity.ITEMS_PER_AD && baseactivity.mAd.isLoaded(); i++) {
            DownlodItem.ShowAdsss(activity);
        }
        assertFalse(baseactivity.mAd.isLoaded());
        baseactivity.mAd.loadAd("unit", null);
        // After the reload, the next ITEMS_PER_AD - 1 calls leave the ad loaded, and the call
        // after them shows it.
        for (int i = 1; i < MainActivity.ITEMS_PER_AD; i++) {
            DownlodItem.ShowAdsss(activity);
            assertTrue(baseactivity.mAd.isLoaded());
        }
        DownlodItem.ShowAdsss(activity);
        assertFalse(baseactivity.mAd.isLoaded());
    }
}
