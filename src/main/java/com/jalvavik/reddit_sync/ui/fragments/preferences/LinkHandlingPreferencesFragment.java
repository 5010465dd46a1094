/*
 * Builds the link handling settings screen from cat_links. The default browser choice is checked
 * before its value is stored, and its summary is kept in step with the chosen label. Another entry
 * opens BypassActivity, and the embed toggle flips a flag in Settings2 and stores it.
 * resetToDefaults removes this screen's keys from the account preferences, reloads Settings2 and
 * has PreferencesActivity rebuild the fragment.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import app.Settings2;
import app.ui.ToastUtils;
import app.util.AccountPreferences;
import app.util.CustomTabsSupport;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BypassActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class LinkHandlingPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static LinkHandlingPreferencesFragment newInstance() {
        return new LinkHandlingPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_links);

        findPreference("default_browser").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Check if the browser is chrome custom tabs
                if (newValue.equals("0") && !CustomTabsSupport.isCustomTabsSupported()) {
                    // Entry "0" is accepted only when CustomTabsSupport reports support. Returning
                    // false keeps the old stored value and summary.
                    ToastUtils.showToast(getActivity(), "Chrome must be your default browser to use Chrome Custom Tabs!");
                    return false;
                }

                // The summary is built from newValue because the stored value is only updated
                // after this listener returns true.
                setBrowserSummary(newValue);
                return true;
            }
        });

        findPreference("bypass_browser").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(BypassActivity.newIntent(getActivity()));
                return true;
            }
        });
        // With null, the summary comes from the stored value, or from Settings2's default browser
        // when nothing is stored.
        setBrowserSummary(null);

        findPreference("youtubeembed_preference").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Sets the Settings2 flag to the opposite of its current value instead of reading
                // newValue. Both branches store that flag under the same key, save it, and return
                // true so the checkbox keeps its new state too.
                if (!Settings2.getInstance().youtubeEmbed) {
                    Settings2.getInstance().youtubeEmbed = true;
                    Settings2.getInstance().putBoolean("youtubeembed_preference", true);
                    Settings2.getInstance().save(false);
                    return true;
                } else {
                    Settings2.getInstance().youtubeEmbed = false;
                    Settings2.getInstance().putBoolean("youtubeembed_preference", false);
                    Settings2.getInstance().save(false);
                    return true;
                }
            }
        });
    }

    /**
     * The value is an index string into the browser_types labels, so "2" selects the third label.
     * It must parse as an integer inside the array bounds for a label to be found.
     */
    private void setBrowserSummary(Object newValue) {
        // Read the current value
        SharedPreferences preferences = AccountPreferences.getAccountPreferences("PreferencesLinksFragment");
        String val;
        if (newValue != null) {
            val = (String) newValue;
        } else {
            val = preferences.getString("default_browser", Settings2.getInstance().getDefaultBrowser());
        }

        String[] typeLabels = getResources().getStringArray(R.array.browser_types);
        findPreference("default_browser").setSummary(typeLabels[Integer.parseInt(val)]);
    }

    @Override
    public void resetToDefaults() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing default_browser makes the summary fall back to Settings2's
                        // default browser once the screen is rebuilt.
                        SharedPreferences preferences = AccountPreferences.getAccountPreferences("PreferencesLinksFragment");
                        preferences.edit().remove("appimages_preference")
                                .remove("youtubeembed_preference")
                                .remove("streamable_preference")
                                .remove("mixtape_preference")
                                .remove("eroshare_preference")
                                .remove("vidme_preference")
                                .remove("album_preference")
                                .remove("default_browser")
                                .remove("inline_link_sources")
                                .remove("large_link_sources")
                                .remove("comments_links_expanded")
                                .remove("posts_links_expanded")
                                .remove("tumblr_post_preference")
                                .apply();

                        // Reset variables
                        Settings2.getInstance().reload();
                        Settings2.getInstance().save(true);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
