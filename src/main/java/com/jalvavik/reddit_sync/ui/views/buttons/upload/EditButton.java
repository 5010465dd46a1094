/*
 * Image button that shows the edit drawable tinted white, centred inside its bounds without being
 * scaled up, on an empty background. Both constructors run the same setup, so a button made in
 * code and one inflated from layout XML look the same.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.upload;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import app.graphics.ColorFilterCache;

import app.util.ButtonStyler;

import com.jalvavik.reddit_sync.dev.R;

public class EditButton extends AppCompatImageButton {
    public EditButton(Context context) {
        super(context);
        setupButton();
    }

    public EditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    protected void setupButton() {
        ButtonStyler.setEmptyButtonBackground(this);
        // Sets no hardware or software layer for this view.
        ViewCompat.setLayerType(this, LAYER_TYPE_NONE, null);
        setImageResource(R.drawable.ic_mode_edit_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getFilter(Color.WHITE));
    }
}
