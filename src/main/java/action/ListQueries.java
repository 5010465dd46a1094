/*
 * Builds SQL selection strings for the posts content provider and wraps them in CursorLoaders
 * sorted by list time, oldest first. List IDs are lowercased and escaped inside the string,
 * because no selection arguments are passed. The list query can filter NSFW, hidden and certain
 * sync types, and the comment query filters collapsed rows and can narrow to quick-reply rows.
 */
package action;

import android.content.Context;
import android.content.CursorLoader;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.Settings2;
import app.common.AppLog;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.provider.SyncDatabaseHelper;

import java.util.Locale;

public final class ListQueries {

    public static String buildListsQuery(String listName, int tabKey) {
        // Example: "Pics" with hideNsfw on gives "lists_id='pics'  AND over_18='0'". The doubled
        // space is harmless in SQL.
        String query = "lists_id=" + DatabaseUtils.sqlEscapeString(listName.toLowerCase(Locale.ENGLISH)) + " " + (Settings2.getInstance().hideNsfw ? " AND over_18='0'" : "");

        // Don't remove hidden if we are looking at a user profile
        if (!listName.startsWith("user###")) {
            query += " AND hidden='0'";
        }

        // Tab keys 5 and 105 are the only ones that also drop rows with sync types 17 and 15.
        if (tabKey == 5 || tabKey == 105) {
            query += " AND sync_type!='17'";
            query += " AND sync_type!='15'";
        }

        AppLog.logInfo("Query: " + query);

        return query;
    }

    /**
     * The selection arguments are null, so every value has to be escaped inside the string built
     * by buildListsQuery.
     */
    public static CursorLoader createListLoader(Context context, String listed, int tabKey) {
        AppLog.logInfo("Creating new loader: " + listed);

        return new CursorLoader(context,
                RedditProvider.multiplePostsUri,
                SyncDatabaseHelper.POST_COLUMNS,
                buildListsQuery(listed, tabKey),
                null,
                "tbl_lists.lists_time ASC");
    }

    public static String buildCollapsedQuery(String listed) {
        return "lists_id=" + DatabaseUtils.sqlEscapeString(listed.toLowerCase(Locale.ENGLISH)) + " AND collapsed='0'";
    }

    public static CursorLoader createCommentLoader(Context context, String listed, boolean mQuickReply, String mLimitKeyword) {
        final StringBuilder query = new StringBuilder();

        query.append(buildCollapsedQuery(listed));

        if (mQuickReply) {
            query.append("AND sync_type='11'");

            if (!TextUtils.isEmpty(mLimitKeyword)) {
                // sqlEscapeString wraps the keyword in quotes and doubles inner quotes, and then
                // every quote is stripped. For example "it's" becomes "'it''s'" and then "its",
                // giving LIKE '%its%'. Any % or _ in the keyword still acts as a LIKE wildcard.
                query.append(" AND ").append("body_processed").append(" LIKE '%").
                        append(DatabaseUtils.sqlEscapeString(mLimitKeyword).replaceAll("'", ""))
                        .append("%'");
            }
        }

        return new CursorLoader(context,
                RedditProvider.multiplePostsUri,
                SyncDatabaseHelper.POST_COLUMNS,
                query.toString(),
                null,
                "tbl_lists.lists_time ASC");

    }
}
