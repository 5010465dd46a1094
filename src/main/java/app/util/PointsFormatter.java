/*
 * Formats a point count as text, abbreviating values of 10000 and above to thousands with a k
 * suffix.
 */
package app.util;

import java.text.DecimalFormat;
import java.util.Locale;

public final class PointsFormatter {

    private static DecimalFormat thousandsFormat = new DecimalFormat("#k points");
    private static DecimalFormat decimalFormat = new DecimalFormat("#.#k points");

    public static String formatPoints(int points) {
        // For example, 123456 gives "123k points", 12345 gives "12.3k points", and 99999 rounds to
        // "100k points".
        if (points >= 100000) {
            return thousandsFormat.format(points / 1000.0);
        } else if (points >= 10000) {
            return decimalFormat.format(points / 1000.0);
        } else {
            // Only exactly 1 is singular; 0 and negative values take "points".
            if (points == 1) {
                return String.format(Locale.getDefault(), "%d point", points);
            }
            return String.format(Locale.getDefault(), "%d points", points);
        }
    }

    public static String formatPointsPlain(int points) {
        if (points == 1) {
            return String.format(Locale.getDefault(), "%d point", points);
        }
        return String.format(Locale.getDefault(), "%d points", points);
    }
}
