/*
 * Works out theme colors from Settings2, with night mode taken from NightHelper unless a flag is
 * passed in. A base surface color comes from the light or dark primary setting, or from a
 * BaseActivity's ViewState (position is used as the color) or, failing that, its color scheme.
 * resolveColor and resolveTextColor then map that base through a per-mode setting read from
 * Settings2, and any unknown mode value throws RuntimeException. The Context overloads check the
 * view state first, then the color scheme, then fall back to the global setting; other contexts
 * always get the global value. The remaining methods read toolbar, status, text and theme settings
 * directly, and tintMenu colors menu icons.
 */
package app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import app.graphics.ColorFilterCache;
import app.state.ViewState;
import app.ui.ColorUtils;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

public final class ThemeColors {

    public static int getSurfaceColor() {
        return getSurfaceColor(NightHelper.isNightModeOn());
    }

    /**
     * Returns the raw primary setting, not passed through resolveColor.
     */
    public static int getSurfaceColor(boolean nightModeOn) {
        return nightModeOn ? Settings2.getInstance().darkPrimaryColor : Settings2.getInstance().lightPrimaryColor;
    }

    public static int getSurfaceColor(ViewState viewState) {
        // Uses viewState.position as the color unchanged; for example, a position of 0xFF303030 is
        // returned as is.
        if (viewState != null) {
            return viewState.position;
        }

        return getSurfaceColor();
    }

