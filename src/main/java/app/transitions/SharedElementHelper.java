/*
 * Installs separate GcSharedElementCallback instances as an activity's enter and exit callbacks;
 * does nothing below Lollipop (API 21).
 */
package app.transitions;

import android.os.Build;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public final class SharedElementHelper {
    public static void installCallbacks(BaseActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        activity.setEnterSharedElementCallback(new GcSharedElementCallback());
        activity.setExitSharedElementCallback(new GcSharedElementCallback());
    }
}
