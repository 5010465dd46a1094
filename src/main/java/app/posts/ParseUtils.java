/*
 * Small helpers for raw post fields: a three-way flag parsed from text, cleaning of absent
 * strings, a shortened domain label, and conversion of ints and booleans to 0 or 1.
 */
package app.posts;

import android.text.TextUtils;

public final class ParseUtils {

    public static int parseTriState(final String value) {
        // The literal is the receiver of equalsIgnoreCase, so a null value safely yields 0. "TRUE"
        // gives 1 and "False" gives -1.
        if ("true".equalsIgnoreCase(value)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(value)) {
            return -1;
        }
        return 0;
    }

    public static String cleanString(final String value) {
        // The text "null" is treated the same as a missing or empty value.
        if ("null".equals(value)) {
            return null;
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value.trim();
    }

    public static String normalizeDomain(final String raw) {
        final String clean = cleanString(raw);
        if (TextUtils.isEmpty(clean)) {
            return "";
        }
        // replace removes every occurrence, not only a prefix or suffix. For example,
        // "i.imgur.com" becomes "imgur.com" and then "imgur", and "self.pics" becomes "pics".
        return (clean.startsWith("self.") ? clean.replace("self.", "") : clean)
                .replace("i.imgur", "imgur")
                .replace(".com", "")
                .replace(".net", "")
                .replace(".me", "");
    }

    public static int positiveToInt(final int value) {
        return value > 0 ? 1 : 0;
    }

    public static int boolToInt(final boolean value) {
        return value ? 1 : 0;
    }
}
