/*
 * Checks the toolbar's search and menu items. Submitted searches are saved in the
 * recent-suggestions provider and can be picked to run again, and clear history empties them.
 * Numbered items start rating, sharing, feedback and a rewarded video. The rate prompt comes only
 * at the fifth launch, and from that launch on YouTube results are no longer excluded.
 */
package com.dalvanix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;

import com.dalvanix.browser.provider.MyProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {
    /**
     * The Google search url for "cats", before the suffixes the app adds.
     */
    private static final String SEARCH = "http://www.google.com/search?q=cats";

    private int savedCount() {
        // The cursor is closed once it has been counted.
        try (Cursor cursor = saved()) {
            return cursor.getCount();
        }
    }

    private CursorWrapper saved() {
        // Queries the provider's suggestions uri the way the search view does.
        Uri suggestions = Uri.parse("content://" + MyProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        return new CursorWrapper(activity.getContentResolver().query(suggestions, null, null, new String[]{""}, null));
    }

    @Test
    public void chosenRecentSearchRunsAgain() throws Exception {
        start();
        search("cats");
        // The saved count is polled, because saving may finish after the search returns.
        waitUntil(() -> savedCount() == 1);
        // Replaces the last loaded url, so the check below sees only the search that is run again.
        browser().loadUrl("about:blank");
        // The platform's part: the search view's suggestions over the provider's cursor.
        SearchView searchView = (SearchView) menu().findItem(R.id.menu_searc).getActionView();
        // This adapter gives onSuggestionClick a cursor to read the query at position 0.
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1, saved(),
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{android.R.id.text1}, 0));
        activity.onSuggestionClick(0);
        idle();
        assertEquals(SEARCH + "+-site:youtube.com&tbm=vid", shadowOf(browser()).getLastLoadedUrl());
    }

    @Test
    public void clearHistoryEmptiesSavedSearches() throws Exception {
        start();
        search("cats");
        waitUntil(() -> savedCount() == 1);
        // Item 18 is clear history, going by what this test checks.
        menu().performIdentifierAction(18, 0);
        waitUntil(() -> savedCount() == 0);
    }

    @Test
    public void rateShareFeedbackAndRewardedVideoItems() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();
        // Items 8, 19, 20 and 50 are rate, share, feedback and the rewarded video, checked one
        // after another below.
        menu().performIdentifierAction(8, 0);
        assertEquals("market://details?id=com.dalvanix.browser", shadow.getNextStartedActivity().getDataString());

        menu().performIdentifierAction(19, 0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi I am using Dalvanix Browser"));

        menu().performIdentifierAction(20, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/email", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The ad is loaded at start, and item 50 shows it.
        assertTrue(baseactivity.mAd.isLoaded());
        menu().performIdentifierAction(50, 0);
        assertFalse(baseactivity.mAd.isLoaded());
    }

    @Test
    public void rateIsOfferedOnceAtFifthLaunchWhichUnlocksYoutube() {
        // Each start counts one more launch in the same preferences within this test.
        for (int launch = 1; launch <= 6; launch++) {
            start();
            search("cats");
            // Launches 5 and 6 drop the -site:youtube.com part, because AppRater.getcount turns
            // true at the fifth launch.
            assertEquals(launch < 5 ? SEARCH + "+-site:youtube.com&tbm=vid" : SEARCH + "&tbm=vid", shadowOf(browser()).getLastLoadedUrl());
            // The list of shown dialogs still holds the one from launch 5, so a count of 1 at
            // launch 6 means no second prompt appeared.
            assertEquals(launch < 5 ? 0 : 1, ShadowDialog.getShownDialogs().size());
            if (launch == 5) {
                shadowOf(activity).clearNextStartedActivities();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                // The positive button opens the market page for the app's own package.
                assertEquals("market://details?id=com.dalvanix.browser", shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
    }
}
