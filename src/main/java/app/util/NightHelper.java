/*
 * Holds night-mode state in two static fields: savedMode is the value stored under "mode_night",
 * and currentMode is the mode in effect, where 2 means night. A stored 0 is treated as 1. loadMode
 * must run before the getters return meaningful values. setMode persists a new mode, reloads it
 * and reinitialises span styles. When automatic night mode is on and night is saved, currentMode
 * follows the configured time window through isNightTimeAt.
 */
package app.util;

import android.content.Context;
import android.preference.PreferenceManager;

import app.Settings2;
import app.SpanStyles;
import app.common.AppLog;

import java.util.Calendar;
import java.util.Date;

public class NightHelper {

    private static int savedMode;
    private static int currentMode;

    public static void loadMode(Context context) {
        // Load up the saved mode
        currentMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("mode_night", Integer.toString(1)));
        // A stored 0 and a missing key both end up as 1; parseInt throws if the stored string is
        // not a number.
        if (currentMode == 0) {
            currentMode = 1;
        }

        // Record the saved mode
        savedMode = currentMode;

        // Only a saved night mode is adjusted: inside the window it stays 2, and outside it drops
        // to 1, while savedMode keeps 2 so the user's choice is preserved.
        if (currentMode == 2 && Settings2.getInstance().autoNightMode) {
            if (isNightTime()) {
                currentMode = 2;
            } else {
                currentMode = 1;
            }
        }
    }

    public static void setMode(Context context, int mode) {
        AppLog.logInfoTagged("NightHelper", "Setting night mode: " + currentMode);

        // Normalising 0 to 1 before saving matches the same rule in loadMode.
        if (mode == 0) {
            mode = 1;
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mode_night", Integer.toString(mode)).apply();
        // Reloading recomputes currentMode, including the automatic time check, before the span
        // styles are reinitialised.
        loadMode(context);
        SpanStyles.getInstance().initSpans();
    }

    public static boolean isNightTime() {
        return isNightTimeAt(Calendar.getInstance().getTime());
    }

    /**
     * Returns false whenever automatic night mode is off, regardless of the time.
     */
    public static boolean isNightTimeAt(Date date) {
        int startHour = Settings2.getInstance().timeRangeStartHour;
        int startMinute = Settings2.getInstance().timeRangeStartMinute;
        int endHour = Settings2.getInstance().timeRangeEndHour;
        int endMinute = Settings2.getInstance().timeRangeEndMinute;

        if (!Settings2.getInstance().autoNightMode) {
            return false;
        }

        try {
            // Start and end are built on today's date at the configured hour and minute, with
            // seconds zeroed.
            Calendar startTime = Calendar.getInstance();
            startTime.set(Calendar.HOUR_OF_DAY, startHour);
            startTime.set(Calendar.MINUTE, startMinute);
            startTime.set(Calendar.SECOND, 0);

            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, endHour);
            endTime.set(Calendar.MINUTE, endMinute);
            endTime.set(Calendar.SECOND, 0);

            AppLog.logInfoTagged("NightHelper", "startHour: " + startHour);
            AppLog.logInfoTagged("NightHelper", "endHour: " + endHour);

            // The night period ends on the following day
            if (endHour < startHour) {
                AppLog.logInfoTagged("NightHelper", "Setting the end to tomorrow");
                // For example, a window from 22:00 to 06:00 gets an end time of 06:00 tomorrow.
                endTime.add(Calendar.DAY_OF_MONTH, 1);

                // If we're past midnight but before the end time
                if (date.getHours() < endHour || (date.getHours() == endHour && date.getMinutes() < endMinute)) {
                    AppLog.logInfoTagged("NightHelper", "Adding a day to the input date");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Shifting the input forward one day moves, for example, 02:00 today to 02:00
                    // tomorrow, which lies between 22:00 today and 06:00 tomorrow and so counts as
                    // night.
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    date = cal.getTime();
                }
            }

            // Both bounds are exclusive, and start and end carry today's date, so an input from
            // another day falls outside unless it was shifted above.
            if (date.after(startTime.getTime()) && date.before(endTime.getTime())) {
                return true;
            }
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }

        return false;
    }

    public static int getSavedMode() {
        return savedMode;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    public static boolean isNightModeOn() {
        return currentMode == 2;
    }
}
