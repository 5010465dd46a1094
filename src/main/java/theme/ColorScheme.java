package theme;

import app.Settings2;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

/**
 * The colours an activity shows now: its toolbar colour (which follows the subreddit) and the
 * theme's primary and background colours for the current day/night mode.
 */
public class ColorScheme {
    private final BaseActivity activity;

    public ColorScheme(BaseActivity activity) {
        this.activity = activity;
    }

    public int getColor() {
        CustomToolbar toolbar = activity.getToolbar();
        // Falls back to the theme's primary colour when there is no toolbar or it has no
        // background; otherwise it takes the toolbar's current colour.
        return toolbar != null && toolbar.getBackground() != null ? toolbar.getCurrentColor() : getPrimaryColor();
    }

    public int getPrimaryColor() {
        // Night mode is read on every call, so a mode switch needs no new instance.
        return NightHelper.isNightModeOn() ? Settings2.getInstance().darkPrimaryColor : Settings2.getInstance().lightPrimaryColor;
    }

    public int getBackgroundColor() {
        return NightHelper.isNightModeOn() ? Settings2.getInstance().darkBackgroundColor : Settings2.getInstance().lightBackgroundColor;
    }
}
