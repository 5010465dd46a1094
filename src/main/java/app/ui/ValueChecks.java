/*
 * Tests whether an int equals 0 or 1; any other value gives false.
 */
package app.ui;

public final class ValueChecks {

    public static boolean isZeroOrOne(int x) {
        return x == 0 || x == 1;
    }

}
