// Stands in for android.support.customtabs.CustomTabsServiceConnection (com.android.support:customtabs),
// which is not served: a service connection that hands the bound browser on as a CustomTabsClient.
package android.support.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The service binder is dropped in this stub, unlike the real connection, which wraps it
        // for the client.
        onCustomTabsServiceConnected(name, new CustomTabsClient(name));
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
