/*
 * A lazily created singleton keeps the ConnectivityManager it gets from the application context.
 * isWifiConnecting reads the active network through that manager. reset drops the cached manager,
 * so the next call fetches the service again.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.NetworkUtils;

import com.jalvavik.reddit_sync.RedditApplication;

/**
 * NetworkUtils' connection checks, plus whether wifi is still connecting. The one instance holds
 * the connectivity service; reset() lets it be fetched again.
 */
public class ConnectionUtils extends NetworkUtils {
    private static ConnectionUtils instance;

    private ConnectivityManager manager;

    /**
     * Synchronized so that two first calls made at the same time still create one instance.
     */
    public static synchronized ConnectionUtils getInstance() {
        if (instance == null) {
            instance = new ConnectionUtils();
        }
        return instance;
    }

    public void reset() {
        manager = null;
    }

    private ConnectivityManager getManager() {
        if (manager == null) {
            manager = (ConnectivityManager) RedditApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return manager;
    }

    public static boolean isWifiConnecting() {
        ConnectivityManager manager = getInstance().getManager();
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only in the state between connecting and connected on wifi. A missing service or no
        // active network gives false.
        return info != null && info.isConnectedOrConnecting() && !info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
