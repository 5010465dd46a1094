/*
 * Deletes the file whose path arrives in the "url" extra, if that file exists, and then cancels
 * the notification named by the "id" extra.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class DeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        File video = new File(url);
        if (video != null && video.exists()) {
            video.delete();
        }

        // Get the notification id
        int id = intent.getIntExtra("id", -1);

        // Cancel the notification
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When no "id" extra was sent, the default -1 is passed to cancel.
        nm.cancel(id);
    }
}
