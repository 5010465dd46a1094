/*
 * Derives display text for list screens from internal feed names and sort values, and decides
 * which screens qualify for syncing. Feed names carry prefixes and '###' or '/' separators, which
 * getDisplayName and getSubtitle strip or split out.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.DomainActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.ModActivity;
import com.jalvavik.reddit_sync.ui.activities.ProfileActivity;
import com.jalvavik.reddit_sync.ui.activities.SeenActivity;
import com.jalvavik.reddit_sync.ui.activities.WatchingActivity;

import java.util.Locale;

public final class ActivityUtils {

    /**
     * True only for a BaseActivity that currently has a fragment and is none of the six excluded
     * screen types.
     */
    public static boolean isSyncableActivity(Activity a) {
        return a != null && a instanceof BaseActivity && ((BaseActivity) a).getCurrentFragment() != null && !(a instanceof ProfileActivity)
                && !(a instanceof SeenActivity) && !(a instanceof WatchingActivity) && !(a instanceof DomainActivity)
                && !(a instanceof ModActivity) && !(a instanceof MainActivity);
    }

    /**
     * For example, "search###subs###cats" gives "cats", "multi_a/b/c" gives "c [M]" and
     * "multi_foo" gives "foo [M]". Other names lose the two fixed prefixes, and empty input gives
     * null.
     */
    public static String getDisplayName(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return null;
        } else if (displayName.startsWith("search###")) {
            displayName = displayName.split("###")[2];
        } else if (displayName.startsWith("multi_") && displayName.contains("/")) {
            return displayName.split("/")[2] + " [M]";
        } else if (displayName.startsWith("multi_")) {
            return displayName.replace("multi_", "") + " [M]";
        } else {
            displayName = displayName.replace("redditsync_casual_", "");
            displayName = displayName.replace("user###", "");
        }

        return displayName;
    }

    public static boolean isSubredditSearch(String name) {
        // Matches names whose second '###' part is "subs", for example "search###subs###cats".
        return name != null && name.startsWith("search###") && "subs".equals(name.split("###")[1]);
    }

    public static String getSubtitle(String name, String sort, String t) {
        if (TextUtils.isEmpty(sort)) {
            return null;
        } else if (isSubredditSearch(name)) {
            return "sub search";
        }
        // Tweak the suffix
        if (!TextUtils.isEmpty(t)) {
            // For t="t=week", stripping gives "week"; that differs from the lowercased input, so
            // "week" is kept, and with sort "top" the result is "TOP: WEEK". A lowercase t with no
            // prefix equals its stripped form, so it is dropped and only the sort is shown.
            String stripped = t.replaceAll("sort=", "").replaceAll("t=", "");
            if (t.toLowerCase(Locale.ENGLISH).equals(stripped)) {
                t = null;
            } else {
                t = stripped;
            }
        } else {
            t = null;
        }

        if (t == null || t.equalsIgnoreCase(sort)) {
            return sort.toUpperCase(Locale.ENGLISH);
        } else {
            if (t.equals("rising")) {
                return "RISING";
            } else {
                return (sort + ": " + t).toUpperCase(Locale.ENGLISH);
            }
        }
    }
}
