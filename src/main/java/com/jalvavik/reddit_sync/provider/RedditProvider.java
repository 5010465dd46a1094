/*
 * Serves a local SQLite store of posts, comment threads, viewed marks and accounts through fixed
 * content URIs. Each of delete, bulkInsert, update, query and insert compares the incoming URI
 * against these constants and runs hand-written SQL on tables reached through one shared helper.
 * Posts and comments are stored once in tbl_posts, and ordered membership lives in tbl_lists rows
 * keyed by lists_id, lists_post_id and lists_time. Queries join those two tables with
 * tbl_viewed_new. Post bulk inserts first prune rows older than 48 hours (seven days for viewed
 * marks), then insert or merge the new batch. Most writes run in their own transaction, and most
 * methods return 0 whatever they change.
 */
package com.jalvavik.reddit_sync.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.common.AppLog;
import app.posts.ThumbnailUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * URIs are matched with Uri.equals, so a URI with an extra path segment or query string matches no
 * branch and the call does nothing. The same constant can mean different things in different
 * methods: clearUri empties all list rows in delete but only one list in update.
 */
public class RedditProvider extends ContentProvider {

    /**
     * Tag for the timing lines that bulkInsert logs.
     */
    static String TAG = "RedditProvider";

    public static final Uri disguisedGifUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/disguised_gif");
    public static final Uri deleteWholeListUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/delete_whole_list");
    public static final Uri commentsViewedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/comments_viewed");
    public static final Uri deleteListItemUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/delete_list_item");
    public static final Uri broadCommentUpdateUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/broad_comment_update");
    public static final Uri insertCommentsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/insert_comments");
    public static final Uri updateCommentsListTimeUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_comments_list_time");
    public static final Uri showCommentsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/show_comments");
    public static final Uri hideCommentsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/hide_comments");
    public static final Uri hideAllCommentsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/hide_all_comments");
    public static final Uri showAllCommentsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/show_all_comments");

    public static final Uri multiplePostsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/multiplePosts");
    public static final Uri singlePostUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/singlePost");
    public static final Uri postCountUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/post_count");
    public static final Uri clearUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/clear");
    public static final Uri updateLikedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_liked");
    public static final Uri updateSavedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_saved");
    public static final Uri updateHiddenUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_hidden");
    public static final Uri updateApprovedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_approved");
    public static final Uri updateDistinguishedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_distinguished");
    public static final Uri updateLockedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_locked");
    public static final Uri updateUnlockedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_unlocked");
    public static final Uri updateUndistinguishedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_undistinguished");
    public static final Uri updateStickyUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_sticky");
    public static final Uri updateNsfwUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_nsfw");
    public static final Uri updateSpoilerUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_spoiler");
    /**
     * Matching compares the whole URI, including letter case, so callers must pass this constant
     * as it is rather than rebuilding the path.
     */
    public static final Uri updatePostFlairUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/updatE_post_flair");
    public static final Uri updateUserTagUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_user_tag");
    public static final Uri updateReadUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/update_read");
    public static final Uri accountsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/accounts");
    public static final Uri hideAllUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/hide_all");
    public static final Uri cleanUpPostsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/clean_up_posts");
    public static final Uri cleanUpListsUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/clean_up_lists");
    public static final Uri cleanUpViewedUri = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider.Dev/clean_up_viewed");

