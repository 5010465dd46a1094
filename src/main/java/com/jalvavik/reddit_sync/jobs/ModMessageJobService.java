/*
 * Runs a job that fetches unread modmail and, when a body arrives, posts one maximum-priority
 * notification that opens MessagingActivity. The job proceeds only when a refresh token is stored.
 * checkModMail sends the request, and its listener builds the notification from the returned text,
 * counting messages by the double line breaks between them. Sound and LED follow the account's
 * message_sound and message_led preferences.
 */
package com.jalvavik.reddit_sync.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import app.api.UnreadModMailRequest;
import app.common.AppLog;
import app.request.RequestHelper;
import app.util.AccountPreferences;

import app.request2.BaseRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import app.AccountSession;

public class ModMessageJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        AppLog.logInfo("ModMessageJobService started!");

        if (AccountSession.hasRefreshToken(this)) {
            checkModMail(jobParameters);

            return true;
        } else {
            AppLog.logInfo("Not logged in, skipping");
            return false;
        }
    }

    private void checkModMail(final JobParameters jobParameters) {
        AppLog.logInfo("Checking Mod mail");

        BaseRequest request = new UnreadModMailRequest(this, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                handleModMail((String) result);
            }

            public void handleModMail(String modMail) {
                AppLog.logInfo("Mod mail body: " + modMail);

                // A null body posts nothing and finishes like any other answer below.
                if (modMail != null) {
                    // The current time in milliseconds is cut to an int. It serves only as the
                    // pending intent's request code; the notification itself is always posted
                    // under id 1.
                    int notificationId = (int) System.currentTimeMillis();
                    // Example: "a<br/><br/>b" counts 2, and a body with no separator counts 1.
                    // split drops trailing empty pieces, so "a<br/><br/>" also counts 1.
                    int messageCount = modMail.split("<br/><br/>").length;

                    Intent[] messagingActivity = {
                            new Intent(ModMessageJobService.this, MessagingActivity.class)
                    };
                    messagingActivity[0].putExtra("section", 7);

                    PendingIntent resultPendingIntent = PendingIntent.getActivities(ModMessageJobService.this, notificationId, messagingActivity, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder inboxBuilder = new NotificationCompat.Builder(ModMessageJobService.this);

                    inboxBuilder.setSmallIcon(R.drawable.ic_security_white_24dp);
                    inboxBuilder.setWhen(System.currentTimeMillis());
                    inboxBuilder.setNumber(messageCount);
                    inboxBuilder.setContentTitle("Sync for reddit ModMail");
                    inboxBuilder.setTicker("New ModMail");
                    inboxBuilder.setContentText("New ModMail");
                    inboxBuilder.setContentIntent(resultPendingIntent);
                    // The expanded view shows the body passed through formatComment with a null
                    // first argument and then converted from HTML to plain text.
                    inboxBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(ContentUtils.htmlToText(ContentUtils.formatComment((String) null, modMail))));
                    inboxBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                    // Create the notification
                    Notification notification = inboxBuilder.build();

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // Both preferences default to true, so sound and lights stay on unless the
                    // account's settings turn them off.
                    if (AccountPreferences.getAccountPreferences(ModMessageJobService.this, "MessagingService").getBoolean("message_sound", true)) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }

                    if (AccountPreferences.getAccountPreferences(ModMessageJobService.this, "MessagingService").getBoolean("message_led", true)) {
                        notification.ledARGB = 0xFFFF6600;
                        // The LED blinks 250 ms on and 1000 ms off.
                        notification.ledOnMS = 250;
                        notification.ledOffMS = 1000;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    }

                    // Notify with the manager
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Because the id is fixed at 1, each run's notification replaces the previous
                    // one. The old one is cancelled before the new one is posted.
                    notificationManager.cancel(1);
                    notificationManager.notify(1, notification);
                }

                // As in MessageJobService, an answer needs no reschedule and an error below asks
                // for one, so the check is retried with the dispatcher's backoff.
                finishJob(jobParameters, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                finishJob(jobParameters, true);
            }
        });

        RequestHelper.addListener(this, request);
    }

    void finishJob(JobParameters jobParameters, boolean needsReschedule) {
        jobFinished(jobParameters, needsReschedule);
    }

    /**
     * True asks for a reschedule if the system stops the job before finishJob runs.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
