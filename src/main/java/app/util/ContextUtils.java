package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether a context's activity is gone, so late callbacks can leave it alone.
 */
public class ContextUtils {

    /** True for a null context or one whose activity has been destroyed. */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        // Unwraps wrappers until an Activity or a non-wrapper context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context with no activity, such as the application's, counts as not destroyed.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
