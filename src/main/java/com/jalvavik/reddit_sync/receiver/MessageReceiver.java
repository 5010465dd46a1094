/*
 * Hands every broadcast it receives to MessageJobScheduler.rescheduleAll, ignoring the intent's
 * action and extras.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.messaging.MessageJobScheduler;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MessageJobScheduler.rescheduleAll(context);
    }
}
