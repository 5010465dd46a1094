/*
 * Keeps per-subreddit sort keys in a static map keyed by lowercased subreddit name, loaded from
 * and saved through PrefMapStore. Each set or remove saves the whole map. getSort returns the raw
 * stored string or null. getSortPair parses that string through PostsHelper.parseSortKey, or falls
 * back to the default pair from Settings2.
 */
package app.subreddits;

import android.util.Pair;

import app.Settings2;
import app.common.StringUtils2;
import app.util.PostsHelper;

import java.util.HashMap;
import java.util.Locale;

public final class SubredditSorts {

    static HashMap<String, String> sorts = new HashMap<>();

    public static void loadSorts() {
        readSorts();
    }

    static void readSorts() {
        PrefMapStore.loadStringMap("per_sub_sorts", sorts);
    }

    public static void saveSorts() {
        PrefMapStore.saveStringMap("per_sub_sorts", sorts);
    }

    public static boolean hasSort(final String subreddit) {
        // A null name throws here, so callers check for empty text first.
        return sorts.containsKey(subreddit.toLowerCase(Locale.ENGLISH));
    }

    private static Pair<String, String> defaultSort(final String subreddit) {
        return Settings2.getInstance().defaultSortPair;
    }

    public static String getSort(final String subreddit) {
        // Unlike getSortPair, this method returns null rather than a default when nothing is
        // stored.
        if (StringUtils2.isEmptyText(subreddit)) {
            return null;
        }
        if (hasSort(subreddit)) {
            return sorts.get(subreddit.toLowerCase(Locale.ENGLISH));
        }
        return null;
    }

    public static Pair<String, String> getSortPair(final String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return defaultSort(subreddit);
        }
        if (hasSort(subreddit)) {
            // Only names with a stored entry are parsed. All others get the settings default, as
            // empty names do above.
            return PostsHelper.parseSortKey(getSort(subreddit.toLowerCase(Locale.ENGLISH)));
        }
        return defaultSort(subreddit);
    }

    public static void setSort(final String subreddit, final String sort) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        // The name is lowercased on every write and read, so lookups ignore case.
        sorts.put(subreddit.toLowerCase(Locale.ENGLISH), sort);
        saveSorts();
    }

    public static void removeSort(final String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        sorts.remove(subreddit.toLowerCase(Locale.ENGLISH));
        saveSorts();
    }
}
