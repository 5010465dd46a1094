/*
 * Inflates view_theme into itself and recolours that layout's card, inner card, floating button,
 * toolbar and three text views from a Theme. The menuHidden flag, set by either padding method,
 * clears the toolbar menu and stops later setTheme calls from inflating it again, so a padded
 * preview never shows the remove action. Click listeners set on this view go to the card rather
 * than the frame.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

import app.ApiClientHolder;
import app.events.ThemeRemovedEvent;
import app.state.Theme;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

/**
 * Theme preview card; setTheme paints it from a Theme, and its remove menu item posts a
 * ThemeRemovedEvent event for that theme.
 */
public class ThemeView extends FrameLayout {
    Theme theme;
    boolean menuHidden;

    public ThemeView(Context context) {
        super(context);
        inflate(context,
                R.layout.view_theme, this);
    }

    public ThemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context,
                R.layout.view_theme, this);
    }


    public Theme getTheme() {
        return theme;
    }

    /**
     * The theme is captured as final so the remove event carries the theme from this call;
     * animated is passed to the button and toolbar colour changes.
     */
    public void setTheme(final Theme theme, boolean animated) {
        this.theme = theme;

        ((CardView) findViewById(R.id.card)).setCardBackgroundColor(theme.cardColor);

        ((CardView) findViewById(R.id.card_inner)).setCardBackgroundColor(theme.innerCardColor);

        ((CustomFloatingActionButton) findViewById(R.id.fab)).animateTint(theme.accentColor, animated);

        CustomToolbar toolbar = ((CustomToolbar) findViewById(R.id.toolbar));
        toolbar.animateColor(theme.primaryColor, animated);
        toolbar.reapplyColor();
        toolbar.setTitle(theme.name);
        // Clearing first keeps repeated setTheme calls from stacking duplicate remove items.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }

        toolbar.setTouchLocked(true);

        if (!menuHidden) {
            toolbar.inflateMenu(R.menu.theme_view_remove);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.remove:
                            ApiClientHolder.getClient().post(new ThemeRemovedEvent(theme));
                            break;
                    }
                    // Every menu item click is reported as handled, including ones other than
                    // remove.
                    return true;
                }
            });
        }

        ((CustomTextView) findViewById(R.id.primary)).setTextColor(theme.primaryTextColor);
        ((CustomTextView) findViewById(R.id.secondary)).setTextColor(theme.secondaryTextColor);

        ((CustomTextView) findViewById(R.id.highlight)).setTextColor(theme.highlightColor);
    }


    /**
     * The listener is placed on the card, so only taps inside the card trigger it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        findViewById(R.id.card).setOnClickListener(l);
    }

    /**
     * Compact style: 10dp padding and a transparent foreground on the root; the menu is cleared
     * now and setTheme will not add it back.
     */
    public void applySmallPadding() {
        int padding = DisplayUtils.dpToPx(10);
        findViewById(R.id.root).setPadding(padding, padding, padding, padding);
        ((FrameLayout) findViewById(R.id.root)).setForeground(
                new ColorDrawable(0x00000000));

        // Disable menu
        menuHidden = true;
        ((CustomToolbar) findViewById(R.id.toolbar)).getMenu().clear();
    }

    /**
     * Same as applySmallPadding but with 16dp padding.
     */
    public void applyLargePadding() {
        int padding = DisplayUtils.dpToPx(16);
        findViewById(R.id.root).setPadding(padding, padding, padding, padding);
        ((FrameLayout) findViewById(R.id.root)).setForeground(
                new ColorDrawable(0x00000000));

        // Disable menu
        menuHidden = true;
        ((CustomToolbar) findViewById(R.id.toolbar)).getMenu().clear();
    }
}
