/*
 * Keeps a per-subreddit view mode in a static map keyed by lowercased subreddit name, loaded from
 * and saved through PrefMapStore. Each set or remove saves the whole map. getView falls back to
 * the current UiSettings mode when no entry is stored, or when the name is empty.
 */
package app.subreddits;

import android.text.TextUtils;

import app.UiSettings;
import app.common.StringUtils2;

import java.util.HashMap;
import java.util.Locale;

public final class SubredditViews {

    static HashMap<String, Integer> views = new HashMap<>();

    public static void loadViews() {
        readViews();
    }

    static void readViews() {
        PrefMapStore.loadIntMap("per_sub_views", views);
    }

    public static void saveViews() {
        PrefMapStore.saveIntMap("per_sub_views", views);
    }

    public static boolean hasView(final String subreddit) {
        // Unlike hasColor and hasSort, a null or empty name returns false here instead of
        // throwing.
        if (TextUtils.isEmpty(subreddit)) {
            return false;
        }
        return SubredditViews.views.containsKey(subreddit.toLowerCase(Locale.ENGLISH));
    }

    private static int defaultView() {
        return UiSettings.getInstance().getMode();
    }

    public static int getView(final String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return defaultView();
        }
        if (hasView(subreddit)) {
            // The stored Integer is unboxed. hasView has already confirmed the key, so get cannot
            // return null here.
            return SubredditViews.views.get(subreddit.toLowerCase(Locale.ENGLISH));
        }
        return defaultView();
    }

    public static void removeView(final String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        SubredditViews.views.remove(subreddit.toLowerCase(Locale.ENGLISH));
        saveViews();
    }

    public static void setView(final String subreddit, final int view) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        // The name is lowercased, so "Pics" and "pics" share one stored view.
        SubredditViews.views.put(subreddit.toLowerCase(Locale.ENGLISH), view);
        saveViews();
    }
}
