package com.jalvavik.reddit_sync.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.jalvavik.reddit_sync.service.SyncService;

/**
 * Fired by the automation host with the plugin's saved settings: starts SyncService on them while
 * holding a wake lock, which SyncService releases through completeWakefulIntent when it is done.
 */
public class FireReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
            return;
        }

        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        // Without the settings bundle nothing is started and no wake lock is taken.
        if (bundle == null) {
            return;
        }

        Intent syncIntent = new Intent(context, SyncService.class);
        // The plugin's saved settings become the service's extras.
        syncIntent.putExtras(bundle);
        startWakefulService(context, syncIntent);
    }
}
