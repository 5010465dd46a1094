/*
 * Reports ads as enabled only when the network is connected and the default preferences hold
 * adsEnabled as true, which defaults to false.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdsHelper {

    public static boolean areAdsEnabled(Context c) {
        if (!NetworkUtils.isNetworkConnected(c)) {
            return false;
        }

        SharedPreferences sharedPreferences = AccountPreferences.getDefaultPreferences("SyncIapHelper");
        return sharedPreferences.getBoolean("adsEnabled", false);
    }
}
