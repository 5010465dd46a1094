// Stands in for android.support.customtabs.CustomTabsSession (com.android.support:customtabs), which
// is not served: ties links opened in tabs to the bound browser.
package android.support.customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public final class CustomTabsSession {
    final ComponentName componentName;
    final CustomTabsCallback callback;

    CustomTabsSession(ComponentName componentName, CustomTabsCallback callback) {
        this.componentName = componentName;
        this.callback = callback;
    }

    /** Nothing is prefetched: returns false as the real session does when the call fails. */
    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }
}
