/*
 * Base for the app's Robolectric tests. Each test starts MainActivity through setup, drains the
 * main looper where posted work lands, and finds the pager, floating button, toolbar menu and
 * browser WebView by id. Because downloads and page reads run on real threads that post back,
 * waitUntil alternates sleeping with draining the looper. serve starts one local HTTP server per
 * test on a free port and adds paths to it; the server is stopped after each test, and the shared
 * downloads list is cleared before each one.
 */
package com.dalvanix.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvanix.browser.adabter.HomePagerAdapter;
import com.dalvanix.browser.stats.utls;
import com.dalvanix.browser.ui.Fab;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the device would and does the device's part for the WebView; serves
 * files from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;
    private HttpServer server;

    @Before
    public void forgetDownloads() {
        // utls.downloads is static and outlives the activity, so without this step rows from an
        // earlier test would still be listed.
        utls.downloads = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task posted to the main looper so far, including tasks posted from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about five seconds, draining the looper each round so
        // that posted results can make done true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the wait ran out first.
        assertTrue(done.getAsBoolean());
    }

    protected ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    protected Fab fab() {
        return activity.findViewById(R.id.fab);
    }

    protected Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    protected WebView browser() {
        return ((HomePagerAdapter) pager().getAdapter()).getbrowser();
    }

    protected WebViewClient client() {
        // The client the browser page set; tests call its callbacks directly in place of the
        // WebView.
        return shadowOf(browser()).getWebViewClient();
    }

    /**
     * Types text into the action bar's search view and submits it.
     */
    protected void search(String text) {
        ((SearchView) menu().findItem(R.id.menu_searc).getActionView()).setQuery(text, true);
        idle();
    }

    /**
     * Serves body at path with the given status, and answers its url.
     */
    protected String serve(String path, int status, String body) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and this one server serves every path of
            // the test.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The full body length is sent up front, so downloads see a content length and post
            // percents, even for an error status.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // Uses the port the system chose.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
