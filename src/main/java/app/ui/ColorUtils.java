/*
 * Color helpers: a complementary color by rotating the hue 180 degrees in HSV, a darkness test,
 * and hue wrapping.
 */
package app.ui;

import android.graphics.Color;

public class ColorUtils {
    public static int shiftHue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[0] = wrapHue(180.f, hsv[0]);

        return Color.HSVToColor(hsv);
    }

    public static boolean isDarkColor(int color) {
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        // A color counts as dark if its weighted RGB sum is under 160, or if green is strictly
        // above both red and blue. Pure green (0,255,0) sums to about 182 but still counts as
        // dark.
        return (1 * 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2]) < 160 || rgb[1] > rgb[0] && rgb[1] > rgb[2];
    }

    public static float wrapHue(float offset, float value) {
        float raw = offset + value;

        // A sum of 450 (180+270) wraps to 90. A negative sum is negated instead, so -30 becomes
        // 30.
        if (raw > 360f) {
            return raw - 360f;
        } else if (raw < 0f) {
            return -1f * raw;
        } else {
            return raw;
        }
    }
}
