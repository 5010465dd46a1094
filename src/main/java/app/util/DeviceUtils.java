package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

import com.jalvavik.reddit_sync.dev.R;

/**
 * Screen size and device kind.
 */
public class DeviceUtils {

    public static int getScreenWidth() {
        // System resources give the whole display in its current orientation, not the app window's
        // size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The width the content can use: the whole screen width. */
    public static int getAvailableWidth() {
        return getScreenWidth();
    }

    public static boolean isTablet(Context context) {
        // R.bool.tablet comes from qualified resources, so it follows the current configuration.
        return context.getResources().getBoolean(R.bool.tablet);
    }

    public static boolean isTranslucentStatusSupported(Activity activity) {
        // This depends only on the API level, 19 or later. The activity is not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** True when the window draws under the status and navigation bars. */
    public static boolean hasTranslucentBars(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        // Any one of the three flags is enough.
        return (flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) != 0;
    }
}
