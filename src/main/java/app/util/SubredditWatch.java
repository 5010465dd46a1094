/*
 * The watched list lives under one key. Each read copies it, and each change writes the whole list
 * back and then posts the event.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import app.ApiClientHolder;
import app.events.WatchChangedEvent;
import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The subreddits the user watches for new posts, kept lower-cased in the key-value store. Each
 * change posts an WatchChangedEvent event so the sidebar's watch button shows the new state.
 */
public class SubredditWatch {

    private static final String KEY = "watched_subreddits";

    /**
     * Returns a fresh copy, so callers can edit it freely and only a put stores the change; the
     * cast takes the stored value to be an ArrayList of strings.
     */
    private static ArrayList<String> getWatched() {
        if (KeyValueStore.contains(KEY)) {
            return new ArrayList<>((ArrayList<String>) KeyValueStore.get(KEY));
        }
        return new ArrayList<>();
    }

    /**
     * Null answers false; names are compared lower-cased, so "Pics" and "pics" match.
     */
    public static boolean isWatched(String subreddit) {
        return subreddit != null && getWatched().contains(subreddit.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Nothing is stored until Watch is pressed; Cancel leaves the list as it was.
     */
    public static void showWatchDialog(Activity activity, final String subreddit) {
        new AlertDialog.Builder(activity)
                .setTitle("Watch /r/" + subreddit + "?")
                .setMessage("You'll get a notification when /r/" + subreddit + " has new posts.")
                .setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> watched = getWatched();
                        // Adding only when absent keeps each name once, and Locale.ENGLISH keeps
                        // the lower-casing the same under every device language; the event is
                        // posted even when the name was already there.
                        if (!watched.contains(subreddit.toLowerCase(Locale.ENGLISH))) {
                            watched.add(subreddit.toLowerCase(Locale.ENGLISH));
                            KeyValueStore.put(KEY, watched);
                        }
                        ApiClientHolder.getClient().post(new WatchChangedEvent());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Removing a name that isn't watched still writes the list and posts the event.
     */
    public static void unwatch(Activity activity, String subreddit) {
        ArrayList<String> watched = getWatched();
        watched.remove(subreddit.toLowerCase(Locale.ENGLISH));
        KeyValueStore.put(KEY, watched);
        ApiClientHolder.getClient().post(new WatchChangedEvent());
    }
}
