package app.util;

import android.util.Log;

/**
 * Records events and caught exceptions for crash reports; here they go to the device log.
 */
public class CrashLogger {

    private static final String TAG = "CrashLogger";

    public static void logEvent(int priority, String key, String value) {
        // The key is used as the log tag. String.valueOf turns a null value into "null", because
        // println rejects a null message.
        Log.println(priority, key, String.valueOf(value));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
