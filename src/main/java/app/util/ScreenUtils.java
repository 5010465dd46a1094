package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.WindowManager;

import com.jalvavik.reddit_sync.dev.R;

/**
 * Bar sizes and the screen's layout state.
 */
public class ScreenUtils {

    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        // This is false when the theme lacks the attribute, and the size is then 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The dimension is converted to whole pixels for the context's display metrics.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        // The platform dimension is looked up by name. An id of 0 means it is absent, and the
        // height is then 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the activity's window draws under the status bar. */
    public static boolean hasTranslucentStatusBar(Context context) {
        // Only an activity has a window to check, so other contexts give false.
        if (!(context instanceof Activity)) {
            return false;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        // Unlike DeviceUtils.hasTranslucentBars, a translucent navigation bar alone does not count
        // here.
        return (flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) != 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The drawer (and the toolbar that hides with scrolling) belongs to the phone layout. */
    public static boolean shouldShowDrawer(Context context) {
        // Follows the tablet resource, so it changes with the configuration.
        return !DeviceUtils.isTablet(context);
    }

    /** True when the activity's layout holds the comments pane beside the list. */
    public static boolean shouldOffsetForBars(Activity activity, int viewMode) {
        // Both conditions must hold: the comments_wrapper view in the current layout and a tablet
        // configuration. Call this after the content view is set.
        return activity.findViewById(R.id.comments_wrapper) != null && DeviceUtils.isTablet(activity);
    }
}
