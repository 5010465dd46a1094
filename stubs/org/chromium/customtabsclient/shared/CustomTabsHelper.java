// Stands in for the custom-tabs sample's CustomTabsHelper (org.chromium.customtabsclient.shared),
// which is not served: finds an installed browser that offers a custom-tabs service.
package org.chromium.customtabsclient.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class CustomTabsHelper {
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * Returns the default browser's package when it offers custom tabs, else the first browser
     * that does, else null.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;
        // Unlike the sample's helper, nothing is cached and no Chrome channel is preferred over
        // the first match.
        String first = null;
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                if (packageName.equals(defaultPackage)) {
                    return packageName;
                }
                if (first == null) {
                    first = packageName;
                }
            }
        }
        return first;
    }
}
