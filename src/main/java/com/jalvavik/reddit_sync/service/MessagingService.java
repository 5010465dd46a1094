/*
 * A started service that checks the signed-in account's inbox and posts notifications. Each start
 * runs a chain of Volley requests: first an unread count; then, if the count is above zero, the
 * message list, which is handed to MessageNotifier; then, unless the start asked for push, a mod
 * mail check that builds its own notification. The push flag is a field read by the later
 * callbacks, so a new start overwrites it for any chain still in flight. Every path, the error
 * listeners included, ends in finishService.
 */
package com.jalvavik.reddit_sync.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import app.util.AccountPreferences;

import flair.model.Message;

import app.api.MessageListRequest;
import app.api.UnreadModMailRequest;
import app.api.InboxCountRequest;

import app.AccountSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import app.common.AppLog;
import org.apache.commons.lang3.ArrayUtils;
import app.request.RequestHelper;
import app.messaging.MessageNotifier;

public class MessagingService extends Service {
    private boolean push;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Push mode skips the mod mail step. A null intent, as on a sticky restart, counts as
        // not push.
        push = intent != null && intent.getBooleanExtra("push", false);

        // The check chain starts on every start request, after push is read.
        if (AccountSession.hasRefreshToken(this)) {
            AppLog.logInfoTagged("MessagingService", "Message service created ");
            // Returns at once; the rest of the chain runs in the request callbacks.
            checkMessagesIfNeeded();
        } else {
            AppLog.logInfoTagged("MessagingService", "Not logged in, skipping");
            finishService();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLog.logInfoTagged("MessagingService", "MessagingService started!");
    }

    /**
     * Read from the message-list callback, so it reflects the most recent start request at the
     * time the response arrives.
     */
    boolean isPushRequested() {
        return push;
    }

    private void checkMessagesIfNeeded() {
        AppLog.logInfoTagged("MessagingService", "Checking if we should check messages");

        // The count listener is raw-typed, so the response is cast to Integer; a null or zero
        // count ends the chain without fetching any messages.
        RequestHelper.addListener(this, new InboxCountRequest(this, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleCount((Integer) response);
            }

            public void handleCount(Integer response) {
                if (response != null && response > 0) {
                    // There is new mail!
                    AppLog.logInfoTagged("MessagingService", "There are messages to grab!");

                    fetchMessages();
                } else {
                    // There is no mail :(
                    AppLog.logInfoTagged("MessagingService", "There are no messages to grab...");

                    finishService();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                finishService();
            }
        }));
    }

    private void fetchMessages() {
        AppLog.logInfoTagged("MessagingService", "Checking messages inner");

        RequestHelper.addListener(this, new MessageListRequest(this, 1, null, new Response.Listener<Message[]>() {
            @Override
            public void onResponse(Message[] response) {
                handleMessages(response);
            }

            public void handleMessages(Message[] response) {
                // Check messages
                AppLog.logInfoTagged("MessagingService", "New messages: " + ArrayUtils.getLength(response));
                // notifyMessages gets the array exactly as delivered; the log line above uses
                // ArrayUtils.getLength, which counts a null array as 0.
                MessageNotifier.notifyMessages(MessagingService.this, response);

                // Check mod mail unless this was a push request
                if (!isPushRequested()) {
                    checkModMail();
                } else {
                    finishService();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                finishService();
            }
        }));
    }

    private void checkModMail() {
        // Accounts without moderated subreddits never request mod mail.
        if (!AccountSession.hasModSubs(this)) {
            finishService();
            return;
        }

        // Mod mail check
        boolean modMail = AccountPreferences.getAccountPreferences(
                this, "MessagingService"
        ).getBoolean("message_mod_mail", false);
        // The message_mod_mail account preference defaults to false, so the mod mail check is
        // opt-in.
        if (!modMail) {
            AppLog.logInfoTagged("MessagingService", "Mod mail check skipped.");
            finishService();
            return;
        }

        AppLog.logInfo("Checking Mod mail");

        RequestHelper.addListener(this, new UnreadModMailRequest(this, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleModMail((String) response);
            }

            public void handleModMail(String response) {
                AppLog.logInfoTagged("MessagingService", "Mod mail body: " + response);

                // A null body posts nothing but still finishes. The count is the number of pieces
                // between "<br/><br/>" separators: "a<br/><br/>b" gives 2, and an empty body still
                // gives 1 because split returns one empty piece.
                if (response != null) {
                    // Count mod mails
                    int number = response.split("<br/><br/>").length;

                    // Create intent
                    int iNotification = (int) System.currentTimeMillis();
                    // The PendingIntent request code is the current time cut to an int, so
                    // successive notifications get distinct intents; FLAG_UPDATE_CURRENT refreshes
                    // the extras if a code repeats.
                    Intent[] intents = new Intent[]{new Intent(MessagingService.this, MessagingActivity.class)};
                    intents[0].putExtra("section", 7);
                    PendingIntent pendingIntent = PendingIntent.getActivities(
                            MessagingService.this, iNotification, intents, PendingIntent.FLAG_UPDATE_CURRENT
                    );

                    // Create notification
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MessagingService.this);
                    builder.setSmallIcon(R.drawable.ic_security_white_24dp);
                    builder.setWhen(System.currentTimeMillis());
                    // The piece count from above is shown as the notification number.
                    builder.setNumber(number);
                    builder.setContentTitle("Sync for reddit ModMail");

                    // Set ticker
                    builder.setTicker("New ModMail");
                    builder.setContentText("New ModMail");
                    builder.setContentIntent(pendingIntent);

                    // Add big style text
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(
                            ContentUtils.htmlToText(ContentUtils.formatComment((String) null, response))
                    ));

                    // Set priority
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    Notification notification = builder.build();
                    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // Notification Settings
                    boolean notifySound = AccountPreferences.getAccountPreferences(
                            MessagingService.this, "MessagingService"
                    ).getBoolean("message_sound", true);
                    // Sound and LED both default to on when the account preference is unset.
                    if (notifySound) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }

                    // Turn on LED
                    boolean notifyLED = AccountPreferences.getAccountPreferences(
                            MessagingService.this, "MessagingService"
                    ).getBoolean("message_led", true);
                    if (notifyLED) {
                        // The light blinks 250 ms on and 1000 ms off in the given ARGB color; the
                        // LED fields take effect only with FLAG_SHOW_LIGHTS set.
                        notification.ledARGB = 0xFFFF6600;
                        notification.ledOnMS = 250;
                        notification.ledOffMS = 1000;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    }

                    // Send notification
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Mod mail always uses notification id 1. Cancelling first removes the
                    // previous notification, so the new one is posted fresh instead of updating
                    // it.
                    mNotificationManager.cancel(1);
                    mNotificationManager.notify(1, notification);
                }

                // Finished
                finishService();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                finishService();
            }
        }));
    }

    /**
     * The shared end of every path in the chain; it only writes a log line.
     */
    void finishService() {
        AppLog.logInfoTagged("MessagingService", "MessagingService finishing");
    }
}
