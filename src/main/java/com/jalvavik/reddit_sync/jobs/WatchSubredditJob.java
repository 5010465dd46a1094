/*
 * Runs a job that posts a "has new posts" notification for two fixed subreddits, pics and
 * redditsync, without fetching anything. Each notification opens CasualActivity at that subreddit
 * with sort_new set. All work completes inside onStartJob.
 */
package com.jalvavik.reddit_sync.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import app.common.AppLog;
import app.util.IconHelper;
import app.util.NotificationChannels;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;

public class WatchSubredditJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        AppLog.logInfoTagged("WatchSubredditJob", "WatchSubredditJob started!");

        showSubredditNotification(this, "pics");
        showSubredditNotification(this, "redditsync");

        // False ends the job here, since nothing runs asynchronously.
        return false;
    }

    private static void showSubredditNotification(Context context, String sub) {
        long now = System.currentTimeMillis();
        // Adding the name's hashCode gives the two calls made in the same millisecond different
        // times and ids. It also shifts the displayed time.
        now += sub.hashCode();

        NotificationChannels.createPassiveChannel();

        NotificationCompat.Builder inboxBuilder = new NotificationCompat.Builder(context);
        inboxBuilder.setChannelId(NotificationChannels.getPassiveChannelId());

        inboxBuilder.setSmallIcon(IconHelper.getSyncIconRes());
        inboxBuilder.setWhen(now);

        inboxBuilder.setContentTitle("/r/" + sub + " has new posts");
        inboxBuilder.setTicker("/r/" + sub + " has new posts");

        Intent[] subredditIntent = {
                new Intent(context, CasualActivity.class)
        };
        subredditIntent[0].putExtra("url", "/r/" + sub);
        subredditIntent[0].putExtra("sort_new", true);
        // The cast keeps only the low 32 bits of the long. That value is both the request code and
        // the notification id, so the two notifications do not replace each other.
        int notificationId = (int) now;
        PendingIntent resultPendingIntent = PendingIntent.getActivities(context, notificationId, subredditIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        inboxBuilder.setContentIntent(resultPendingIntent);

        // Create the notification
        Notification notification = inboxBuilder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Notify with the manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * True asks for a reschedule if the system stops the job.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }
}
