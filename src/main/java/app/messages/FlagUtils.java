/*
 * Returns true outside Robolectric test runs and false inside them.
 */
package app.messages;

import app.common.TestEnvironment;

public final class FlagUtils {
    public static boolean isAllowed()
    {
        return !TestEnvironment.isRobolectric();
    }
}
