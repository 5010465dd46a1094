package com.jalvavik.reddit_sync.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.AppLog;

/**
 * A helper class to manage database creation and version management.
 */
public class MessagingDatabaseHelper extends SQLiteOpenHelper {

    //Constructor
    public MessagingDatabaseHelper(Context context) {
        // Version 11. Any change to this number drops and rebuilds both tables, so every cached
        // message and mod mail row is lost.
        super(context, "db_reddit_sync_messaging", null, 11);
    }

    //Called when no database exists in disk and the helper class needs
    //to create a new one.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create messages table
        db.execSQL("create table tbl_messages(messages_id text primary key, messages_age integer, " + "messages_type text, messages_time text);");

        // Create mod mail table
        db.execSQL("create table tbl_mod_mail(mod_mail_id text primary key, mod_mail_age integer, " + "mod_mail_type text, mod_mail_time text);");
    }

    //Called when there is a database version mismatch meaning that
    //the version of the database on disk needs to be upgraded to
    //the current version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No rows are migrated. Whatever oldVersion is, both tables are dropped and then rebuilt
        // by onCreate.
        AppLog.logInfo("Upgrading messaging db");
        db.execSQL("DROP TABLE IF EXISTS tbl_messages");
        db.execSQL("DROP TABLE IF EXISTS tbl_mod_mail");

        // Recreate tables
        onCreate(db);
    }

    //Called when there is a database version mismatch meaning that
    //the version of the database on disk needs to be downgraded to
    //the current version.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades are handled the same way as upgrades. An older schema never fails to open,
        // but its rows are discarded.
        db.execSQL("DROP TABLE IF EXISTS tbl_messages");
        db.execSQL("DROP TABLE IF EXISTS tbl_mod_mail");

        // Recreate tables
        onCreate(db);
    }
}
