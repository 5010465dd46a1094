/*
 * Replacement span that draws its text as a chip: a rounded rectangle in backgroundColor, padded
 * 4dp on each side, with the text drawn on top in white or black depending on how dark the
 * background is.
 */
package com.jalvavik.reddit_sync.ui.util.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import app.util.DisplayUtils;

import app.ui.ColorUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int padding;

    public RoundedBackgroundSpan(int color) {
        super();
        backgroundColor = color;
        padding = DisplayUtils.dpToPx(4);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the measured text plus padding on both sides; for example, 50.4px of text with
        // 8px padding rounds to 50 + 16 = 66.
        return Math.round(measureText(paint, text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int expectHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);

        // offset is the extra line height beyond the font's top-to-bottom extent, so the
        // rectangle's top moves down by that amount and the chip fits the glyphs at the bottom of
        // the line.
        final int offset = (bottom - top) - expectHeight;
        RectF rect = new RectF(x,
                top + offset,
                x + measureText(paint, text, start, end) + 2 * padding,
                bottom);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, 6, 6, paint);

        // Light text on dark backgrounds, dark text otherwise
        paint.setColor(ColorUtils.isDarkColor(backgroundColor) ? Color.WHITE : Color.BLACK);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
