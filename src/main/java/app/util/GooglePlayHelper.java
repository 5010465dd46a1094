/*
 * Answers two separate questions about Google Play services: whether their use is switched on by a
 * stored "gps_enabled" flag, which is reported as false while offline, and whether the services
 * are installed and usable on this device.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class GooglePlayHelper {

    public static boolean isGooglePlayEnabled(Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return false;
        } else {
            return AccountPreferences.getDefaultPreferences("GooglePlayServicesHelper").getBoolean("gps_enabled", false);
        }
    }

    public static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
