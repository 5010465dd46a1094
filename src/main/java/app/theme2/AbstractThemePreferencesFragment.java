package app.theme2;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import app.ApiClientHolder;
import app.Settings2;
import app.events.SettingsChangedEvent;
import app.events.ThemePickedEvent;
import app.events.TimeRangeChangedEvent;
import app.state.Theme;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ColorPickerDialog;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ThemePickerDialog;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.TimeRangeDialog;
import com.jalvavik.reddit_sync.ui.fragments.preferences.BasePreferencesFragment;
import com.jalvavik.reddit_sync.ui.preferences.ColorPreference;
import com.jalvavik.reddit_sync.ui.preferences.ThemePreference;
import com.jalvavik.reddit_sync.ui.preferences.ThemePreviewPreference;

import dialogs.TimePickerDialog;

/**
 * The colours of the light or the dark theme (PreferencesActivity mode 15). Each colour row opens
 * the colour picker and stores its choice under the row's key; the presets menu picks a whole theme.
 * A change is posted as a SettingsChangedEvent, so the activity recolours.
 */
public abstract class AbstractThemePreferencesFragment extends BasePreferencesFragment implements TimePickerDialog.TimePickerListener {

    /** True for the dark theme page. */
    protected abstract boolean isDark();

    /** The keys of the page's colour rows. */
    protected abstract String[] getColorKeys();

    /** The current values of the colour rows, in the order of getColorKeys. */
    protected abstract int[] getColors();

    /**
     * Stores the colours of a picked theme, each slot in the setting that the ThemeColors getter
     * filling it (ThemeBackupPreference.saveTheme) reads; accent and highlight are the custom
     * colours that surface and text mode 2 read.
     */
    protected abstract void applyTheme(Theme theme);

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The chosen XML must hold a row for every key from getColorKeys, plus ThemePreference.KEY
        // and ThemePreviewPreference.KEY. The casts below fail if one is missing.
        addPreferencesFromResource(isDark() ? R.xml.cat_theme_dark : R.xml.cat_theme_light);
        // Night mode 2 is the dark theme, 1 the light one (see NightHelper).
        ((ThemePreference) findPreference(ThemePreference.KEY)).setThemeIds(new int[]{isDark() ? 2 : 1});

        String[] keys = getColorKeys();
        for (final String key : keys) {
            // The loop's final key is captured, so each row's picker writes back to that row's own
            // setting.
            findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // The picker opens on the colour the row shows, which updateColors took from
                    // the settings.
                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(((ColorPreference) preference).getColor());
                    dialog.setColorSelectedListener(new ColorPickerDialog.ColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            // The value is written under the row's key. onThemeChanged then
                            // reloads the settings so getColors sees it.
                            Settings2.getInstance().putInt(key, color);
                            onThemeChanged();
                        }
                    });
                    dialog.show(getFragmentManager(), ColorPickerDialog.TAG);
                    return true;
                }
            });
        }
        // The "time_range" row may be absent from the page's XML, hence the null check.
        Preference timeRange = findPreference("time_range");
        if (timeRange != null) {
            timeRange.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // This fragment is the TimePickerListener for the picked hours.
                    TimeRangeDialog.newInstance(AbstractThemePreferencesFragment.this, true).show(getFragmentManager(), "time_range");
                    return true;
                }
            });
        }
        // Fills the colour rows and the preview from the current settings before the base setup
        // runs.
        updateColors();
        super.onCreatePreferences(bundle, s);
    }

    void updateColors() {
        String[] keys = getColorKeys();
        int[] colors = getColors();
        // getColorKeys and getColors must have the same length and order. Colour i is shown in row
        // i, and a shorter colours array throws.
        for (int i = 0; i < keys.length; i++) {
            ((ColorPreference) findPreference(keys[i])).setColor(colors[i]);
        }
        ((ThemePreviewPreference) findPreference(ThemePreviewPreference.KEY)).bindTheme(isDark(), true);
    }

    void onThemeChanged() {
        // The reload comes first: updateColors reads the Settings2 fields, which must carry the
        // new value.
        Settings2.getInstance().reload();
        updateColors();
        // Posted last, so listeners see settings that are already reloaded.
        ApiClientHolder.getClient().post(new SettingsChangedEvent());
    }

    /**
     * The page's mode is passed, so the dialog offers themes for the light or the dark page.
     */
    public void showThemePicker() {
        ThemePickerDialog.newInstance(isDark()).show(getFragmentManager(), ThemePickerDialog.TAG);
    }

    /**
     * The bus finds only the handlers a class declares itself, so each page subscribes these two.
     */
    public void onThemePicked(ThemePickedEvent holder) {
        // applyTheme only sets fields in memory. They are saved before onThemeChanged reloads the
        // settings, so the reload starts from the picked colours.
        applyTheme(holder.theme);
        Settings2.getInstance().save(false);
        onThemeChanged();
    }

    public void onTimeRangeChanged(TimeRangeChangedEvent event) {
        Settings2 settings = Settings2.getInstance();
        // All four fields are set before one save, so the start and the end are stored together.
        settings.timeRangeStartHour = event.startHour;
        settings.timeRangeStartMinute = event.startMinute;
        settings.timeRangeEndHour = event.endHour;
        settings.timeRangeEndMinute = event.endMinute;
        settings.save(true);
    }
}
