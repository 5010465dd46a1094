/*
 * Light twin of the dark theme page. isDark answers false, the colour keys and current values come
 * from the day and light fields of the Settings2 singleton, and applyTheme copies a picked Theme
 * into those fields. Event handling is left to the parent class.
 */
package app.theme2;

import app.Settings2;
import app.events.ThemePickedEvent;
import app.events.TimeRangeChangedEvent;
import app.state.Theme;

import com.squareup.otto.Subscribe;

/**
 * The light theme's colours: the day_* and light_* settings.
 */
public class LightThemePreferencesFragment extends AbstractThemePreferencesFragment {

    public static LightThemePreferencesFragment newInstance() {
        return new LightThemePreferencesFragment();
    }

    @Override
    protected boolean isDark() {
        return false;
    }

    /**
     * Same eight-slot order as getColors, one key for each value.
     */
    @Override
    protected String[] getColorKeys() {
        return new String[]{"light_primary_color", "day_toolbar_color", "light_background_color", "day_card_color",
                "day_text_color", "day_drawer_color", "day_sheet_color", "day_status_color"};
    }

    @Override
    protected int[] getColors() {
        Settings2 s = Settings2.getInstance();
        return new int[]{s.lightPrimaryColor, s.dayToolbarColor, s.lightBackgroundColor, s.dayCardColor,
                s.dayTextColor, s.dayDrawerColor, s.daySheetColor, s.dayStatusColor};
    }

    /**
     * Only day and light fields change, so the dark theme's settings are left as they were.
     */
    @Override
    protected void applyTheme(Theme theme) {
        Settings2 s = Settings2.getInstance();
        s.dayThemeName = theme.name;
        s.lightPrimaryColor = theme.primaryColor;
        s.daySurfaceMode = theme.iconColor;
        s.daySurfaceCustomColor = theme.accentColor;
        s.dayTextMode = theme.dividerColor;
        s.dayTextCustomColor = theme.highlightColor;
        s.dayToolbarBackground = theme.primaryTextColor;
        s.dayToolbarColor = theme.secondaryTextColor;
        s.lightBackgroundColor = theme.cardColor;
        s.dayStatusColor = theme.innerCardColor;
        s.dayDarkTheme = theme.autoSubredditThemes;
    }

    @Subscribe
    @Override
    public void onThemePicked(ThemePickedEvent holder) {
        super.onThemePicked(holder);
    }

    @Subscribe
    @Override
    public void onTimeRangeChanged(TimeRangeChangedEvent event) {
        super.onTimeRangeChanged(event);
    }
}
