// Stands in for android.support.customtabs.CustomTabsCallback (com.android.support:customtabs),
// which is not served: receives the browser's navigation events for a session.
package android.support.customtabs;

import android.os.Bundle;

public class CustomTabsCallback {
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }
}
