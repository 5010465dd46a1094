package app.ui;

import android.content.Context;
import android.util.Pair;

import app.util.ScreenUtils;

/**
 * Both values come from the action bar size, so the pair is square: width equals height.
 */
public final class DisplaySize {

    public static Pair<Integer, Integer> getDisplaySize(Context c) {
        int width = ScreenUtils.getActionBarSize(c);
        int height = ScreenUtils.getActionBarSize(c);
        return new Pair<>(width, height);
    }

}