    /**
     * Set once in onCreate. Every branch below opens its readable or writable database through it.
     */
    private SyncDatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        databaseHelper = new SyncDatabaseHelper(getContext(), "db_reddit_sync", null, 710);
        // Returning true reports that the provider started. No table is touched here.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No URI here reports a MIME type, so resolvers asking for one always get null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // In every delete branch, selection carries a single bound value rather than a WHERE
        // clause, and selectionArgs is never read. The method returns 0 on all paths, so callers
        // cannot learn how many rows went.
        if (uri.equals(deleteWholeListUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            AppLog.logInfo("Deleting: " + selection);

            // Drops every entry of the list whose lists_id equals selection. The posts it pointed
            // to stay in tbl_posts until the age-based cleanup removes them.
            database.execSQL("DELETE FROM tbl_lists WHERE lists_id=?", new Object[]{selection});

            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(deleteListItemUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            AppLog.logInfo("Deleting: " + selection);

            // Only lists_post_id is matched, so this removes the post from every list it belongs
            // to, not from one list.
            database.execSQL("DELETE FROM tbl_lists WHERE lists_post_id=?", new Object[]{selection});

            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(cleanUpPostsUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            try {
                // Builds a cutoff of now minus 48 hours in the fixed-width "yyyy-MM-dd HH:mm:ss"
                // form. Because that form puts the most significant field first, the SQL string
                // comparison orders it like a time. For example, at hour 10 on day N the cutoff is
                // hour 10 on day N-2.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.add(Calendar.HOUR_OF_DAY, -48);

                // Deletes posts whose age string sorts at or before the cutoff, which means rows
                // stored 48 hours ago or earlier.
                database.execSQL("DELETE FROM tbl_posts WHERE age <= '" + simpleDateFormat.format(cal.getTime()) + "'");
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppLog.logInfo("Error cleaning up posts.");
            }

            database.endTransaction();
            return 0;
        } else if (uri.equals(cleanUpListsUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.add(Calendar.HOUR_OF_DAY, -48);

                // Same 48-hour window as the post cleanup, applied to list entries by lists_age.
                database.execSQL("DELETE FROM tbl_lists WHERE lists_age <= '" + simpleDateFormat.format(cal.getTime()) + "'");
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppLog.logInfo("Error cleaning up lists.");
            }

            database.endTransaction();
            return 0;
        } else if (uri.equals(cleanUpViewedUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // 168 hours is seven days, so viewed marks outlive the posts and list rows they
                // refer to by five days.
                cal.add(Calendar.HOUR_OF_DAY, -168);

                database.execSQL("DELETE FROM tbl_viewed_new WHERE viewed_age <= '" + simpleDateFormat.format(cal.getTime()) + "'");
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppLog.logInfo("Error cleaning up viewed.");
            }

            database.endTransaction();
            return 0;
        } else if (uri.equals(clearUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            // Unlike the clear branch in update, this empties tbl_lists completely, with no filter
            // and no explicit transaction. It then falls through to the final return.
            database.delete("tbl_lists", null, null);
        } else if (uri.equals(accountsUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            // UPPER on both sides makes the name match case-insensitive, so "Main" and "MAIN"
            // remove the same account row.
            database.execSQL("DELETE FROM tbl_accounts WHERE UPPER(account_name)=UPPER(?)", new Object[]{selection});

            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        }
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only post and comment batches are handled. Any other URI returns 0 without opening the
        // database.
        if (uri.equals(multiplePostsUri)|| uri.equals(insertCommentsUri)) {

            long start = System.currentTimeMillis();
            // Cleanup runs only for post batches and happens before the insert transaction starts.
            // Each delete call commits its own transaction, so pruned rows stay gone even if this
            // batch later rolls back.
            if (uri.equals(multiplePostsUri)) {
                delete(cleanUpPostsUri, null, null);
                delete(cleanUpListsUri, null, null);
                delete(cleanUpViewedUri, null, null);
            }
            AppLog.logInfoTagged(TAG, "Bulk insert cleanup duration: " + (System.currentTimeMillis() - start));

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            // Counts only list rows actually added. Post inserts, post merges and duplicate list
            // rows are not counted.
            int returnCount = 0;

            for (int i = 0; i < values.length; i++) {
                try {
                    // The second half are the list entries for the posts
                    if (i < (values.length / 2)){
                        // The first values.length / 2 entries are posts. With 6 values, indexes 0
                        // to 2 are posts and 3 to 5 are list rows. With 7 values, 7 / 2 is 3, so
                        // index 6 also becomes a list row. CONFLICT_FAIL makes an already stored
                        // _id throw SQLiteConstraintException, which sends that post to the merge
                        // path below.
                        database.insertWithOnConflict("tbl_posts", null, values[i], SQLiteDatabase.CONFLICT_FAIL);
                    } else {
                        // CONFLICT_IGNORE returns -1 for an entry that already exists, so repeated
                        // list rows are skipped silently and not counted.
                        if (database.insertWithOnConflict("tbl_lists", null, values[i], SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                            returnCount++;
                        }
                    }
                } catch (SQLiteConstraintException constraintException) {

                    // Stores incoming num_comments minus the stored num_comments as
                    // new_comment_count. For example, stored 40 and incoming 45 give 5. This must
                    // run before the update at the end of this block, which overwrites
                    // num_comments with the incoming value.
                    if (values[i].containsKey("num_comments")) {
                        database.execSQL("UPDATE tbl_posts SET new_comment_count=" + values[i].getAsInteger("num_comments").intValue() + "-num_comments WHERE _id=?", new Object[]{values[i].getAsString("_id")});
                    }

                    // Empty title or upvote_ratio values are dropped, so the merge keeps what is
                    // stored instead of blanking it.
                    if (TextUtils.isEmpty(values[i].getAsString("title"))) {
                        values[i].remove("title");
                    }
                    if (TextUtils.isEmpty(values[i].getAsString("upvote_ratio"))) {
                        values[i].remove("upvote_ratio");
                    }
                    // An incoming level of 0 is not written, so a stored nonzero level survives
                    // the merge.
                    if (values[i].get("level") != null && values[i].getAsInteger("level") == 0) {
                        values[i].remove("level");
                    }
                    if (values[i].get("new_comment") != null) {
                        // Whenever the key is present, new_comment is forced to 0 for rows that
                        // already existed.
                        values[i].remove("new_comment");
                        values[i].put("new_comment", 0);
                    }
                    // An absent sync_type is left as it is.
                    if (values[i].get("sync_type") != null && values[i].getAsInteger("sync_type") == 3) {
                        // A sync_type of 3 is not written, so the stored type is kept. 3 is the
                        // value the spoiler update writes.
                        values[i].remove("sync_type");
                    }

                    // Writes the remaining values onto the existing row, matched by the _id the
                    // batch carried.
                    database.update("tbl_posts", values[i], "_id=?", new String[]{values[i].getAsString("_id")});
                } catch (Exception ex) {
                    // Any other failure, including one during a merge, ends the transaction
                    // unmarked. Every row of this batch then rolls back and the caller gets 0,
                    // though the earlier cleanup stays committed.
                    database.endTransaction();
                    return 0;
                }
            }

            database.setTransactionSuccessful();
            database.endTransaction();

            // start was taken before the cleanup, so this figure covers cleanup plus insert.
            AppLog.logInfoTagged(TAG, "Bulk insert duration: " + (System.currentTimeMillis() - start));

            return returnCount;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {

        // Each update branch reads its arguments differently: s is usually an id, strings holds
        // ids or ordered parameters, and contentValues usually carries _id plus one column. At
        // most one branch matches a given URI. Branches without their own return reach the final
        // return of 0.
        if (uri.equals(disguisedGifUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            // strings[0] is the post id and strings[1] the replacement url. The type change and
            // the url change commit together.
            database.execSQL("UPDATE tbl_posts SET sync_type='7' WHERE _id=?", new Object[]{strings[0]});
            database.execSQL("UPDATE tbl_posts SET url=? WHERE _id=?", new Object[]{strings[1], strings[0]});

            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(hideAllCommentsUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            // Reads the thread in list s in lists_time order and groups it. Each row at level 0
            // from position 1 on starts a group, and the rows up to the next such row are its
            // children. Position 0 is never examined or changed.
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id"
                    + " LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");

            String selection = "lists_id=?";
            // s is lowercased with Locale.ENGLISH before matching, so stored lists_id keys must be
            // lowercase to be found. The read goes through the readable database while the writes
            // go through the open transaction.
            Cursor cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), SyncDatabaseHelper.POST_COLUMNS, selection, new String[]{s.toLowerCase(Locale.ENGLISH)}, null, null, "tbl_lists.lists_time ASC");

            // Logs the cursor object itself, not its row count.
            AppLog.logInfo("Cursor size: " + cursor);
            // At least two rows are needed, because position 0 is skipped.
            if (cursor != null && cursor.getCount() > 1) {
                List<Integer> positions = new ArrayList<>();
                // Rows before the first level-0 row are never collapsed. If position 1 has level 1
                // and position 2 has level 0, position 1 is left as it is.
                for (int i = 1; i < (cursor.getCount()); i++) {
                    cursor.moveToPosition(i);
                    if (cursor.getInt(cursor.getColumnIndex("level")) == 0) {
                        positions.add(i);
                    }
                }
                // Worked example with 7 rows whose levels at positions 1 to 6 are 0,1,2,0,0,1. The
                // starts are [1,4,5]. Start 1 collapses positions 2 and 3, start 4 has no
                // children, and start 5 runs to the row count 7 and collapses position 6.
                for (int i = 0; i < (positions.size()); i++) {
                    int startPosition = positions.get(i);
                    int nextStartPosition = cursor.getCount();
                    if (i < (positions.size() - 1)) {
                        nextStartPosition = positions.get(i + 1);
                    }
                    if (startPosition != nextStartPosition) {
                        List<String> childIds = new ArrayList<>();
                        for (int t = startPosition + 1; t < nextStartPosition; t++) {
                            cursor.moveToPosition(t);
                            String childId = cursor.getString(cursor.getColumnIndex("_id"));
                            childIds.add(childId);
                            database.execSQL("UPDATE tbl_posts SET collapsed='1' WHERE _id=?", new Object[]{childId});
                        }
                        // A start with no children keeps whatever childIds and childCount it
                        // already had.
                        if (childIds.size() > 0) {
                            String children = TextUtils.join(",", childIds);
                            int childCount = childIds.size();
                            cursor.moveToPosition(startPosition);
                            String id = cursor.getString(cursor.getColumnIndex("_id"));
                            database.execSQL("UPDATE tbl_posts SET childIds=? WHERE _id=?", new Object[]{children, id});
                            // childIds becomes a comma-joined id list and childCount its size, so
                            // starting row 1 in the example gets two ids and a count of 2.
                            database.execSQL("UPDATE tbl_posts SET childCount='" + childCount + "' WHERE _id=?", new Object[]{id});
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(showAllCommentsUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id"
                    + " LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");

            String selection = "lists_id=?";
            Cursor cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), SyncDatabaseHelper.POST_COLUMNS, selection, new String[]{s.toLowerCase(Locale.ENGLISH)}, null, null, "tbl_lists.lists_time ASC");

            AppLog.logInfo("Cursor size: " + cursor);
            if (cursor != null && cursor.getCount() > 1) {
                // Undoes a collapse for every row from position 1 on: it clears childIds, zeroes
                // childCount and uncollapses each one. Position 0 is again left untouched.
                for (int i = 1; i < (cursor.getCount()); i++) {
                    cursor.moveToPosition(i);
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    database.execSQL("UPDATE tbl_posts SET childIds=NULL WHERE _id=?", new Object[]{id});
                    database.execSQL("UPDATE tbl_posts SET childCount='0' WHERE _id=?", new Object[]{id});
                    database.execSQL("UPDATE tbl_posts SET collapsed='0' WHERE _id=?", new Object[]{id});
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(commentsViewedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // Clears the new-comment flag on every post that has an entry in list s, in a single
            // statement.
            database.execSQL("UPDATE tbl_posts SET new_comment='0' WHERE _id IN (SELECT lists_post_id FROM tbl_lists WHERE lists_id=?)", new Object[]{s});
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(broadCommentUpdateUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // Writes the given columns, whatever they are, onto the row whose _id is s.
            database.update("tbl_posts", contentValues, "_id=?", new String[]{s});
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if(uri.equals(updateCommentsListTimeUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // strings[0] is the list id, strings[1] a time threshold and strings[2] the amount to
            // add. For example, times 10, 20 and 30 with threshold 15 and amount 5 become 10, 25
            // and 35. Rows at or below the threshold keep their time.
            AppLog.logInfo("Incrementing post list time by: " + strings[2]);
            database.execSQL("UPDATE tbl_lists SET lists_time=lists_time + ? WHERE lists_id=? AND lists_time> ?", new Object[]{strings[2], strings[0], strings[1]});
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(showCommentsUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // s is the parent, whose stored child list is cleared. Every id in strings, which may
            // include s, is uncollapsed.
            database.execSQL("UPDATE tbl_posts SET childIds=NULL WHERE _id=?", new Object[]{s});
            database.execSQL("UPDATE tbl_posts SET childCount='0' WHERE _id=?", new Object[]{s});
            for (int i = 0; i < strings.length; i++) {
                database.execSQL("UPDATE tbl_posts SET collapsed='0' WHERE _id=?", new Object[]{strings[i]});
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(hideCommentsUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // Stores all of strings on s, so childCount equals strings.length even when s is in
            // the list. With s "a" and strings [a,b,c], this gives childIds "a,b,c" and a count of
            // 3, and only b and c are collapsed. The id comparison ignores case.
            database.execSQL("UPDATE tbl_posts SET childIds=? WHERE _id=?", new Object[]{TextUtils.join(",", strings), s});
            database.execSQL("UPDATE tbl_posts SET childCount='" + strings.length + "' WHERE _id=?", new Object[]{s});
            for (int i = 0; i < strings.length; i++) {
                if (!strings[i].equalsIgnoreCase(s)) {
                    database.execSQL("UPDATE tbl_posts SET collapsed='1' WHERE _id=?", new Object[]{strings[i]});
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(hideAllUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Hides the ids in order. An exception stops at the failing id, but the ids
                // already hidden still commit, because the transaction is marked successful
                // afterwards.
                for (String string : strings) {
                    database.execSQL("UPDATE tbl_posts SET hidden='1' WHERE _id=?", new Object[]{string});
                }
            } catch (Exception ignored1) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(clearUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // Unlike the clear branch in delete, this removes only the entries of list s.
            database.execSQL("DELETE FROM tbl_lists WHERE lists_id=?", new Object[]{s});
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;

        } else if (uri.equals(updateLikedUri)) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            try {
                // likes is taken from contentValues and s is a score change added to the stored
                // score. For example, s "1" turns a score of 10 into 11. If the first statement
                // throws, the score change is skipped and the transaction still commits.
                database.execSQL("UPDATE tbl_posts SET likes=? WHERE _id=?", new Object[]{contentValues.getAsString("likes"), contentValues.getAsString("_id")});
                database.execSQL("UPDATE tbl_posts SET score=score+? WHERE _id=?", new Object[]{s, contentValues.getAsString("_id")});
            } catch (Exception ignored2) {
            }

            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(updateHiddenUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Returns 1 even when the statement failed or matched no row.
                database.execSQL("UPDATE tbl_posts SET hidden='" + contentValues.getAsInteger("hidden") + "' WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored3) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return 1;
        } else if (uri.equals(updateApprovedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // These moderation branches each write a fixed value, and only _id is read from
                // contentValues.
                database.execSQL("UPDATE tbl_posts SET approved_by='approved' " + "WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored4) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(updateDistinguishedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET distinguished='distinguished' " + "WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored5) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(updateLockedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET locked='1'" + " WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored6) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(updateUnlockedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET locked='0'" + " WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored7) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(updateUndistinguishedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET distinguished='' " + "WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored8) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        // From here the checks are separate if statements rather than one else-if chain. Because
        // the URIs are distinct, the result is the same: at most one block runs.
        if (uri.equals(updateStickyUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET stickied='" + contentValues.getAsInteger("stickied") + "' WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored9) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (uri.equals(updateNsfwUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            try {
                database.execSQL("UPDATE tbl_posts SET over_18='" + contentValues.getAsInteger("over_18") + "' WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
            } catch (Exception ignored10) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (uri.equals(updateSpoilerUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            try {
                // getAsInteger is unboxed into an int, so a missing spoiler key throws inside the
                // try and leaves the row unchanged. Setting 1 also forces sync_type 3 and the
                // spoiler thumbnail. Setting 0 does not restore either of them.
                int s_spoiler = contentValues.getAsInteger("spoiler");
                database.execSQL("UPDATE tbl_posts SET spoiler='" + s_spoiler + "' WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
                if (s_spoiler == 1) {
                    database.execSQL("UPDATE tbl_posts SET sync_type='3' WHERE _id=?", new Object[]{contentValues.getAsString("_id")});
                    database.execSQL("UPDATE tbl_posts SET thumbnail=?  WHERE _id=?", new Object[]{ThumbnailUrls.spoilerThumbnail(), contentValues.getAsString("_id")});
                }
            } catch (Exception ignored11) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (uri.equals(updatePostFlairUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET link_flair_text=? WHERE _id=?", new Object[]{contentValues.getAsString("link_flair_text"), contentValues.getAsString("_id")});
            } catch (Exception ignored12) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if (uri.equals(updateUserTagUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // strings[0] is the tag and strings[1] the author. Every post by that author gets
                // the tag, not just one row.
                database.execSQL("UPDATE tbl_posts SET post_user_tag=? WHERE author=?", new Object[]{strings[0], strings[1]});

            } catch (Exception ignored13) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (uri.equals(updateSavedUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("UPDATE tbl_posts SET saved=? WHERE _id=?", new Object[]{contentValues.getAsString("saved"), contentValues.getAsString("_id")});
            } catch (Exception ignored14) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } else if (uri.equals(updateReadUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // Stays 0 unless a new viewed row is inserted below.
            int marked = 0;
            try {

                // CONFLICT_IGNORE keeps the first viewed_age, so repeat reads do not extend the
                // seven-day retention, and report no change.
                ContentValues insertValues = new ContentValues();
                insertValues.put("id", s);
                insertValues.put("internally_visited", 1);
                insertValues.put("viewed_age", SyncDatabaseHelper.getNowTimestamp());
                // Returns 1 only when a new viewed row was added. It returns 0 when one already
                // existed or the insert threw.
                marked = database.insertWithOnConflict("tbl_viewed_new", null, insertValues, SQLiteDatabase.CONFLICT_IGNORE) == -1 ? 0 : 1;
            } catch (Exception ignored15) {
            }
            try {
                // Runs in its own try, so the post is marked visited even if the viewed insert
                // failed.
                database.execSQL("UPDATE tbl_posts SET visited='1' WHERE _id=?", new Object[]{s});
            } catch (Exception ignored16) {
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return marked;
        }

        if (uri.equals(accountsUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // strings[1] names the column and goes through quoteIdentifier, since a column name
            // cannot be a bound parameter. strings[0] is the value. s picks the account, matched
            // without regard to case.
            database.execSQL("UPDATE tbl_accounts SET " + quoteIdentifier(strings[1]) + "=? WHERE UPPER(account_name)=UPPER(?)", new Object[]{strings[0], s});
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        } else if (uri.equals(singlePostUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();

            // These keys are never written to tbl_posts. Keeping the stored age means a refresh
            // does not restart the 48-hour cleanup window for the post.
            contentValues.remove("internally_visited");
            contentValues.remove("lists_time");
            contentValues.remove("age");

            // The row is chosen by the _id still inside contentValues, so _id is also part of what
            // gets written.
            database.update("tbl_posts", contentValues, "_id=?", new String[]{contentValues.getAsString("_id")});
            database.setTransactionSuccessful();
            database.endTransaction();
            return 0;
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for URIs that match no branch, and for account errors other than a missing
        // column.
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        if (uri.equals(multiplePostsUri)) {
            // The left join keeps posts with no viewed row; for those posts, the viewed columns
            // come back null.
            queryBuilder.setTables("tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id"
                    + " LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");

            cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            // The cursor watches this URI, so a change notification on it prompts listeners to
            // requery.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } else if (uri.equals(postCountUri)) {
            // A plain tbl_lists query whose projection and filter the caller chooses. No
            // notification URI is set on this cursor.
            queryBuilder.setTables("tbl_lists");
            cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            return cursor;
        } else if (uri.equals(accountsUri)) {
            queryBuilder.setTables("tbl_accounts");
            try {
                cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            } catch (SQLiteException sqLiteException) {
                // A "no such column" error rebuilds tbl_accounts with six columns and a single
                // "Logged out" row. The query is then retried once, and every stored account is
                // lost. Any other SQLite error falls through and returns null.
                if (!TextUtils.isEmpty(sqLiteException.getMessage()) && sqLiteException.getMessage().contains("no such column")) {
                    AppLog.logInfo("no such column detected: " + sqLiteException.getMessage());
                    SQLiteDatabase database = databaseHelper.getWritableDatabase();
                    database.execSQL("DROP TABLE IF EXISTS tbl_accounts");
                    database.execSQL("create table if not exists tbl_accounts(account_id integer primary key, account_name text, account_subs text, account_mods text, account_multis text, account_refresh_token text );");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("account_name", "Logged out");
                    database.insertWithOnConflict("tbl_accounts", null, contentValues, SQLiteDatabase.CONFLICT_ABORT);

                    AppLog.logInfo("New account table created");

                    queryBuilder.setTables("tbl_accounts");
                    // A failure on this retry is not caught and reaches the caller.
                    cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                }
            }

        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(accountsUri)) {
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            // CONFLICT_REPLACE swaps out any existing row whose key collides with the new one. No
            // URI for the new row is ever returned.
            database.insertWithOnConflict("tbl_accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
            database.endTransaction();
            return null;
        }
        return null;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so my"col becomes
     * "my""col". SQLite then reads the whole text as a single column name.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
