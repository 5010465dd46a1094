package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.request.RequestHelper;

import flair.model.Message;

import app.api.ReadMessageRequest;

public class MarkMessageAsReadReceiver extends BroadcastReceiver {
    /**
     * The "message" extra is dereferenced without a check. If it is absent, this throws before the
     * notification is cancelled. The id defaults to -1.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Get the message
        Message message = (Message) intent.getSerializableExtra("message");

        // Mark the message as read
        RequestHelper.addListener(context, new ReadMessageRequest(context, message.type, message.id));

        // Get the notification id
        int id = intent.getIntExtra("id", -1);

        // Get the notification manager
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clear the notification
        nm.cancel(id);
    }
}
