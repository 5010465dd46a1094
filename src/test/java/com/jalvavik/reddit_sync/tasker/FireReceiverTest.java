package com.jalvavik.reddit_sync.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.Settings2;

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
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            // The app's base URL is pointed at the local server. The finally block clears it so
            // later tests do not inherit it.
            System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
            Application context = RuntimeEnvironment.getApplication();

            Bundle settings = new Bundle();
            // The keys carry the app's package prefix. The receiver reads the subreddit and the
            // page count from this bundle.
            settings.putString("com.jalvavik.reddit_sync.dev.subreddit", "androiddev");
            settings.putInt("com.jalvavik.reddit_sync.dev.pages", 1);
            // This is the automation host's FIRE_SETTING broadcast, with the settings in its
            // BUNDLE extra.
            Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
            fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", settings);
            context.sendBroadcast(fire);
            // Idling delivers the broadcast, so the receiver has started SyncService before the
            // next line looks for it.
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(context).getNextStartedService();
            assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
            // The system does not run the service here. handleIntent runs its work directly on the
            // test thread.
            Robolectric.buildIntentService(SyncService.class, started).create().handleIntent();

            // The listing arrives on Volley's threads and is delivered on the main looper
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean synced = false;
            // Polls up to 800 times at 25 ms each, about 20 seconds, idling the main looper every
            // time so delivered responses are handled.
            for (int i = 0; i < 800 && !synced; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                for (Notification notification : shadowOf(manager).getAllNotifications()) {
                    // String.valueOf turns a missing title into "null", so the comparison cannot
                    // throw.
                    synced |= "Content synced".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
                }
            }
            assertTrue(synced);
        } finally {
            System.clearProperty(Settings2.BASE_URL_KEY);
            server.stop();
        }
    }
}
