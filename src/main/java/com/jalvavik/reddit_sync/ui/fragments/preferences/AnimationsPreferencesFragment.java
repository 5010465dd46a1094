/*
 * Shows the animation preferences and keeps the two transition checkboxes in step with Settings2.
 * The checkboxes are first set from Settings2's fields. Each change then writes the field, stores
 * the value under the preference's key and saves. Reset removes every animation key, reloads and
 * saves Settings2, and then rebuilds the fragment.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import app.Settings2;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class AnimationsPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {
    public static AnimationsPreferencesFragment newInstance() {
        return new AnimationsPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.cat_animations);
        // Runs after the XML is added because the base class looks preferences up by key when it
        // binds summaries. Since isAccountSet() is not overridden here, it returns null and
        // nothing is bound.
        super.onCreatePreferences(bundle, s);

        // Set up the new forms of the preferences
        ((CheckBoxPreference) findPreference("animate_transition_image")).setChecked(Settings2.getInstance().animateTransitionImage);
        ((CheckBoxPreference) findPreference("new_animate_transition_comments")).setChecked(Settings2.getInstance().animateTransitionComments);

        // The checkboxes above take Settings2's in-memory values instead of what the XML loaded.
        // Returning true lets the framework persist the checkbox as well as the explicit
        // putBoolean and save. The field is updated first, so code reading Settings2 sees the
        // change at once.
        findPreference("animate_transition_image").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2 settingsValues = Settings2.getInstance();
                settingsValues.animateTransitionImage = (boolean) newValue;
                Settings2.getInstance().putBoolean(preference.getKey(), (boolean) newValue);
                Settings2.getInstance().save(false);
                return true;
            }
        });

        // Same pattern as the image switch. Here the preference key is
        // "new_animate_transition_comments", while the Settings2 field is
        // animateTransitionComments.
        findPreference("new_animate_transition_comments").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2 settingsValues = Settings2.getInstance();
                settingsValues.animateTransitionComments = (boolean) newValue;
                Settings2.getInstance().putBoolean(preference.getKey(), (boolean) newValue);
                Settings2.getInstance().save(false);
                return true;
            }
        });
    }

    @Override
    public void resetToDefaults() {
        new AlertDialog.Builder(getActivity()).setTitle("Reset to defaults?").setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The comments switch is stored under "new_animate_transition_comments", so that
                // key is removed along with the others.
                AccountPreferences.getAccountPreferences("PreferencesAnimationsFragment").edit().remove("animate_transition_image").remove("animate_transition_comments").remove("new_animate_transition_comments").remove("animate_enter_exit").remove("animate_hide_posts").remove("animate_comment_collapse").remove("animate_comment_more").remove("animate_comment_action").remove("animate_comment_insert").apply();
                // Reload runs before save, so Settings2 is refreshed from the trimmed file before
                // it writes out. The reload step then needs a PreferencesActivity host for its
                // cast.
                Settings2.getInstance().reload();
                Settings2.getInstance().save(false);

                // Reload fragment
                ((PreferencesActivity) getActivity()).reloadFragment();
            }
        }).setNegativeButton("Cancel", null).create().show();
    }
}
