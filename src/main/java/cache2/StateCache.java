/*
 * Keeps width/height pairs keyed by string id in one static LRU cache of 100 entries. saveState
 * stores a pair and hasState checks for one, both only when stateCacheEnabled is on. restoreState
 * removes the entry as it returns it, so each saved state can be restored once.
 */
package cache2;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import app.Settings2;

import app.common.AppLog;

import java.io.Serializable;

public final class StateCache {
    public static final class SavedState implements Serializable {
        public int width, height;

        public SavedState(int w, int h) {
            width = w;
            height = h;

            AppLog.logInfo("New state: " + width + "x" + height);
        }

        @Override
        public String toString() {
            return "{" + String.valueOf(width) + " - " + String.valueOf(height) + "}";
        }
    }

    static LruCache<String, SavedState> cache = new LruCache<String, SavedState>(100);

    public static void saveState(String id, SavedState v) {
        if (!Settings2.getInstance().stateCacheEnabled) {
            return;
        }

        if (TextUtils.isEmpty(id) || v == null) {
            return;
        }

        // The old entry is dropped before the width check, so saving a width below 1 still clears
        // any earlier state for that id.
        if (cache.get(id) != null) {
            cache.remove(id);
        }

        if (v.width < 1) {
            return;
        }

        AppLog.logInfo("Saving state: " + v);

        cache.put(id, v);
    }

    public static boolean hasState(String id) {
        if (!Settings2.getInstance().stateCacheEnabled) {
            return false;
        }

        return (cache.get(id) != null);
    }

    public static SavedState restoreState(String id) {
        // Ignores stateCacheEnabled and yields null when no state is held for the id.
        SavedState old = cache.remove(id);

        AppLog.logInfo("Getting state: " + old);

        return old;
    }
}
