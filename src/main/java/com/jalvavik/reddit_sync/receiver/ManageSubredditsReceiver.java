/*
 * Opens the subreddit management activity and then cancels the notification with the fixed id
 * 2020.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.ManageActivity;

public class ManageSubredditsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent manageIntent = new Intent(context, ManageActivity.class);
        // The new-task flag is required when an activity is started from a receiver's context
        // instead of an activity.
        manageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(manageIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2020);
    }
}
