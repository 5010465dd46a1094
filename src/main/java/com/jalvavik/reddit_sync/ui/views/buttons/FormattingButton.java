/*
 * An image button that, in its constructor, gets its background from ButtonStyler and a black or
 * white tint depending on night mode, then optionally swaps in an image given by an XML attribute.
 * Only the AttributeSet constructor exists, so it is made by inflation.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import app.util.ButtonStyler;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.ResourceIds;
import app.graphics.ColorFilterCache;

public class FormattingButton extends AppCompatImageButton {

    public FormattingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Apply the tint to the FormattingButton
        applyTint();

        // Read the styled attributes
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.FormattingButton);
        // Index 0 of the FormattingButton styleable is used. A result of 0 means the attribute was
        // not set, and the current image is kept.
        int backgroundId = array.getResourceId(0, 0);

        // Only override if needed
        if (backgroundId != 0) {
            setImageResource(backgroundId);
        }

        // The TypedArray is returned to the framework here and must not be read after this.
        array.recycle();
    }

    private void applyTint() {
        ButtonStyler.setButtonBackground(getContext(), this);

        // The tint is decided once, when the button is built, so it does not follow a later
        // night-mode change.
        if (NightHelper.isNightModeOn()) {
            setColorFilter(ColorFilterCache.getFilter(Color.WHITE));
        } else {
            setColorFilter(ColorFilterCache.getFilter(Color.BLACK));
        }
    }

}
