package app.util;

import android.content.Context;
import android.util.Pair;

import org.apache.commons.lang3.StringUtils;

/**
 * Names a stored sort key for display: "top_week" gives "Top (week)", "hot" gives "Hot".
 */
public class MarkReadTask {

    public static String getSortDisplayName(Context context, String sortKey) {
        if (sortKey == null) {
            return null;
        }
        // The key "top_week" gives ("top", "t=week"). The "t=" is then stripped for display.
        Pair<String, String> pair = PostsHelper.parseSortKey(sortKey);
        // Only the first letter is upper-cased: "controversial_all" gives "Controversial (all)".
        String name = StringUtils.capitalize(pair.first);
        if (!pair.second.isEmpty()) {
            name += " (" + pair.second.replace("t=", "") + ")";
        }
        return name;
    }
}
