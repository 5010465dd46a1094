/*
 * Tracks an API rate limit in the "OAuthRateHelper" preferences. updateFromResponse reads the
 * date, reset and remaining headers from a response and stores the remaining-call count, an
 * absolute reset time and the server date. isCallAllowed checks those values before a request, and
 * clearRateState removes them. All methods are synchronized on the class, so the
 * read-compare-write in saveRateState doesn't interleave with other updates or checks.
 */
package app.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.AccountSession;
import app.util.AccountPreferences;
import app.util.EventTracker;

import com.android.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class RateLimitHelper {

    /**
     * Preference keys shared by the save, read and clear methods.
     */
    public static String resetTimeKey = "RATE_RESET_TIME";
    public static String remainingCallsKey = "RATE_REMAINING_CALLS";
    public static String lastUpdatedKey = "RATE_LAST_UPDATED";

    public synchronized static void updateFromResponse(NetworkResponse response, String path) {
        // A response without headers leaves the stored state as it was.
        if (response == null || response.headers == null || response.headers.size() == 0) {
            return;
        }

        int remainingCalls;
        long resetTime;
        Date lastUpdated;

        try {
            String dateString = response.headers.get("date");
            String resetString = response.headers.get("x-ratelimit-reset");
            String remainingString = response.headers.get("x-ratelimit-remaining");

            // All three headers are required, and if any one is missing or empty nothing is
            // stored.
            if (TextUtils.isEmpty(dateString) || TextUtils.isEmpty(remainingString) || TextUtils.isEmpty(resetString)) {
                return;
            }

            // A reset value that isn't an integer throws and is dropped by the catch. Remaining is
            // parsed as a float and truncated, so "598.0" becomes 598.
            int resetSeconds = Integer.parseInt(resetString);
            remainingCalls = (int) Float.parseFloat(remainingString);

            // The reset time is "delta-seconds", so it will change for each request until the
            // rate limit reset. So calculate the time as now + delta-seconds
            resetTime = System.currentTimeMillis() + (1000 * resetSeconds);

            // Parses the HTTP date format with the US locale, so English day and month names parse
            // on any device locale.
            lastUpdated = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                    .parse(dateString);

            saveRateState(path, lastUpdated, resetTime, remainingCalls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized static long getResetTime() {
        SharedPreferences prefs = AccountPreferences.getDefaultPreferences("OAuthRateHelper");
        // With nothing stored, the reset time is not after the moment isCallAllowed read, and
        // remaining defaults to 600, so the call is allowed.
        return prefs.getLong(resetTimeKey, System.currentTimeMillis());
    }

    private synchronized static int getRemainingCalls() {
        SharedPreferences prefs = AccountPreferences.getDefaultPreferences("OAuthRateHelper");
        return prefs.getInt(remainingCallsKey, 600);
    }

    private synchronized static Date getLastUpdated() {
        SharedPreferences prefs = AccountPreferences.getDefaultPreferences("OAuthRateHelper");
        // Defaults to epoch 0, so the first response is always stored.
        return new Date(prefs.getLong(lastUpdatedKey, 0));
    }

    public synchronized static void clearRateState() {
        SharedPreferences prefs = AccountPreferences.getDefaultPreferences("OAuthRateHelper");

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(resetTimeKey);
        editor.remove(remainingCallsKey);
        editor.remove(lastUpdatedKey);
        // apply writes to disk in the background, but later reads through these preferences
        // already see the removal.
        editor.apply();
    }

    private synchronized static void saveRateState(String path, Date lastUpdated, long resetTime, int remainingCalls) {
        Date previousUpdate = getLastUpdated();
        // Skips responses whose server date is older than the stored one, so a slow reply that
        // arrives late can't overwrite newer counts. Equal dates are accepted because the header
        // only has whole-second resolution.
        if (lastUpdated.after(previousUpdate) || lastUpdated.equals(previousUpdate)) {
            SharedPreferences prefs = AccountPreferences.getDefaultPreferences("OAuthRateHelper");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(resetTimeKey, resetTime);
            editor.putInt(remainingCallsKey, remainingCalls);
            editor.putLong(lastUpdatedKey, lastUpdated.getTime());
            editor.apply();
        }
    }

    public synchronized static boolean isCallAllowed(String path) {
        // Logged-out sessions are never limited.
        if (!AccountSession.getInstance().isLoggedIn()) {
            return true;
        }

        boolean val = true;
        long currentDate = System.currentTimeMillis();
        // Limits only apply until the stored reset time has passed
        if (currentDate < getResetTime()) {
            if (getRemainingCalls() <= 0) {
                val = false;

                // Track that the user has been denied a call
                EventTracker.trackEvent("Errors", "Rate limiting", "No remaining calls");
            } else {
                val = true;
            }
        }

        return val;
    }
}
