/*
 * Keeps a per-subreddit visit count in a map stored in KeyValueStore under top_subreddits, keyed
 * by lowercase name, and ranks names by that count. recordVisit reads the map, bumps one entry,
 * writes it back and then rebuilds the dynamic app shortcuts from the four highest entries. The
 * ranking getters all sort through sortByCount and then reverse the order. Both methods that write
 * the map lowercase the name first, so lookups must lowercase too. Reads that find no stored map
 * work on a fresh empty map without saving it.
 */
package app.subreddits;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.jalvavik.reddit_sync.dev.R;

import app.AccountSession;
import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;
import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles logic around counting subreddit visits
 */
public final class TopSubreddits {

    static final String logTag = "a";

    private TopSubreddits() {
    }

    /**
     * Helper to sort subreddit dictionary by relevancy
     */
    static Map<String, Integer> sortByCount(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(map.entrySet());

        // Sorts ascending by count, with equal counts in reverse case-insensitive name order, so
        // once a caller reverses the list it runs highest count first with ties alphabetical. For
        // example {a=3, b=5, c=3} sorts to c, a, b and reverses to b, a, c.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Sort by value first, then by name
                int countCompare = o1.getValue().compareTo(o2.getValue());
                if (countCompare != 0) {
                    return countCompare;
                }
                return o2.getKey().compareToIgnoreCase(o1.getKey());
            }
        });

        // LinkedHashMap keeps the sorted insertion order, which callers read back through keySet.
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> listEntry : list) {
            result.put(listEntry.getKey(), listEntry.getValue());
        }

        return result;
    }

    public static Map<String, Integer> loadCounts() {
        if (KeyValueStore.contains("top_subreddits")) {
            // Unchecked cast of the stored object. The empty map in the else branch is never
            // stored, so changes made to it are lost.
            return (Map<String, Integer>) KeyValueStore.get("top_subreddits");
        } else {
            // New map of subreddits to counts
            return new HashMap<>();
        }
    }

    public static Integer getSubredditCount(String subredditName) {
        Map<String, Integer> map = loadCounts();

        // Lowercased to match the stored keys. Returns null rather than zero for a name never
        // visited, and a null name throws from toLowerCase.
        return map.get(subredditName.toLowerCase(Locale.ENGLISH));
    }

    public static String[] getRankedSubreddits() {

        // Sort dictionary of counts
        Map<String, Integer> map = sortByCount(loadCounts());

        // Log the results
        AppLog.logInfoTagged(logTag, "Top values: " + map);

        // Get the names out of the map, highest count first
        List<String> list = new ArrayList<>(map.keySet());
        Collections.reverse(list);

        // Return the results
        return list.toArray(new String[list.size()]);
    }

    /**
     * Takes the map as a parameter so recordVisit can rank the map it just updated without reading
     * the store again.
     */
    static String[] getTopFourSubreddits(Map<String, Integer> map) {

        // Sort dictionary of counts
        map = sortByCount(map);

        // Log the results
        AppLog.logInfoTagged(logTag, "Top values: " + map);

        // Get the names out of the map, highest count first
        List<String> list = new ArrayList<>(map.keySet());
        // The subList bound of min(4, size) means fewer than four entries, or none, return that
        // many names instead of throwing.
        Collections.reverse(list);

        // Return the results
        list = new ArrayList<>(list.subList(0, Math.min(4, list.size())));
        return list.toArray(new String[list.size()]);
    }

    public static String[] getTopFiveSubreddits() {

        // Sort dictionary of counts
        Map<String, Integer> map = sortByCount(KeyValueStore.contains("top_subreddits") ? (Map<String, Integer>) KeyValueStore.get("top_subreddits") : new HashMap<String, Integer>());

        // Log the results
        AppLog.logInfoTagged(logTag, "Top values: " + map);

        // Get the top few names out of the map and check for all/frontpage
        List<String> list = new ArrayList<>(map.keySet());
        Collections.reverse(list);
        // all and frontpage are dropped before the cut to five, so they never take one of the five
        // slots.
        if (list.contains("all")) {
            list.remove("all");
        }
        if (list.contains("frontpage")) {
            list.remove("frontpage");
        }

        // Return the results
        list = new ArrayList<>(list.subList(0, Math.min(5, list.size())));
        return list.toArray(new String[list.size()]);
    }

    public static void removeSubreddit(Context context, String subreddit) {
        // Check the input
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }

        // Only an existing stored map is changed. The map is written back even when the lowercased
        // name was not in it.
        if (KeyValueStore.contains("top_subreddits")) {
            Map<String, Integer> map = (Map<String, Integer>) KeyValueStore.get("top_subreddits");

            map.remove(subreddit.toLowerCase(Locale.ENGLISH));

            KeyValueStore.put("top_subreddits", map);
        }
    }

    public static void removeIfSubscribed(Context context, String subreddit) {
        // Records a visit, not a removal, when the name matches one of the active subscriptions
        // ignoring case. With no active list, nothing happens.
        if (AccountSession.getInstance().getActiveSubs() != null) {
            final String[] activeSubs = AccountSession.getInstance().getActiveSubs();
            boolean contains = false;
            for (String activeSub : activeSubs) {
                if (StringUtils.equalsIgnoreCase(activeSub, subreddit)) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                TopSubreddits.recordVisit(context, subreddit);
            }
        }
    }

    public static void recordVisit(Context context, String subreddit) {
        // Check the input
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }

        // Lowercase keys make visits to Android and android add to one count.
        final String thisSubreddit = subreddit.toLowerCase(Locale.ENGLISH);

        Map<String, Integer> map;
        if (KeyValueStore.contains("top_subreddits")) {
            map = (Map<String, Integer>) KeyValueStore.get("top_subreddits");
        } else {
            // New map of subreddits to counts
            map = new HashMap<>();
        }

        // A missing entry starts at 1; otherwise the stored count goes up by one.
        if (map.get(thisSubreddit) != null) {
            map.put(thisSubreddit, map.get(thisSubreddit) + 1);
        } else {
            map.put(thisSubreddit, 1);
        }

        // The count is saved before the shortcut work, so a failure there, caught below, does not
        // lose the visit.
        KeyValueStore.put("top_subreddits", map);

        try {
            // App shortcuts need API 25
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                final String[] topFour = getTopFourSubreddits(map);

                final List<ShortcutInfo> shortcuts = new ArrayList<>();

                for (int i = 0; i < topFour.length; i++) {
                    shortcuts.add(new ShortcutInfo.Builder(context, topFour[i])
                            .setShortLabel(topFour[i])
                            .setLongLabel(topFour[i])
                            .setIcon(Icon.createWithResource(context, R.mipmap.ic_shortcut_subreddit))
                            .setIntent(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://reddit.com/r/" + topFour[i])))
                            .build());
                }

                final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcuts.size() > 0) {
                    // setDynamicShortcuts replaces the whole dynamic set, so names that dropped
                    // out of the top four lose their shortcut.
                    boolean wasSuccessful = shortcutManager.setDynamicShortcuts(shortcuts);

                    AppLog.logInfoTagged(logTag, "Set dynamic shortcuts: " + wasSuccessful);
                } else {
                    shortcutManager.removeAllDynamicShortcuts();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a shortcut failure never reaches the
            // caller of recordVisit.
            Crashlytics.logException(e);
            AppLog.logException(e);
        }
    }

    public static void clearCounts() {
        // Under Robolectric the stored counts are kept.
        if (TestEnvironment.isRobolectric()) {
            return;
        }

        KeyValueStore.remove("top_subreddits");
    }
}
