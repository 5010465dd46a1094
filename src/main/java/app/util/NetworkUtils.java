/*
 * Each check fetches the active network through one helper and treats a missing manager or network
 * as not connected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvavik.reddit_sync.RedditApplication;

/**
 * Connection state from the ConnectivityManager; the forms without a context use the
 * application's.
 */
public class NetworkUtils {

    /**
     * Null when the system gives no ConnectivityManager or there is no active network.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(RedditApplication.getAppContext());
    }

    /**
     * Needs both a connection and the Wi-Fi type, so when mobile data is the active network this
     * answers false even if Wi-Fi is also up.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork(RedditApplication.getAppContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetwork(RedditApplication.getAppContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
