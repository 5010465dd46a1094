/*
 * Runs the message-check job services under Robolectric against a StandIn server and checks what
 * reaches the notification manager and the server. Each test signs in a fixed account first and
 * signs out afterwards, so the jobs run with an active session. checkMessages starts the message
 * job and polls until the first message's notification is posted. The later tests act on that
 * notification's actions by replaying their saved broadcast intents. The mod-mail test instead
 * reads the shadow job service's finished and reschedule flags.
 */
package com.jalvavik.reddit_sync.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.AccountSession;
import app.Settings2;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import redditapi.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationsTest {

    /**
     * A new server is started for each test and stopped in stop(), after the session has been
     * reset.
     */
    private StandIn standIn;
    private Context context;
    /**
     * Shadow of the real notification manager, so tests can read posted notifications by their id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        standIn = StandIn.start();
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Gives the jobs a signed-in account with a refresh token and one subreddit to check
        // messages for.
        AccountSession.getInstance().updateSession("sample_user", "standin-refresh-1", new String[]{"androiddev"}, new String[0], true);
    }

    @After
    public void stop() {
        // AccountSession is a singleton that outlives each test, so it is put back to a logged-out
        // state here rather than left holding this account.
        AccountSession.getInstance().updateSession("Logged out", null, new String[0], new String[0], false);
        standIn.stop();
    }

    /** Runs a message check as the job scheduler would and returns the first message's notification. */
    private Notification checkMessages() throws Exception {
        MessageJobService job = Robolectric.setupService(MessageJobService.class);
        // A true return from onStartJob means the work goes on in the background, so its result is
        // polled for below rather than read at once.
        assertTrue(job.onStartJob((android.app.job.JobParameters) null));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Notifications are looked up by the hash code of the message id string, so this
                // polls until that message's notification exists.
                return notifications.getNotification("q001".hashCode()) != null;
            }
        });
        return notifications.getNotification("q001".hashCode());
    }

    @Test
    public void aMessageCheckPostsTheUnreadMessages() throws Exception {
        Notification message = checkMessages();
        assertEquals("Your cat photo", message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(message.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Could I use your sunset photo"));
        // The notification under id 0 carries the count of all new messages in its sub-text,
        // separate from the per-message one.
        assertEquals("2 new messages", notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
    }

    @Test
    public void aModMailCheckAsksForARetryOnlyWhenItFails() throws Exception {
        ModMessageJobService answered = Robolectric.setupService(ModMessageJobService.class);
        assertTrue(answered.onStartJob((android.app.job.JobParameters) null));
        // The first run uses the working base URL, so it finishes without asking to be
        // rescheduled.
        waitFor(() -> shadowOf(answered).getIsJobFinished());
        assertFalse(shadowOf(answered).getIsRescheduleNeeded());

        // An address where the stand-in answers nothing but errors
        System.setProperty(Settings2.BASE_URL_KEY, standIn.server.getBaseUrl() + "nowhere/");
        // A new service instance, so its finished and reschedule flags do not mix with the first
        // run's.
        ModMessageJobService failed = Robolectric.setupService(ModMessageJobService.class);
        assertTrue(failed.onStartJob((android.app.job.JobParameters) null));
        waitFor(() -> shadowOf(failed).getIsJobFinished());
        // A check that fails must end the job with a reschedule request, so JobScheduler runs it
        // again.
        assertTrue(shadowOf(failed).getIsRescheduleNeeded());
    }

    @Test
    public void replyingAndMarkingReadFromTheNotificationReachTheStandIn() throws Exception {
        Notification message = checkMessages();

        // Reply: the reply action's broadcast, with the typed text as the system adds it
        Notification.Action reply = message.actions[1];
        // Index 1 is taken as the reply action and index 0 as mark-as-read. The saved intent is
        // the broadcast that the action's PendingIntent would send.
        Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("reply_key", "Sure, go ahead");
        // addResultsToIntent stores the typed text under reply_key, the way the system does when
        // the user replies from the shade.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replyIntent, typed);
        context.sendBroadcast(replyIntent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The reply has reached the server once the server's sent listing contains the
                // typed text.
                return standIn.read("message/sent.json").contains("Sure, go ahead");
            }
        });

        // Mark as read: the message leaves the unread box and its notification goes away
        context.sendBroadcast(shadowOf(message.actions[0].actionIntent).getSavedIntent());
        // Polls until the server reports the read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Marking the message read has landed once its id is gone from the server's unread
                // listing.
                return !standIn.read("message/unread.json").contains("q001");
            }
        });
        // The per-message notification is cancelled as part of marking the message read.
        assertNull(notifications.getNotification("q001".hashCode()));
        assertFalse(standIn.read("message/unread.json").contains("Your cat photo"));
    }
}
