package app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Restarts the app from its launcher activity with a fresh task, so every screen is rebuilt
 * from the current settings.
 */
public class AppRestarter {

    public static void restart(Activity activity) {
        // This is null when the package has no launcher activity; addFlags would then throw.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK only takes effect together with NEW_TASK. The two drop the old back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The calling activity is finished as well.
        activity.finish();
    }

    public static void restartApp(Activity activity) {
        restart(activity);
    }
}
