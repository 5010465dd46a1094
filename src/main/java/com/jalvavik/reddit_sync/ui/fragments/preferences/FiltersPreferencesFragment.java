/*
 * Content-filter settings screen inflated from cat_filters. Five entries each open FilterActivity
 * with a fixed filter type number. A sixth lists predefined packs from DefaultFilters; once one is
 * picked and confirmed, its subreddits and keywords are added to FilterStore using the same type
 * numbers. resetToDefaults clears the NSFW and content-type keys after confirmation, reloads
 * Settings2 and has the host PreferencesActivity rebuild the fragment.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import app.filters.DefaultFilters;
import app.filters.FilterEntry;
import app.Settings2;
import app.util.AccountPreferences;
import app.util.FilterStore;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.FilterActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

import org.apache.commons.lang3.ArrayUtils;

public class FiltersPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {
    public static FiltersPreferencesFragment newInstance() {
        return new FiltersPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_filters);

        // The entries pass 0 to 4 in the order they are set up here; 0 for keywords and 2 for
        // subreddits are the same values the pack code below hands to FilterStore. Returning true
        // marks each click as handled.
        findPreference("filters_keywords").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 0));
                return true;
            }
        });

        findPreference("filters_domains").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 1));
                return true;
            }
        });

        findPreference("filters_subreddits").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 2));
                return true;
            }
        });

        findPreference("filters_user").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 3));
                return true;
            }
        });

        findPreference("filters_flair").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 4));
                return true;
            }
        });

        findPreference("filter_packs").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Entries and labels are fetched separately, so selectedItem points at the right
                // entry only if DefaultFilters returns both in the same order and count.
                final FilterEntry[] entries = DefaultFilters.getDefaultFilters();
                CharSequence[] labels = DefaultFilters.getDefaultFilterLabels();

                new AlertDialog
                        .Builder(getActivity())
                        .setTitle("Select filter pack")
                        .setItems(labels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int selectedItem) {
                                // A second dialog names the chosen pack and asks for confirmation
                                // before anything is added; Cancel there leaves the filters as
                                // they were.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Add filter pack " + entries[selectedItem].name)
                                        .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Filter types as in FilterActivity: 2 subreddits, 0 keywords
                                                if (ArrayUtils.isNotEmpty(entries[selectedItem].subreddits)) {
                                                    // isNotEmpty is false for a null or zero-length
                                                    // array, so a pack with no subreddits or no keywords
                                                    // skips that loop; each item gets its own addItem
                                                    // call.
                                                    for (int i = 0; i < entries[selectedItem].subreddits.length; i++) {
                                                        FilterStore.getInstance().addItem(2, entries[selectedItem].subreddits[i]);
                                                    }
                                                }
                                                if (ArrayUtils.isNotEmpty(entries[selectedItem].keywords)) {
                                                    for (int i = 0; i < entries[selectedItem].keywords.length; i++) {
                                                        FilterStore.getInstance().addItem(0, entries[selectedItem].keywords[i]);
                                                    }
                                                }

                                            }
                                        })
                                        .setNegativeButton("Cancel", null)
                                        .create()
                                        .show();
                            }
                        })
                        .setNegativeButton("Cancel", null).show();
                // The click is consumed once the pack list is shown; packs are applied later from
                // the dialog callbacks.
                return true;
            }
        });
    }

    @Override
    public void resetToDefaults() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal lets each NSFW and content-type key fall back to the default its
                        // reader supplies. FilterStore is not called here, so filters added
                        // through FilterActivity or from packs are not cleared by this method.
                        AccountPreferences.getAccountPreferences("PreferencesFiltersFragment").edit().remove("nsfw_preference").remove("nsfw_previews_preference")
                                .remove("nsfw_backgrounds").remove("filters_content_link").remove("filters_content_image").remove("filters_content_gif")
                                .remove("filters_content_album").remove("filters_content_video").remove("filters_content_text").remove("filters_content_nsfw").apply();

                        // apply updates the in-memory preferences immediately, so this reload sees
                        // the removed keys before save(true) runs.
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
