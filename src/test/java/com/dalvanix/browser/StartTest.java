/*
 * Checks the state right after the start() inherited from AppTest: toolbar title and logo, both
 * tab labels, the view from fab() being gone, the storage permission request with code 1, and a
 * launch counter of 1.
 */
package com.dalvanix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTest {

    @Test
    public void startShowsToolbarTabsAndHiddenButtonAsksStorageAndCountsLaunch() {
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Dalvanix Browser", toolbar.getTitle().toString());
        // assertSame needs the very same CharSequence object, so the action bar title must come
        // from this toolbar, not an equal copy.
        assertSame(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        assertNotNull(toolbar.getLogo());
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        assertEquals("Downloads", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Browser", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals(View.GONE, fab().getVisibility());
        // Only the most recent request is kept, so a later permission request would hide this one.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The default 0 makes a missing key fail the check instead of throwing, and exactly 1
        // means this start was counted once.
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }
}