    public static int getSurfaceColor(Context context) {
        // Non-BaseActivity contexts, and activities with neither a view state nor a scheme, get
        // the global surface color.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.getViewState() != null) {
                return getSurfaceColor(baseActivity.getViewState());
            } else if (baseActivity.getColorScheme() != null) {
                return baseActivity.getColorScheme().getColor();
            }
        }

        return getSurfaceColor();
    }

    public static int getTextColor() {
        return getTextColor(NightHelper.isNightModeOn());
    }

    public static int getTextColor(boolean nightModeOn) {
        // Feeds the surface base through resolveColor, so the surface-mode settings decide the
        // result.
        return resolveColor(getSurfaceColor(nightModeOn), nightModeOn);
    }

    protected static int getTextColor(ViewState viewState) {
        if (viewState != null) {
            return resolveColor(viewState.position, NightHelper.isNightModeOn());
        }

        return getTextColor();
    }

    public static int getTextColor(Context context) {
        // Same fallback order as getSurfaceColor(Context), but every branch is passed through
        // resolveColor.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.getViewState() != null) {
                return getTextColor(baseActivity.getViewState());
            } else if (baseActivity.getColorScheme() != null) {
                return resolveColor(baseActivity.getColorScheme().getColor(), NightHelper.isNightModeOn());
            }
        }

        return resolveColor(getSurfaceColor(), NightHelper.isNightModeOn());
    }

    /**
     * An int argument selects this overload rather than the boolean one, so
     * getSurfaceColor(0xFF000000) runs resolveColor on that color.
     */
    public static int getSurfaceColor(int position) {
        return resolveColor(position, NightHelper.isNightModeOn());
    }

    // Mode 0 shifts the hue of the given color, 1 keeps it, 2 uses the custom color
    protected static int resolveColor(int position, boolean nightModeOn) {
        // With night mode on and nightSurfaceMode 1, 0xFF303030 comes back unchanged; mode 2
        // returns nightSurfaceCustomColor whatever the input; mode 3 throws.
        if (nightModeOn) {
            int nightSurfaceMode = Settings2.getInstance().nightSurfaceMode;
            if (nightSurfaceMode == 0) {
                return ColorUtils.shiftHue(position);
            } else if (1 == nightSurfaceMode) {
                return position;
            } else if (2 == nightSurfaceMode) {
                return Settings2.getInstance().nightSurfaceCustomColor;
            } else {
                throw new RuntimeException("Unsupported color mode: " + nightSurfaceMode);
            }
        } else {
            int dayModeSurface = Settings2.getInstance().daySurfaceMode;
            if (dayModeSurface == 0) {
                return ColorUtils.shiftHue(position);
            } else if (1 == dayModeSurface) {
                return position;
            } else if (2 == dayModeSurface) {
                return Settings2.getInstance().daySurfaceCustomColor;
            } else {
                throw new RuntimeException("Unsupported color mode: " + dayModeSurface);
            }
        }
    }

    public static int getIconColor(boolean nightModeOn) {
        return nightModeOn ? Settings2.getInstance().nightSurfaceMode : Settings2.getInstance().daySurfaceMode;
    }

    public static int getIconColor() {
        // Delegates to getAccentColor(boolean), which runs the surface base through
        // resolveTextColor.
        return getAccentColor(NightHelper.isNightModeOn());
    }

    public static int getAccentColor(boolean nightModeOn) {
        return resolveTextColor(getSurfaceColor(nightModeOn), nightModeOn);
    }

    protected static int getIconColor(ViewState viewState) {
        // Resolves viewState.position with the text-mode settings for the current night mode.
        if (viewState != null) {
            return resolveTextColor(viewState.position, NightHelper.isNightModeOn());
        }

        return getIconColor();
    }

    public static int getIconColor(Context context) {
        // Same fallback order as getSurfaceColor(Context), but each result goes through
        // resolveTextColor.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.getViewState() != null) {
                return getIconColor(baseActivity.getViewState());
            } else if (baseActivity.getColorScheme() != null) {
                return resolveTextColor(baseActivity.getColorScheme().getColor(), NightHelper.isNightModeOn());
            }
        }

        return resolveTextColor(getSurfaceColor(), NightHelper.isNightModeOn());
    }

    public static int getTextColor(int position) {
        return resolveTextColor(position, NightHelper.isNightModeOn());
    }

    // Mode 0 shifts the hue of the given color, 1 keeps it, 2 uses the custom color
    protected static int resolveTextColor(int position, boolean nightModeOn) {
        // Mirrors resolveColor but reads the text modes: with day mode and dayTextMode 2,
        // dayTextCustomColor is returned, and mode 1 returns the input color.
        if (nightModeOn) {
            int nightTextMode = Settings2.getInstance().nightTextMode;
            if (nightTextMode == 0) {
                return ColorUtils.shiftHue(position);
            } else if (1 == nightTextMode) {
                return position;
            } else if (2 == nightTextMode) {
                return Settings2.getInstance().nightTextCustomColor;
            } else {
                throw new RuntimeException("Unsupported color mode: " + nightTextMode);
            }
        } else {
            int dayTextMode = Settings2.getInstance().dayTextMode;
            if (dayTextMode == 0) {
                return ColorUtils.shiftHue(position);
            } else if (1 == dayTextMode) {
                return position;
            } else if (2 == dayTextMode) {
                return Settings2.getInstance().dayTextCustomColor;
            } else {
                throw new RuntimeException("Unsupported color mode: " + dayTextMode);
            }
        }
    }

    public static int getDividerColor(boolean nightModeOn) {
        return nightModeOn ? Settings2.getInstance().nightTextMode : Settings2.getInstance().dayTextMode;
    }

    public static int getDividerColor() {
        // Returns the status color setting for the current night mode.
        return getStatusColor(NightHelper.isNightModeOn());
    }

    public static int getAccentColor() {
        // Returns the toolbar color setting for the current night mode.
        return getToolbarColor(NightHelper.isNightModeOn());
    }

    public static int getAccentColor(Context context) {
        // Returns the text color setting for the current mode, or the fixed gallery color for
        // CasualGalleryActivity.
        return getTextColor(context, NightHelper.isNightModeOn());
    }

    public static int getToolbarColor(boolean nightModeOn) {
        return nightModeOn ? Settings2.getInstance().nightToolbarColor : Settings2.getInstance().dayToolbarColor;
    }

    public static int getToolbarBackground(Context context, boolean generateColor, boolean nightModeOn) {
        // A CasualGalleryActivity always gets white, whatever the flags. With generateColor,
        // getAccentColor() uses the current night mode, not nightModeOn; otherwise the toolbar
        // background setting for nightModeOn is used.
        if (context instanceof CasualGalleryActivity) {
            return Color.WHITE;
        } else if (generateColor) {
            return getAccentColor();
        } else {
            return nightModeOn ? Settings2.getInstance().nightToolbarBackground : Settings2.getInstance().dayToolbarBackground;
        }
    }

    public static int getSurfaceColor(Context context, boolean generateToolbarColor) {
        return getToolbarBackground(context, generateToolbarColor, NightHelper.isNightModeOn());
    }

    public static int getTextColor(Context context, boolean nightModeOn) {
        // A CasualGalleryActivity gets a fixed color; every other context gets the text color
        // setting for nightModeOn.
        if (context instanceof CasualGalleryActivity) {
            return 0xFF212121;
        } else {
            return nightModeOn ? Settings2.getInstance().nightTextColor : Settings2.getInstance().dayTextColor;
        }
    }

    /**
     * The window background of the light or dark theme.
     */
    public static int getWindowColor(Context context, boolean nightModeOn) {
        return nightModeOn ? Settings2.getInstance().darkBackgroundColor : Settings2.getInstance().lightBackgroundColor;
    }

    public static int getStatusColor(boolean nightModeOn) {
        return nightModeOn ? Settings2.getInstance().nightStatusColor : Settings2.getInstance().dayStatusColor;
    }

    public static void tintMenu(Menu menu, CustomToolbar toolbar) {
        if (toolbar != null) {
            // Picks white icons on a dark color and black on a light one, judging the toolbar's
            // current color, or the global surface color when there is no toolbar.
            tintMenu(menu, ColorUtils.isDarkColor(toolbar.getCurrentColor()) ? Color.WHITE : Color.BLACK);
        } else {
            tintMenu(menu, ColorUtils.isDarkColor(getSurfaceColor()) ? Color.WHITE : Color.BLACK);
        }
    }

    public static void tintMenu(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                // mutate() gives this item its own drawable state, so the filter does not tint
                // other users of the same icon. Items without an icon are skipped.
                Drawable wrapDrawable = item.getIcon().mutate();
                wrapDrawable.setColorFilter(ColorFilterCache.getFilter(color));
                item.setIcon(wrapDrawable);
            }
        }
    }

    /**
     * Returns the dark-theme and theme-name settings for night or day, as chosen by the flag.
     */
    public static boolean isDarkTheme(boolean nightMode) {
        return nightMode ? Settings2.getInstance().nightDarkTheme : Settings2.getInstance().dayDarkTheme;
    }

    public static String getThemeName(boolean nightMode) {
        return nightMode ? Settings2.getInstance().nightThemeName : Settings2.getInstance().dayThemeName;
    }
}
