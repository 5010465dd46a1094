/*
 * Shows a rating prompt on every fifth call to checkAndShowRater until the user picks Rate or
 * Never. A call counter and a done flag live in the default preferences. The dialog buttons update
 * the flag and log an event, and Rate also opens the store listing, falling back to a web page.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import app.link.LinkHandler;

public class AppRater {

    public static void checkAndShowRater(final Activity a) {
        SharedPreferences sp = AccountPreferences.getDefaultPreferences("RatingsHelper");

        boolean checked = sp.getBoolean("sync_checked", false);
        sp.getBoolean("sync_plus_one_checked", false);
        // The counter defaults to 1, so the first call sees 1 and stores 2; the prompt appears at
        // counts 5, 10, 15 and so on.
        int count = sp.getInt("sync_count", 1);

        if (!checked && count % 5 == 0) {
            showRaterDialog(a, "If you enjoy using Sync for reddit, would you mind taking a moment to rate it?");
        }

        // The counter is incremented after the check on every call, whether or not the dialog was
        // shown.
        sp.edit().putInt("sync_count", count + 1).apply();
    }

    private static void showRaterDialog(final Activity a, String s) {
        // A null or finishing Activity cannot host the dialog, so the prompt is skipped for this
        // count.
        if (a == null || a.isFinishing()) {
            return;
        }

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("RatingsHelper").edit();
                        editor.putBoolean("sync_checked", true);
                        editor.apply();

                        logRaterEvent(a, "Rated - Dialog");

                        openPlayStore(a);
                        break;

                    // Later leaves the flag unset, so the prompt returns five calls later.
                    case DialogInterface.BUTTON_NEGATIVE:
                        logRaterEvent(a, "Later");
                        break;

                    // Never sets the same flag as Rate, which stops all future prompts, but it
                    // does not open the store.
                    case DialogInterface.BUTTON_NEUTRAL:
                        SharedPreferences.Editor editor2 = AccountPreferences.getDefaultPreferences("RatingsHelper").edit();
                        editor2.putBoolean("sync_checked", true);
                        editor2.apply();
                        logRaterEvent(a, "Never");
                        break;
                }
            }
        };

        new AlertDialog.Builder(a)
                .setTitle("Thank you for using Sync for reddit")
                .setMessage(s)
                .setPositiveButton("Rate", listener)
                .setNegativeButton("Later", listener)
                .setNeutralButton("Never ", listener)
                .show();
    }

    public static void logRaterEvent(Context c, String eventName) {
        // The context is only null-checked; the tracked event itself does not use it.
        if (c == null || eventName == null) {
            return;
        }

        EventTracker.trackEvent("AppStats", "AppRater", eventName);
    }

    public static void openPlayStore(Context c) {
        if (c == null) {
            return;
        }

        // Any failure to start the market intent, such as no app handling that scheme, falls back
        // to opening the web page externally.
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.reddit_sync.dev")));
        } catch (Exception e) {
            LinkHandler.openExternally(c, "https://play.google.com/store/apps/details?id=com.example.reddit_sync.dev");
        }
    }
}
