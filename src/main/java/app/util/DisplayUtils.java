/*
 * Converts either with the system display metrics or with a given context's metrics.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels.
 */
public class DisplayUtils {

    /**
     * Rounds to whole pixels: at density 2.75, 10 dp gives 27.5, which becomes 28.
     */
    public static int dpToPx(int dp) {
        return Math.round(toPixels(dp));
    }

    /**
     * Uses the context's own metrics and keeps the fraction.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float toPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
