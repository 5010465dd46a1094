/*
 * Text span that sets a supplied Typeface on the paint for both drawing and measuring, also
 * multiplying the text size by textScale and, when textColor is nonzero, replacing the paint
 * color.
 */
package com.jalvavik.reddit_sync.ui.util.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private final float textScale;

    private int textColor = 0;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
        textScale = 1f;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(ds.getTextSize() * textScale);
        if (textColor != 0) {
            ds.setColor(textColor);
        }
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
        paint.setTextSize(paint.getTextSize() * textScale);
    }

    /**
     * Style bits that the paint's old face has but tf lacks end up in fakeStyle; an old BOLD face
     * with a regular tf gives BOLD, so fake bold is switched on. A null old face counts as style
     * 0.
     */
    private void applyTypeface(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        paint.setTypeface(tf);
    }
}
