package com.dalvanix.browser.stats;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalvanix.browser.R;

/**
 * Counts launches and, at the set number, offers once to rate the app; from that launch on the
 * full video search is unlocked.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String LAUNCHES = "launch_count";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Counts this launch; apply writes in the background.
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        prefs.edit().putLong(LAUNCHES, launches).apply();
        // Equality, so the dialog is offered on the fifth launch and never again.
        if (launches == LAUNCHES_UNTIL_PROMPT) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.rate)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate, (dialog, which) -> {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * True once the counted launches reach the set number.
     */
    public static boolean getcount(Context context) {
        // Stays true from the fifth launch on, whether or not the user rated.
        return context.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong(LAUNCHES, 0) >= LAUNCHES_UNTIL_PROMPT;
    }
}
