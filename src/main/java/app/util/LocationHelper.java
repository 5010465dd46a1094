/*
 * Caches the last known location in default preferences and rebuilds it as a Location object on
 * demand. saveLocation records the save time, the accuracy, and the latitude and longitude as raw
 * double bits in long entries, because SharedPreferences has no double type. The getters decode
 * each value, and getLocation combines them into a Location.
 */
package app.util;

import android.content.SharedPreferences;
import android.location.Location;

import app.common.AppLog;

public final class LocationHelper {

    public static void saveLocation(double latitude, double longitude, float accuracy) {
        SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("LocationHelper").edit();
        editor.putLong("freshness", System.currentTimeMillis());
        // Double.doubleToLongBits keeps full double precision, which storing the value as a float
        // would lose.
        editor.putLong("lat", Double.doubleToLongBits(latitude));
        editor.putLong("lon", Double.doubleToLongBits(longitude));
        editor.putFloat("acc", accuracy);
        editor.apply();
    }

    public static long getFreshness() {
        return AccountPreferences.getDefaultPreferences("LocationHelper").getLong("freshness", 0);
    }

    public static double getLatitude() {
        return Double.longBitsToDouble(AccountPreferences.getDefaultPreferences("LocationHelper").getLong("lat", 0));
    }

    public static double getLongitude() {
        return Double.longBitsToDouble(AccountPreferences.getDefaultPreferences("LocationHelper").getLong("lon", 0));
    }

    public static float getAccuracy() {
        return AccountPreferences.getDefaultPreferences("LocationHelper").getFloat("acc", 0);
    }

    public static Location getLocation() {
        long freshness = getFreshness();
        double latitude = getLatitude();
        double longitude = getLongitude();
        float accuracy = getAccuracy();

        // Every getter defaults to zero, so a zero in any field counts as nothing saved; a genuine
        // reading with latitude or longitude exactly 0 is therefore also returned as null.
        if (freshness == 0 || latitude == 0 || longitude == 0 || accuracy == 0) {
            return null;
        }

        AppLog.logInfo("Returning constructed location");

        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // The save timestamp becomes the fix time of the returned Location.
        location.setTime(freshness);
        return location;
    }
}
