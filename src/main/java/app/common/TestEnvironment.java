package app.common;

import android.os.Build;

/**
 * Tells whether the app runs under Robolectric rather than on a device.
 */
public class TestEnvironment {

    public static boolean isRobolectric() {
        // The constant comes first, so a null fingerprint gives false instead of throwing.
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
