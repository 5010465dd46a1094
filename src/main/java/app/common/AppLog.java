/*
 * Thin wrappers over android.util.Log. The untagged calls use the fixed TAG, and the tagged ones
 * use the caller's tag. String.valueOf turns a null message into the text "null" before it reaches
 * Log.
 */
package app.common;

import android.util.Log;

/**
 * The app's log: plain and tagged messages on android.util.Log, and caught exceptions.
 */
public class AppLog {

    private static final String TAG = "RedditSync";

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logInfoTagged(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logWarnTagged(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logErrorTagged(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Caught exception", throwable);
    }

    /**
     * The short i and Info forms only forward to logInfo and logInfoTagged, so they log exactly as
     * those do.
     */
    public static void i(String message) {
        logInfo(message);
    }

    public static void i(String tag, String message) {
        logInfoTagged(tag, message);
    }

    public static void Info(String tag, String message) {
        logInfoTagged(tag, message);
    }
}
