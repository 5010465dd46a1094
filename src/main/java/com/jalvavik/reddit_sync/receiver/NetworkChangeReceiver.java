/*
 * Logs a snapshot of connectivity state each time the broadcast arrives; it only writes to AppLog
 * and changes nothing.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.ConnectionUtils;

import app.common.AppLog;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo("Network changed!");
        // The four checks run one after another, so their values may come from slightly different
        // moments.
        AppLog.logInfo("Network online: " + ConnectionUtils.isNetworkConnected());
        AppLog.logInfo("Network wifi connected: " + ConnectionUtils.isWifiConnected());
        AppLog.logInfo("Network wifi connecting: " + ConnectionUtils.isWifiConnecting());
        AppLog.logInfo("Network cell data available: " + ConnectionUtils.isMobileConnected());
    }
}
