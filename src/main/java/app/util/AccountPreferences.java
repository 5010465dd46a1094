/*
 * Chooses which SharedPreferences file a setting is read from. Each account gets its own private
 * file named by its lowercased username, and markAccountSetup writes a marker key into that file.
 * The lookup methods return the account file only when that marker is present, and otherwise fall
 * back to the app-wide default preferences. The forKey argument only labels log lines, which are
 * skipped under Robolectric. All methods are static and synchronized on the class, so lookups and
 * marker writes never interleave.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvavik.reddit_sync.RedditApplication;

import app.AccountSession;
import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;

import java.util.Locale;

public final class AccountPreferences {

    public static String TAG = "aa";

    /**
     * Its presence in an account's file marks that file as set up; only whether the key exists is
     * checked, never its value.
     */
    public static String ACCOUNT_MARKER_KEY = "set";

    private AccountPreferences() {
    }

    /**
     * Stores the marker as true; an empty or null username writes nothing.
     */
    public static synchronized void markAccountSetup(String username) {
        if (!StringUtils2.isEmptyText(username)) {
            // The fixed English locale keeps the file name independent of the device language,
            // where casing rules can differ, and matches the lowercasing in getCurrentAccountKey
            // and normalizeAccount.
            username = username.toLowerCase(Locale.ENGLISH);
            RedditApplication.getAppContext().getSharedPreferences(username, Context.MODE_PRIVATE).edit().putBoolean(ACCOUNT_MARKER_KEY, true).apply();
        }
    }

    /**
     * True only when a user is signed in and that user's file already holds the marker; with no
     * username it returns false without opening any file.
     */
    public static synchronized boolean isAccountSet() {
        String username = AccountPreferences.getCurrentAccountKey();
        if (!StringUtils2.isEmptyText(username)) {
            return RedditApplication.getAppContext().getSharedPreferences(username, Context.MODE_PRIVATE).contains(ACCOUNT_MARKER_KEY);
        }
        return false;
    }

    public static synchronized String getCurrentAccountKey() {
        String username = AccountSession.getInstance().getUsername();

        // Make sure the username can be used as a shared prefs key
        if (!StringUtils2.isEmptyText(username)) {
            return username.toLowerCase(Locale.ENGLISH);
        }

        // Null means there is no signed-in account, and the lookups below then fall back to the
        // default preferences.
        return null;
    }

    /**
     * Applies the same lowercasing as getCurrentAccountKey to any name, so "SomeUser" becomes
     * "someuser"; empty or null input gives null.
     */
    public static synchronized String normalizeAccount(String username) {
        // Make sure the username can be used as a shared prefs key
        if (!StringUtils2.isEmptyText(username)) {
            return username.toLowerCase(Locale.ENGLISH);
        }

        return null;
    }

    /**
     * Returns the shared preferences for the current account
     */
    public static synchronized SharedPreferences getAccountPreferences(String forKey) {
        // Uses the application context, so it can be called without an Activity.
        return getAccountPreferences(RedditApplication.getAppContext(), forKey);
    }

    /**
     * Returns the shared preferences for the current account
     */
    public static synchronized SharedPreferences getAccountPreferences(Context c, String forKey) {
        // The account is resolved on every call, so a switch of account takes effect on the next
        // lookup.
        String username = getCurrentAccountKey();

        // Make sure the username can be used as a shared prefs key
        if (!StringUtils2.isEmptyText(username)) {
            SharedPreferences pref = c.getSharedPreferences(username, Context.MODE_PRIVATE);

            // A file without the marker is treated as unused, even if it holds other keys, and the
            // generic file is returned instead.
            if (pref.contains(ACCOUNT_MARKER_KEY)) {
                // The Robolectric check keeps these log calls out of unit test runs.
                if (!TestEnvironment.isRobolectric()) {
                    AppLog.logInfoTagged(TAG, "Returning account setting: " + forKey);
                }
                return pref;
            }
        }

        if (!TestEnvironment.isRobolectric()) {
            AppLog.logInfoTagged(TAG, "Returning generic setting: " + forKey);
        }

        // Reached when no one is signed in or the account's file lacks the marker.
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * Returns the shared preferences for another account
     */
    public static synchronized SharedPreferences getAccountPreferencesFor(Context c, String username, String forKey) {
        // Make sure the username can be used as a shared prefs key
        if (!StringUtils2.isEmptyText(username)) {
            // Callers may pass any casing, because the name is normalised to the same file name
            // that markAccountSetup wrote.
            username = normalizeAccount(username);
            SharedPreferences pref = c.getSharedPreferences(username, Context.MODE_PRIVATE);

            if (pref.contains(ACCOUNT_MARKER_KEY)) {
                if (!TestEnvironment.isRobolectric()) {
                    AppLog.logInfoTagged(TAG, "Returning account setting: " + forKey);
                }
                return pref;
            }
        }

        if (!TestEnvironment.isRobolectric()) {
            AppLog.logInfoTagged(TAG, "Returning generic setting: " + forKey);
        }

        // This is the same fallback as getAccountPreferences, so an account that was never set up
        // reads the shared defaults.
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static synchronized SharedPreferences getDefaultPreferences(String forKey) {
        return getDefaultPreferences(RedditApplication.getAppContext(), forKey);
    }

    public static synchronized SharedPreferences getDefaultPreferences(Context c, String forKey) {
        // Always returns the default file, whatever the account; forKey only labels the log entry.
        if (!TestEnvironment.isRobolectric()) {
            AppLog.logInfoTagged(TAG, "Returning default setting: " + forKey);
        }

        return PreferenceManager.getDefaultSharedPreferences(c);
    }
}
