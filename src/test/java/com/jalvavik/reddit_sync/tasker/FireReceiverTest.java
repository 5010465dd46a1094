/*
 * Checks the automation-host entry point end to end. A FIRE_SETTING broadcast carrying subreddit
 * and page settings must start SyncService, which then syncs that subreddit from a RedditApiServer
 * that serves files from stubs/data. The test plants an old listing entry and runs the service by
 * hand. It then polls the main looper until the service stops itself, and reads the provider to
 * confirm the old entry is gone and the new listing is stored in the chosen sort's order. The
 * finally block resets the global base URL and settings so later tests see the defaults.
 */
package com.jalvavik.reddit_sync.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import app.Settings2;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.provider.SyncDatabaseHelper;
import com.jalvavik.reddit_sync.service.SyncService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redditapi.RedditApiServer;

@RunWith(RobolectricTestRunner.class)
public class FireReceiverTest {

    @Test
    public void theAutomationHostsFireSyncsTheSubreddit() throws Exception {
        // Serves the files under stubs/data; the app is pointed at it through the base-URL system
        // property set below.
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
            Application context = RuntimeEnvironment.getApplication();
            // Set directly on the settings singleton. The last assertion expects the stored order
            // to follow this top-of-all-time sort.
            Settings2.getInstance().syncSortTime = Pair.create("top", "t=all"); // the sync's sort setting

            Bundle settings = new Bundle();
            // The subreddit and page count travel under the app's own keys, inside the host's
            // standard bundle extra.
            settings.putString("com.jalvavik.reddit_sync.dev.subreddit", "androiddev");
            settings.putInt("com.jalvavik.reddit_sync.dev.pages", 1);
            Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
            fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", settings);
            context.sendBroadcast(fire);
            // Delivers the broadcast to the receiver, which only queues a service start; that
            // start is read back further down.
            shadowOf(Looper.getMainLooper()).idle();

            // A post the subreddit's listing no longer holds, left from an earlier sync
            ContentValues post = new ContentValues();
            post.put("_id", "gone1");
            post.put("title", "Gone");
            ContentValues entry = new ContentValues();
            entry.put("lists_id", "androiddev");
            entry.put("lists_post_id", "gone1");
            // Stamped with the current time and list position 1, so only the sync replacing the
            // list can remove it.
            entry.put("lists_age", SyncDatabaseHelper.getNowTimestamp());
            entry.put("lists_time", 1);
            // A single bulk insert to the multiple-posts URI carries both the post row and its
            // list row.
            context.getContentResolver().bulkInsert(RedditProvider.multiplePostsUri, new ContentValues[]{post, entry});

            Intent started = shadowOf(context).getNextStartedService();
            assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
            // Started as the system starts it: the intent runs on the service's own worker thread,
            // and the service stops itself when that returns
            SyncService service = Robolectric.buildService(SyncService.class, started).create().get();
            // buildService(...).create() only runs onCreate, so the start command is delivered by
            // hand with start id 1.
            service.onStartCommand(started, 0, 1);

            // The listing arrives on Volley's threads and is delivered on the main looper
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean synced = false;
            // Up to 800 rounds of 25 ms, about 20 seconds. Each round drains the main looper so
            // the responses Volley delivers there can run, and the loop ends as soon as the
            // service stops itself.
            for (int i = 0; i < 800 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                for (Notification notification : shadowOf(manager).getAllNotifications()) {
                    // Checked on every round and kept with |=, so a notification seen once still
                    // counts even if it is gone by the end.
                    synced |= "Content synced".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
                }
            }
            // The service stops only once the sync has ended
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertTrue(synced);

            // The first page replaced the subreddit's old list
            Cursor left = context.getContentResolver().query(RedditProvider.postCountUri, null,
                    "lists_id=? AND lists_post_id=?", new String[]{"androiddev", "gone1"}, null);
            assertEquals(0, left.getCount());
            left.close();
            // in the sort setting's order: top of all time, the highest score first
            Cursor stored = context.getContentResolver().query(RedditProvider.postCountUri, new String[]{"lists_post_id"},
                    "lists_id=?", new String[]{"androiddev"}, "lists_time ASC");
            assertTrue(stored.moveToFirst());
            // With lists_time ascending, the first row is the list's first position, and p008 is
            // the id expected to lead the top sort.
            assertEquals("p008", stored.getString(0));
            stored.close();
        } finally {
            // Runs even when an assertion fails: the system property is cleared, the settings are
            // reloaded without it, and then the server is stopped.
            System.clearProperty(Settings2.BASE_URL_KEY);
            Settings2.getInstance().reload();
            server.stop();
        }
    }
}
