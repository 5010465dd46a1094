/*
 * Supplies the shared theme settings screen with the dark variant's data. isDark answers true,
 * getColorKeys and getColors give the night and dark colour keys with their current values from
 * the Settings2 singleton, and applyTheme writes a picked Theme into that singleton's night
 * fields. Both event handlers pass straight to the parent class.
 */
package app.theme2;

import app.Settings2;
import app.events.ThemePickedEvent;
import app.events.TimeRangeChangedEvent;
import app.state.Theme;

import com.squareup.otto.Subscribe;

/**
 * The dark theme's colours: the night_* and dark_* settings, and the hours of the automatic night
 * mode.
 */
public class DarkThemePreferencesFragment extends AbstractThemePreferencesFragment {

    public static DarkThemePreferencesFragment newInstance() {
        return new DarkThemePreferencesFragment();
    }

    @Override
    protected boolean isDark() {
        return true;
    }

    /**
     * Eight keys, listed in the same order as the eight values getColors returns, so each index
     * pairs a key with its colour.
     */
    @Override
    protected String[] getColorKeys() {
        return new String[]{"dark_primary_color", "night_toolbar_color", "dark_background_color", "night_card_color",
                "night_text_color", "night_drawer_color", "night_sheet_color", "night_status_color"};
    }

    @Override
    protected int[] getColors() {
        Settings2 s = Settings2.getInstance();
        return new int[]{s.darkPrimaryColor, s.nightToolbarColor, s.darkBackgroundColor, s.nightCardColor,
                s.nightTextColor, s.nightDrawerColor, s.nightSheetColor, s.nightStatusColor};
    }

    /**
     * Writes straight into the shared Settings2 instance, and only night and dark fields change,
     * so the light theme's settings stay as they were.
     */
    @Override
    protected void applyTheme(Theme theme) {
        Settings2 s = Settings2.getInstance();
        s.nightThemeName = theme.name;
        s.darkPrimaryColor = theme.primaryColor;
        s.nightSurfaceMode = theme.iconColor;
        s.nightSurfaceCustomColor = theme.accentColor;
        s.nightTextMode = theme.dividerColor;
        s.nightTextCustomColor = theme.highlightColor;
        s.nightToolbarBackground = theme.primaryTextColor;
        s.nightToolbarColor = theme.secondaryTextColor;
        s.darkBackgroundColor = theme.cardColor;
        s.nightStatusColor = theme.innerCardColor;
        s.nightDarkTheme = theme.autoSubredditThemes;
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
