/*
 * Both values come from the Context's resource display metrics, with width as the Pair's first
 * element and height as its second.
 */
package app.ui;

import android.content.Context;
import android.util.Pair;

/**
 * The display's width and height in pixels.
 */
public final class DisplaySize {

    public static Pair<Integer, Integer> getDisplaySize(Context c) {
        int width = c.getResources().getDisplayMetrics().widthPixels;
        int height = c.getResources().getDisplayMetrics().heightPixels;
        return new Pair<>(width, height);
    }

}
