// Stands in for android.support.customtabs.CustomTabsClient (com.android.support:customtabs), which
// is not served. Binding to the browser's custom-tabs service is real; the calls into that service
// (warmup, prefetching) are not made, since its interface isn't served either.
package android.support.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CustomTabsClient {
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final ComponentName componentName;

    CustomTabsClient(ComponentName componentName) {
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /** The browser is not warmed up: returns false as the real client does when the call fails. */
    public boolean warmup(long flags) {
        return false;
    }

    /**
     * This always gives a session and never null, unlike the real client, which returns null when
     * the browser refuses the session.
     */
    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession(componentName, callback);
    }
}
