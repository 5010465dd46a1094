/*
 * Caches one PorterDuffColorFilter per color int, so repeated tints reuse the same filter object.
 * Access is synchronized on the class because the map is static and shared.
 */
package app.graphics;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

import app.common.AppLog;

public final class ColorFilterCache {
    private static SparseArray<PorterDuffColorFilter> filterCache = new SparseArray<>(50);

    public static synchronized PorterDuffColorFilter getFilter(int color) {
        PorterDuffColorFilter filter = filterCache.get(color);

        if (filter == null) {
            // This one color is drawn with SRC_OVER, which covers the whole image; every other
            // color uses SRC_ATOP, which tints only the image's non-transparent pixels.
            if (color == -7859180) {
                filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER);
            } else {
                filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            // Entries are never removed, so the cache grows with each new color; 50 is only its
            // initial capacity.
            filterCache.put(color, filter);

            AppLog.logInfo("Adding to cache: " + color + "\tCache size: " + filterCache.size());
        }

        return filter;
    }
}
