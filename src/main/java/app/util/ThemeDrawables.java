/*
 * Builds tint colours by scaling RGB channels, and builds a left-anchored clip drawable filled
 * with the darkened accent colour.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

import app.Settings2;
import app.ThemeColors;

public final class ThemeDrawables {

    public static Drawable createTintedBackground(Context c) {
        final int color = darkenColor(ThemeColors.getAccentColor(), .6f);

        final ShapeDrawable rectShapeDrawable = new ShapeDrawable();
        final Paint paint = rectShapeDrawable.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // A ClipDrawable draws the share of its width set by its level, from 0 for nothing to
        // 10000 for full width, so the fill grows from the left.
        final ClipDrawable clip = new ClipDrawable(rectShapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        return new LayerDrawable(new Drawable[]{clip});
    }

    public static int darkenColor(final int color, final float percentage) {
        // Each channel is multiplied and truncated, so 0xFF8040 at .6 gives 153, 76 and 38; the
        // result is always fully opaque.
        return Color.rgb(
                Math.max(0, (int) (Color.red(color) * percentage)),
                Math.max(0, (int) (Color.green(color) * percentage)),
                Math.max(0, (int) (Color.blue(color) * percentage))
        );
    }

    public static int getDefaultTintColor() {
        // White surfaces get a fixed light grey instead of the 60% darkening.
        if (ThemeColors.getSurfaceColor() == Color.WHITE) {
            return 0xffe0e0e0;
        }

        return darkenColor(ThemeColors.getSurfaceColor(), .6f);
    }

    public static int getTintColor(int color) {
        if (color == Color.WHITE) {
            return 0xffe0e0e0;
        }

        return darkenColor(color, .6f);
    }
}
