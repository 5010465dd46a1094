/*
 * Appends one list row per post to the caller's list, modifying it in place. Each row links the
 * post's _id to the list id, with the current timestamp and a running position counted from time.
 * It then returns the posts followed by the rows as one array.
 */
package app.parse;

import android.content.ContentValues;

import java.util.List;

import com.jalvavik.reddit_sync.provider.SyncDatabaseHelper;

public final class ListValuesHelper {

    public static ContentValues[] buildListValues(final List<ContentValues> contentValues, final String subredditFullName, final int time) {
        // y is read once before the loop, so rows added inside it are not visited; for 3 posts and
        // time 10, the rows get positions 10, 11 and 12, and the array has 6 entries.
        for (int i = 0, y = contentValues.size(); i < y; i++) {
            ContentValues values = new ContentValues();
            values.put("lists_id", subredditFullName);
            values.put("lists_post_id", contentValues.get(i).getAsString("_id"));
            values.put("lists_age", SyncDatabaseHelper.getNowTimestamp());
            values.put("lists_time", time + i);
            contentValues.add(values);
        }

        return contentValues.toArray(new ContentValues[contentValues.size()]);
    }

}
