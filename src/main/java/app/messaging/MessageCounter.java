package app.messaging;

import android.content.Context;

import app.events.MessageCountChangedEvent;

import app.util.AccountPreferences;

import app.common.AppLog;

import app.ApiClientHolder;

public final class MessageCounter {
    public static String TAG = "a";
    public static String messageCountKey = "message_count";

    private MessageCounter() {
    }

    /**
     * Check if we have any messages waiting
     */
    public static boolean hasMessages() {
        return getCount() > 0;
    }

    public static int getCount() {
        return AccountPreferences.getAccountPreferences("MessageCount").getInt(messageCountKey, 0);
    }

    public static void setCount(Context context, int count) {
        AccountPreferences.getAccountPreferences("MessageCount").edit().putInt(messageCountKey, count).apply();
        AppLog.logInfoTagged(TAG, "Count updated: " + count);

        // Notify listeners that the count changed
        ApiClientHolder.getClient().post(new MessageCountChangedEvent());
    }

    /**
     * Reset the messages count
     */
    public static void reset() {
        AccountPreferences.getAccountPreferences("MessageCount").edit().remove(messageCountKey).apply();
        AppLog.logInfoTagged(TAG, "Count reset!");

        // Notify listeners that the count changed
        ApiClientHolder.getClient().post(new MessageCountChangedEvent());
    }
}
