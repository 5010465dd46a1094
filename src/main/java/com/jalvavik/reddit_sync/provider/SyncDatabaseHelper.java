/*
 * Creates and maintains the sync SQLite schema: an accounts table seeded with a "Logged out" row,
 * a wide posts table, a list-membership table and a viewed-state table. The caller supplies the
 * database file name and version. A version change in either direction drops tables and then
 * rebuilds them through onCreate, so onCreate has to cope with tables that were kept. POST_COLUMNS
 * gives a fixed column list for reading posts, and getNowTimestamp formats the current time as
 * text.
 */
package com.jalvavik.reddit_sync.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.common.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The pattern gives a fixed-width, zero-padded 19-character string in the device's default
     * time zone, so comparing the strings as text orders them the same way as the times. Locale.US
     * keeps the digits ASCII whatever the user's locale.
     */
    public static String getNowTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    //constructor
    public SyncDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Logs when the helper object is built, not when the database is opened; SQLiteOpenHelper
        // defers opening and creating until the first getReadableDatabase or getWritableDatabase
        // call.
        AppLog.logInfo("Setting up DB");
    }

    //Called when no database exists in disk and the helper class needs
    //to create a new one.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Uses if not exists because onUpgrade keeps this table and then calls onCreate again, and
        // a plain create would throw there. Because account_id is an integer primary key, SQLite
        // assigns it when it is left out.
        db.execSQL("create table if not exists tbl_accounts(" +
                "account_id integer primary key, " +
                "account_name text, " +
                "account_subs text, " +
                "account_mods text, " +
                "account_multis text, " +
                "account_refresh_token text " +
                ");");

        // Make sure the logged out account exists
        try {
            // Checking first stops repeated onCreate calls from adding a second logged-out row,
            // since account_name has no unique constraint.
            Cursor cursor = db.rawQuery("SELECT * FROM tbl_accounts WHERE account_name='Logged out'", null);
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues newAccountValues = new ContentValues();
                newAccountValues.put("account_name", "Logged out");
                // Only account_name is set, so the other columns stay null and account_id gets the
                // next row id.
                db.insertWithOnConflict("tbl_accounts", null, newAccountValues, SQLiteDatabase.CONFLICT_ABORT);
            }

            // The cursor is closed in both branches once the check and insert are done; any
            // exception from them is swallowed so that table creation continues.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Ignored
        }

        // A plain create table works only because onUpgrade and onDowngrade drop tbl_posts first;
        // on a fresh database there is nothing to collide with.
        db.execSQL("create table tbl_posts"
                + "(_id text primary key, link_id text,"
                + "parent_id text,"
                + "kind text,"
                + "sync_type integer,"
                + "likes integer, "
                + "num_reports integer,"
                + "num_comments integer,"
                + "gilded integer, "
                + "score integer, "
                + "level integer, "
                + "controversiality integer, "
                + "new_comment_count integer, "
                + "subreddit text, "
                + "subreddit_id text, "
                + "author text, "
                + "timestamp text,"
                + "title text, "
                + "distinguished text,"
                + "approved_by text,"
                + "banned_by text,"
                + "link_flair_text text, "
                + "link_flair_css_class text, "
                + "author_flair_text text,"
                + "author_flair_css_class text,"
                + "post_user_tag text,"
                + "domain text,"
                + "suggested_sort text,"
                + "upvote_ratio text," + "user_reports text,"
                + "contest_mode integer,"
                + "locked integer,"
                + "stickied integer,"
                + "saved integer, "
                + "archived integer,"
                + "visited integer, " + "hidden integer, " + "mod integer,"
                + "edited integer, "
                + "over_18 integer, "
                + "score_hidden integer, " + "new_comment integer, "
                + "spoiler integer, " + "author_cakeday integer, "
                + "childIds text, " + "childCount integer, "
                + "collapsed integer, " + "comment_filtered integer, "
                + "commentMoreIds text, " + "commentMoreCount integer, "
                + "url text, "
                + "raw_url text, "
                + "thumbnail text, "
                + "preview_url text, " + "preview_width integer, "
                + "preview_height integer, " + "preview_infographic integer, "
                + "preview_duration integer, " + "selftext_raw text, "
                + "selftext_processed text, " + "selftext_processed_preview text, "
				+ "body_raw text, "
                + "body_processed text, "
                + "age datetime);");


        // The composite key lets one post appear in many lists but only once in each list; a
        // second row with the same lists_id and lists_post_id conflicts.
        db.execSQL("create table tbl_lists(lists_id text, lists_age datetime, lists_post_id " +
                "text, lists_time " +
                "integer,PRIMARY KEY (lists_id,lists_post_id));");

        // Kept across upgrades like tbl_accounts, so viewed state survives rebuilds of posts and
        // lists.
        db.execSQL("create table if not exists tbl_viewed_new" +
                "(id text primary key, " +
                "viewed_age datetime, " +
                "internally_visited integer" +
                ");");
    }

    //Called when there is a database version mismatch meaning that
    //the version of the database on disk needs to be upgraded to
    //the current version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("sync", "Upgrading DB");

        // Only posts and lists are dropped, so accounts and viewed state persist. The drops must
        // run before onCreate, whose plain create statements for these two tables would fail
        // otherwise.
        db.execSQL("DROP TABLE IF EXISTS tbl_posts");
        db.execSQL("DROP TABLE IF EXISTS tbl_lists");

        // Recreate tables
        onCreate(db);
    }

    //Called when there is a database version mismatch meaning that
    //the version of the database on disk needs to be downgraded to
    //the current version.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onUpgrade, this also drops accounts and viewed state, so after a downgrade only
        // the freshly inserted logged-out account remains.
        db.execSQL("DROP TABLE IF EXISTS tbl_comments");
        db.execSQL("DROP TABLE IF EXISTS tbl_posts");
        db.execSQL("DROP TABLE IF EXISTS tbl_lists");
        db.execSQL("DROP TABLE IF EXISTS tbl_viewed_new");
        db.execSQL("DROP TABLE IF EXISTS tbl_accounts");

        // Recreate tables
        onCreate(db);
    }

    /**
     * internally_visited and lists_time are not tbl_posts columns; they belong to tbl_viewed_new
     * and tbl_lists, so a query using this projection needs those tables in its FROM clause.
     */
    public static final String[] POST_COLUMNS = {"_id", "link_id",
            "parent_id", "kind", "sync_type", "likes", "num_reports",
            "num_comments", "gilded", "score", "level",
            "controversiality", "new_comment_count", "subreddit",
            "subreddit_id", "author", "timestamp", "title",
            "distinguished", "approved_by", "banned_by",
            "link_flair_text", "link_flair_css_class",
            "author_flair_text", "author_flair_css_class",
            "post_user_tag", "domain", "suggested_sort", "upvote_ratio",
            "user_reports", "contest_mode", "locked", "stickied",
            "saved", "archived", "visited", "hidden", "mod", "over_18",
            "edited", "score_hidden", "new_comment", "spoiler",
            "author_cakeday", "childIds", "childCount", "collapsed",
            "comment_filtered", "commentMoreIds", "commentMoreCount",
            "url", "raw_url", "thumbnail", "preview_url",
            "preview_width", "preview_height", "preview_infographic",
            "preview_duration", "selftext_raw", "selftext_processed",
			"selftext_processed_preview",
			"body_raw","body_processed", "internally_visited", "lists_time", "age"};
}
