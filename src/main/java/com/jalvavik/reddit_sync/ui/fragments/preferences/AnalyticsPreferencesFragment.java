/*
 * Shows the analytics preferences, handles the crash-reporting checkbox itself, and offers a reset
 * that clears the two tracking keys.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import app.Settings2;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class AnalyticsPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {
    public static AnalyticsPreferencesFragment newInstance() {
        return new AnalyticsPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.cat_analytics);

        // The listener returns false, which tells the preference framework not to apply the
        // change. The listener therefore does the work itself in this order: it sets the Settings2
        // field, stores the value, checks the box by hand and then re-runs the crash reporting
        // setup.
        Preference crashlytics = findPreference("tracking_fabric");
        crashlytics.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2 settingsValues = Settings2.getInstance();
                settingsValues.crashReportingEnabled = (boolean) newValue;
                Settings2.getInstance().putBoolean("tracking_fabric", (boolean) newValue);
                ((CheckBoxPreference) preference).setChecked((boolean) newValue);
                RedditApplication.initCrashlytics();
                return false;
            }
        });
    }

    @Override
    public void resetToDefaults() {
        // Asks for confirmation first. On Reset it removes both keys from the account preferences,
        // reloads Settings2 from the trimmed preferences, saves it and reloads the fragment so the
        // checkbox is redrawn. The cast requires the host activity to be a PreferencesActivity.
        new AlertDialog.Builder(getActivity()).setTitle("Reset to defaults?").setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountPreferences.getAccountPreferences("PreferencesAnalyticsFragment").edit().remove("tracking_google_analytics").remove("tracking_fabric").apply();
                Settings2.getInstance().reload();
                Settings2.getInstance().save(false);

                // Reload fragment
                ((PreferencesActivity) getActivity()).reloadFragment();
            }
        }).setNegativeButton("Cancel", null).create().show();
    }
}
