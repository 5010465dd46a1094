/*
 * Builds the general settings screen from cat_general and attaches listeners that push each change
 * into the shared Settings2 object, its stored keys and the on-screen widgets. The icon picker
 * switches launcher component aliases and then forces an app restart. The three navigation-bar
 * checkboxes are kept mutually exclusive by hand, and night mode and swipe sensitivity are passed
 * on to their helpers. resetToDefaults, required by PreferenceTab, removes this screen's keys from
 * the account preferences, reloads Settings2 and asks PreferencesActivity to rebuild the fragment
 * so the widgets show the defaults.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import app.ApiClientHolder;
import app.adapters.DrawableSpinnerAdapter;
import app.Settings2;
import app.events.NightModeChangedEvent;
import app.util.AccountPreferences;
import app.util.AppRestarter;
import app.util.IconHelper;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneralPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static GeneralPreferencesFragment newInstance() {
        return new GeneralPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before the findPreference calls below, and every key looked up
        // afterwards must exist in cat_general or the chained calls throw NullPointerException.
        addPreferencesFromResource(R.xml.cat_general);

        findPreference("icon_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Dialog row positions 0, 1 and 2 index both arrays, so items and iconIds must
                // stay parallel and in the same order as the setIcon branches below.
                String[] items = {"Default", "Legacy", "Fancy"};
                Integer[] iconIds = {R.mipmap.ic_launcher_new, R.mipmap.ic_launcher_legacy, R.mipmap.ic_launcher_new_fancy};

                DrawableSpinnerAdapter iconAdapter = new DrawableSpinnerAdapter(getActivity(), items, iconIds);
                AlertDialog.Builder iconBuilder = new AlertDialog.Builder(getActivity());
                iconBuilder
                        .setTitle("Select Image")
                        .setAdapter(iconAdapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only three rows exist, so any other position means the row list
                                // no longer matches these branches and is rejected with an
                                // exception.
                                if (which == 0) {
                                    IconHelper.setIcon(0);
                                } else if (which == 1) {
                                    IconHelper.setIcon(1);
                                } else if (which == 2) {
                                    IconHelper.setIcon(2);
                                } else {
                                    throw new RuntimeException("Unsupported icon");
                                }

                                // The Legacy alias is enabled only for position 1 and the Fancy
                                // alias only for position 2, while position 0 disables both; for
                                // example, choosing 2 gives Legacy disabled and Fancy enabled.
                                // DONT_KILL_APP keeps the process alive so the follow-up dialog
                                // can still appear.
                                getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Legacy"), which == 1 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                                getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Fancy"), which == 2 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                                // The dialog is not cancelable, so Restart is the only way out and
                                // the app relaunches through AppRestarter with the new icon state.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder
                                        .setTitle("Icon updated")
                                        .setMessage("Your launcher might take a while to update!\n\nTwo icons will be seen in your launcher, this is expected and due to adding the picker later on!")
                                        .setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppRestarter.restart(getActivity());
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        }).show();
                return false;
            }
        });

        // This listener and the two below keep colored, black and white navigation mutually
        // exclusive. The changed box takes newValue, and the other two are forced to false in the
        // Settings2 field, the stored key and the checkbox. For example, ticking colored gives
        // colored=true, black=false, white=false, and unticking it leaves all three false.
        // Returning false stops the preference library from storing newValue itself, because the
        // listener has already written it.
        findPreference("colored_navigation_preference").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().coloredNavigation = (boolean) newValue;
                Settings2.getInstance().putBoolean("colored_navigation_preference", ((boolean) newValue));
                ((CheckBoxPreference) findPreference("colored_navigation_preference")).setChecked((boolean) newValue);

                Settings2.getInstance().blackNavigation = false;
                Settings2.getInstance().putBoolean("black_navigation_preference", false);
                ((CheckBoxPreference) findPreference("black_navigation_preference")).setChecked(false);

                Settings2.getInstance().whiteNavigation = false;
                Settings2.getInstance().putBoolean("white_navigation_preference", false);
                ((CheckBoxPreference) findPreference("white_navigation_preference")).setChecked(false);

                // Called once after all three puts, so the three flags are saved together.
                Settings2.getInstance().save(false);
                return false;
            }
        });

        // Same scheme as the colored listener, with black taking newValue.
        findPreference("black_navigation_preference").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().coloredNavigation = false;
                Settings2.getInstance().putBoolean("colored_navigation_preference", false);
                ((CheckBoxPreference) findPreference("colored_navigation_preference")).setChecked(false);

                Settings2.getInstance().blackNavigation = (boolean) newValue;
                Settings2.getInstance().putBoolean("black_navigation_preference", ((boolean) newValue));
                ((CheckBoxPreference) findPreference("black_navigation_preference")).setChecked((boolean) newValue);

                Settings2.getInstance().whiteNavigation = false;
                Settings2.getInstance().putBoolean("white_navigation_preference", false);
                ((CheckBoxPreference) findPreference("white_navigation_preference")).setChecked(false);

                Settings2.getInstance().save(false);
                return false;
            }
        });

        // Same scheme as the colored listener, with white taking newValue.
        findPreference("white_navigation_preference").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().coloredNavigation = false;
                Settings2.getInstance().putBoolean("colored_navigation_preference", false);
                ((CheckBoxPreference) findPreference("colored_navigation_preference")).setChecked(false);

                Settings2.getInstance().blackNavigation = false;
                Settings2.getInstance().putBoolean("black_navigation_preference", false);
                ((CheckBoxPreference) findPreference("black_navigation_preference")).setChecked(false);

                Settings2.getInstance().whiteNavigation = (boolean) newValue;
                Settings2.getInstance().putBoolean("white_navigation_preference", ((boolean) newValue));
                ((CheckBoxPreference) findPreference("white_navigation_preference")).setChecked((boolean) newValue);

                Settings2.getInstance().save(false);
                return false;
            }
        });

        // NightHelper keeps the mode in the default preferences; the open screens recreate in it
        findPreference("mode_night").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference values are strings, so the mode is parsed to an int, and a
                // non-numeric entry would throw NumberFormatException. The event is posted only
                // after setMode has run.
                NightHelper.setMode(getActivity(), Integer.parseInt((String) newValue));
                ApiClientHolder.getClient().post(new NightModeChangedEvent());
                // Returning true lets the ListPreference store the new value itself.
                return true;
            }
        });

        // Fills the summary from the stored value as soon as the screen opens, before any change.
        setSwipeSummary((ListPreference) findPreference("swipe_sens"));

        findPreference("swipe_sens").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The entry string, such as "1.0", is stored in Settings2 as a float.
                Settings2.getInstance().swipeSensitivity = Float.parseFloat((String) newValue);
                Settings2.getInstance().save(true);

                setSwipeSummary((ListPreference) preference);

                return true;
            }
        });
    }

    /**
     * Maps the preference's value to a display label by position. swipe_sens and swipe_sens_labels
     * are parallel arrays, so the value's index in the first picks the label in the second. The
     * value must be non-null and present in swipe_sens for the lookup to find a label.
     */
    private void setSwipeSummary(ListPreference preference) {
        String[] swipeLabels = getResources().getStringArray(R.array.swipe_sens_labels);

        List<String> values = new ArrayList<>();
        Collections.addAll(values, getResources().getStringArray(R.array.swipe_sens));

        String current = preference.getValue();
        // A stored "1.00" is rewritten to "1.0" so it matches that entry: "1.00" becomes "1.0",
        // then the index of "1.0" in swipe_sens, then the label at that same index.
        if (current.equals("1.00")) {
            current = "1.0";
        }
        int index = values.indexOf(current);
        preference.setSummary(swipeLabels[index]);
    }

    @Override
    public void resetToDefaults() {
        // Nothing changes until Reset is confirmed; Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this screen's keys are removed. apply updates the in-memory
                        // preferences at once and writes to disk in the background, so the reload
                        // right after already sees the removals.
                        SharedPreferences preferences = AccountPreferences.getAccountPreferences("PreferencesGeneralFragment");
                        preferences.edit().remove("swipe_sens")
                                .remove("swipe_dim")
                                .remove("icon_preference")
                                .remove("fontsize_preference")
                                .remove("mode_night")
                                .remove("toolbar_autohide_preference")
                                .remove("colored_navigation_preference")
                                .remove("black_navigation_preference")
                                .remove("white_navigation_preference")
                                .remove("swipe_hide")
                                .remove("fab")
                                .remove("changelog_preference")
                                .remove("exit_preference")
                                .remove("drawer_back_preference")
                                .apply();

                        // Reset variables
                        Settings2.getInstance().reload();
                        // The reloaded values are saved before PreferencesActivity rebuilds the
                        // fragment, so the rebuilt widgets read the defaults.
                        Settings2.getInstance().save(false);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
