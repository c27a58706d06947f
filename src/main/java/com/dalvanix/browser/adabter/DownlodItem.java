/*
 * Keeps a list of downloads shown as two-line rows. Each row is filled by a background thread that
 * copies an HTTP response into the public Downloads folder and posts its percent, then Done or
 * Failed, back to the main thread, where the row's fields change and the list is refreshed. Watch
 * pages are read off the main thread for their stream map, and the streams VideoData accepts are
 * offered in a dialog whose choice starts such a download. A tap on a finished row opens the file
 * through baseactivity.anyPlayer, and a static counter shared by every instance paces the rewarded
 * ad.
 */
package com.dalvanix.browser.adabter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.browser.MainActivity;
import com.dalvanix.browser.baseactivity;
import com.dalvanix.browser.model.VideoData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * The downloads list: each row is a file downloading in the background into the public Downloads
 * folder, and shows its progress, then done or failed. Tapping a finished row plays it.
 */
public class DownlodItem extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final Pattern STREAM_MAP = Pattern.compile("\"url_encoded_fmt_stream_map\":\"([^\"]*)\"");
    /**
     * Counts ShowAdsss calls across all instances for the life of the process and is never reset.
     */
    private static int adCalls;
    private final Context context;
    /**
     * Rows in the order they were added; download threads never touch this list and change a row
     * only through update.
     */
    private final List<Download> downloads = new ArrayList<>();
    /**
     * Lets download and page-reading threads hand their results to the main thread, where rows are
     * changed and the list is refreshed.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * One row: state is the text shown under the title, and done is what allows the file to be
     * played on a tap.
     */
    private static class Download {
        String title;
        File file;
        /**
         * Stays until the first percent, Done or Failed arrives; without a content length it stays
         * until the end.
         */
        String state = "Waiting";
        boolean done;
    }

    public DownlodItem(Context context) {
        this.context = context;
    }

    /**
     * Adds a row and downloads url into the Downloads folder as title.ext.
     */
    public void AddNewDownload(String title, String url, int number, boolean flag, String ext, boolean otherFlag) {
        Download download = new Download();
        download.title = title;
        // Slashes and backslashes in the name become underscores so a title can't name a
        // subfolder; for example title "a/b" with ext "mp4" gives a_b.mp4. A second download with
        // the same name overwrites that file.
        download.file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                (title + "." + ext).replaceAll("[/\\\\]", "_"));
        downloads.add(download);
        // The row appears at once as Waiting, before the thread starts.
        notifyDataSetChanged();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, which turns off the percent updates
                // below.
                long size = connection.getContentLength();
                // Creates the Downloads folder if it is missing; if it still can't be written,
                // opening the file throws and the row ends as Failed.
                download.file.getParentFile().mkdirs();
                // getInputStream throws for an error answer, as it does when the server can't be reached.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(download.file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    long shown = -1;
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        // Posts only when the whole percent changes, so there are at most 101
                        // posts per file; for example with size 1000, 250 bytes read shows 25%,
                        // and the next post waits until 260 bytes.
                        if (size > 0 && read * 100 / size != shown) {
                            shown = read * 100 / size;
                            update(download, shown + "%", false);
                        }
                    }
                }
                // Reached only after both streams have closed without error, so Done means the
                // whole body has been written.
                update(download, "Done", true);
            } catch (IOException e) {
                // Covers a bad url, an unreachable host, an error status and write failures; bytes
                // already written stay on disk, and done stays false, so the row can't be played.
                update(download, "Failed", false);
            }
        }).start();
    }

    /**
     * Reads the streams of a YouTube watch page and offers those that VideoData recognizes.
     */
    public void AddVediovimio(String pageUrl, String title, String kind) {
        // The network read runs off the main thread, and the dialog or toast is then built on the
        // main thread.
        new Thread(() -> {
            List<VideoData> videos = streams(pageUrl);
            main.post(() -> offer(title, videos));
        }).start();
    }

    /**
     * Shows the rewarded ad, when it is loaded, on every ITEMS_PER_AD-th call.
     */
    public static void ShowAdsss(Context context) {
        // The counter advances even when no ad is loaded, so a missed showing isn't made up on the
        // next call; for example, with ITEMS_PER_AD at 4, only calls 4, 8, 12 and so on can show
        // it.
        if (++adCalls % MainActivity.ITEMS_PER_AD == 0 && baseactivity.mAd.isLoaded()) {
            baseactivity.mAd.show();
        }
    }

    private static List<VideoData> streams(String pageUrl) {
        List<VideoData> videos = new ArrayList<>();
        // With a horizon of 0, findWithinHorizon searches the whole remaining stream, and on
        // success page.match() holds that match.
        try (Scanner page = new Scanner(new URL(pageUrl).openStream(), "UTF-8")) {
            if (page.findWithinHorizon(STREAM_MAP, 0) == null) {
                return videos;
            }
            // Entries are comma-separated, each form-encoded with its url and itag.
            for (String entry : page.match().group(1).replace("\\u0026", "&").split(",")) {
                VideoData video = new VideoData();
                for (String field : entry.split("&")) {
                    if (field.startsWith("url=")) {
                        video.DownloadUrl = URLDecoder.decode(field.substring(4), "UTF-8");
                    }
                }
                // Entries without a url field, or rejected by VideoData.getQuality, are dropped.
                if (video.DownloadUrl != null && video.getQuality()) {
                    videos.add(video);
                }
            }
        } catch (IOException e) {
            // A page that can't be read offers nothing.
        }
        // The list is empty when the page has no stream map or can't be read.
        return videos;
    }

    private void offer(String title, List<VideoData> videos) {
        // An empty result shows a toast and adds no row.
        if (videos.isEmpty()) {
            Toast.makeText(context, "No video found on this page", Toast.LENGTH_LONG).show();
            return;
        }
        String[] labels = new String[videos.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = videos.get(i).DescribeVedio();
        }
        // The chosen stream downloads under the page title, with that stream's own extension.
        new AlertDialog.Builder(context).setTitle(title).setItems(labels, (dialog, which) ->
                AddNewDownload(title, videos.get(which).DownloadUrl, 6, true, videos.get(which).Extention, false)).show();
    }

    private void update(Download download, String state, boolean done) {
        // Both field writes and the refresh run together on the main thread, so getView never sees
        // a half-updated row.
        main.post(() -> {
            download.state = state;
            download.done = done;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows are only ever appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always one of this adapter's simple_list_item_2 views, so it can be
        // refilled as is.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Download download = downloads.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(download.title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(download.state);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Download download = downloads.get(position);
        // Taps on rows that are still running or have failed are ignored.
        if (download.done) {
            context.startActivity(baseactivity.anyPlayer(download.file.getAbsolutePath()));
        }
    }
}
