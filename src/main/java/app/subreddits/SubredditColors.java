/*
 * Keeps per-subreddit colors in a static map keyed by lowercased subreddit name, loaded from and
 * saved through PrefMapStore. Each set or remove saves the whole map at once. Until loadColors
 * runs, the map is empty and every lookup returns the theme's surface color.
 */
package app.subreddits;

import app.ThemeColors;
import app.common.StringUtils2;

import java.util.HashMap;
import java.util.Locale;

public final class SubredditColors {

    static HashMap<String, Integer> colors = new HashMap<>();

    public static void loadColors() {
        readColors();
    }

    static void readColors() {
        PrefMapStore.loadIntMap("per_sub_colors", colors);
    }

    public static void saveColors() {
        PrefMapStore.saveIntMap("per_sub_colors", colors);
    }

    public static boolean hasColor(final String subreddit) {
        // There is no null check here, so a null name throws. getColor guards against empty names
        // before calling it.
        return SubredditColors.colors.containsKey(subreddit.toLowerCase(Locale.ENGLISH));
    }

    private static int defaultColor() {
        return ThemeColors.getSurfaceColor();
    }

    public static int getColor(final String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return defaultColor();
        }
        if (hasColor(subreddit)) {
            // The stored Integer is unboxed. hasColor has already confirmed the key, so get cannot
            // return null here.
            return SubredditColors.colors.get(subreddit.toLowerCase(Locale.ENGLISH));
        }
        return defaultColor();
    }

    public static void setColor(final String subreddit, final int color) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        // Names differing only in case share one entry; for example, "Pics" and "pics" both map to
        // "pics".
        SubredditColors.colors.put(subreddit.toLowerCase(Locale.ENGLISH), color);
        saveColors();
    }

    public static void removeColor(final String subreddit) {
        if (StringUtils2.isEmptyText(subreddit)) {
            return;
        }
        SubredditColors.colors.remove(subreddit.toLowerCase(Locale.ENGLISH));
        saveColors();
    }
}
