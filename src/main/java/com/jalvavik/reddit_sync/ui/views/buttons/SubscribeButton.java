/*
 * A clickable horizontal row, inflated from the subscribe_button layout, holding an icon and a
 * themed label. The caller switches it between two states with setSubscribed and setUnsubscribed.
 * Until one of them is called, the icon and text are whatever the layout defines.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.Settings2;
import app.ThemeColors;
import app.util.DisplayUtils;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;

public class SubscribeButton extends LinearLayout {
    private AppCompatImageView iconView;
    private TextView labelView;

    public SubscribeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // A LinearLayout is not clickable by default, so without this the row would not take click
        // events.
        setClickable(true);
        setOrientation(LinearLayout.HORIZONTAL);

        // Converts 4 dp to pixels and truncates; for example, at a density of 2 this gives 8 px
        // above and below, with no side padding.
        int padding = (int) DisplayUtils.dpToPx(context, 4);

        setPadding(0, padding, 0, padding);

        // The layout is inflated into this view as parent, so the two lookups below must come
        // after it or they find nothing.
        inflate(context, R.layout.subscribe_button, this);

        iconView = (AppCompatImageView) findViewById(R.id.subscribe_imageview);

        labelView = (TextView) findViewById(R.id.subscribe_textview);
        labelView.setTextColor(ThemeColors.getSurfaceColor(getContext(), false));
        labelView.setTypeface(TypefaceManager.getRegular());
        // The text size follows the user's font size index from Settings2, given in dip so it
        // scales with density.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentUtils.getSizePlus2(Settings2.getInstance().fontSizeIndex));
    }

    /**
     * Shows the unsubscribe icon and label; the scale type is reset on each call along with the
     * image.
     */
    public void setUnsubscribed() {
        iconView.setImageResource(R.drawable.ic_unsubscribe_red_24dp);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        labelView.setText(R.string.unsubscribe);
    }

    /**
     * Shows the subscribe icon and label, the counterpart of setUnsubscribed.
     */
    public void setSubscribed() {
        iconView.setImageResource(R.drawable.ic_subscribe_green_24dp);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        labelView.setText(R.string.subscribe);
    }
}
