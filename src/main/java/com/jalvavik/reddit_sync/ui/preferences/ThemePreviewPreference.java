/*
 * A preference whose whole row is a ThemeView, showing a sample built from the current ThemeColors
 * for light or dark mode. bindTheme records the mode and redraws the view if it exists.
 * onBindViewHolder rebinds with the recorded mode, so a bindTheme call made before the row is
 * bound still takes effect.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import app.ThemeColors;
import app.state.Theme;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ThemeView;

public class ThemePreviewPreference extends Preference {
    public static String KEY = ThemePreviewPreference.class.getSimpleName();

    private ThemeView themeView;
    /**
     * Remembers the mode from the last bindTheme call, so a rebind shows the same mode. Defaults
     * to light.
     */
    private boolean dark;

    public ThemePreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(KEY);
        setLayoutResource(R.layout.preference_theme_preview);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The root view of preference_theme_preview must be a ThemeView, or this cast throws.
        themeView = (ThemeView) holder.itemView;
        themeView.applySmallPadding();

        // A rebind passes false for the save flag, whatever was passed to the last bindTheme call.
        bindTheme(dark, false);
    }

    public void bindTheme(boolean dark, boolean save) {
        this.dark = dark;

        int cardBackgroundColor = ThemeColors.getSurfaceColor(dark);
        int textColor = ThemeColors.getTextColor(dark);
        int accentColor = ThemeColors.getAccentColor(dark);
        int toolbarBackgroundColor = ThemeColors.getToolbarBackground(getContext(), false, dark);
        int toolbarTextColor = ThemeColors.getToolbarColor(dark);
        int windowBackground = ThemeColors.getWindowColor(getContext(), dark);
        int slidingMenuBackgroundColor = ThemeColors.getStatusColor(dark);
        boolean autoSubredditThemesEnabled = ThemeColors.isDarkTheme(dark);

        if (themeView != null) {
            // The save argument is passed unchanged to ThemeView.setTheme. The fourth and sixth
            // constructor arguments are left at 0.
            themeView.setTheme(new Theme(
                    "Primary color",
                    cardBackgroundColor,
                    textColor,
                    0,
                    accentColor,
                    0,
                    toolbarBackgroundColor,
                    toolbarTextColor,
                    windowBackground,
                    slidingMenuBackgroundColor,
                    autoSubredditThemesEnabled), save);
        }
    }
}
