/*
 * Turns a past time in Unix seconds into a short English age string, measured against the current
 * clock. Both methods walk the same descending thresholds (year, day, hour, minute) and use
 * integer division, so each unit is truncated. Both return null for a zero input.
 */
package app.util;

import app.common.AppLog;

public final class AccountAgeFormatter {
    public static String getAccountAge(long createdUtc) {
        if (createdUtc == 0L) {
            return null;
        }
        // The clock is in milliseconds, so it is divided by 1000 to match the seconds-based input.
        // A future timestamp gives a negative difference, which falls through to the "just now"
        // branch.
        long currentTimeMillis = (System.currentTimeMillis() / 1000) - createdUtc;
        AppLog.logInfo("Diff: " + currentTimeMillis);
        String prefix = "redditor for ";
        if (currentTimeMillis >= 31536000L) {
            // A year is taken as 365 days (31,536,000 s). For example, 40,000,000 s gives 1, so
            // the result reads "1 year" with no plural s.
            long years = currentTimeMillis / 60 / 60 / 24 / 365;
            return prefix + years + " year" + (years > 1L ? "s" : "");
        } else if (currentTimeMillis >= 86400L) {
            long days = currentTimeMillis / 60 / 60 / 24;
            return prefix + days + " day" + (days > 1L ? "s" : "");
        } else if (currentTimeMillis >= 3600L) {
            long hours = currentTimeMillis / 60 / 60;
            return prefix + hours + " hour" + (hours > 1L ? "s" : "");
        } else if (currentTimeMillis < 60) {
            return "redditor for just now";
        } else {
            long minutes = currentTimeMillis / 60;
            return prefix + minutes + " minute" + (minutes > 1L ? "s" : "");
        }
    }

    public static String getTimeAgo(long timestamp) {
        if (timestamp == 0L) {
            return null;
        }
        String str;
        // Truncation works the same way here: 90,000 s is at least 86,400, so it yields "1 day
        // ago", and 7,200 s yields "2 hours ago". Anything under 60 s, including a negative
        // difference, becomes "less than a minute ago".
        long currentTimeMillis = (System.currentTimeMillis() / 1000) - timestamp;
        if (currentTimeMillis >= 31536000L) {
            long years = currentTimeMillis / 60 / 60 / 24 / 365;
            return years + " year" + (years > 1L ? "s" : "") + " ago";
        } else if (currentTimeMillis >= 86400L) {
            long days = currentTimeMillis / 60 / 60 / 24;
            str = (currentTimeMillis / 86400) + " day" + (days > 1L ? "s" : "") + " ago";
        } else if (currentTimeMillis >= 3600L) {
            long hours = currentTimeMillis / 60 / 60;
            str = hours + " hour" + (hours > 1L ? "s" : "") + " ago";
        } else if (currentTimeMillis >= 60) {
            long minutes = currentTimeMillis / 60;
            return minutes + " minute" + (minutes > 1L ? "s" : "") + " ago";
        } else {
            str = "less than a minute ago";
        }
        return str;
    }
}
