/*
 * Opens ProfileActivity for the user named in the "user" extra, passing it on under the same key,
 * and then cancels the notification whose id arrives in "id".
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.ProfileActivity;

public class ProfileReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String user = intent.getStringExtra("user");
        Intent profileIntent = new Intent(context, ProfileActivity.class);
        profileIntent.putExtra("user", user);
        // Starting an activity from a receiver context needs a new task
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(profileIntent);
        // A missing "id" gives -1. The activity is started before the notification is cancelled.
        int id = intent.getIntExtra("id", -1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
