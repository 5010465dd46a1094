/*
 * Watches every posted notification. When blockRedditAppNotifications is on, a notification from
 * the package com.reddit.frontpage, compared ignoring case, acts as a cue: all message jobs are
 * rescheduled and that notification is removed.
 */
package com.jalvavik.reddit_sync.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.messaging.MessageJobScheduler;

import app.Settings2;

import app.common.AppLog;

public class AllNotificationService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        AppLog.logInfo("Message: " + sbn.getPackageName());

        if (sbn != null && "com.reddit.frontpage".equalsIgnoreCase(sbn.getPackageName()) && Settings2.getInstance().blockRedditAppNotifications) {
            AppLog.logInfo("GOT NOTIFICATION");
            MessageJobScheduler.rescheduleAll(this);
            cancelNotification(sbn.getKey());
        }
    }
}
