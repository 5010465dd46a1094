/*
 * Data-usage settings screen inflated from cat_data. It supplies five TypeOption entries through
 * isAccountSet and, after confirmation, clears its stored keys and has the host rebuild the
 * fragment.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import app.Settings2;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class DataPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {
    public static DataPreferencesFragment newInstance() {
        return new DataPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_data);

        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override
    public TypeOption[] isAccountSet() {
        // All five keys use the images_preload_types array; the strings differ, with "1" for
        // gifs_preload, "2" for reddit_video_quality and "0" for the rest.
        return new TypeOption[]{
                new TypeOption("images_preload", "0", R.array.images_preload_types),
                new TypeOption("preview_preload", "0", R.array.images_preload_types),
                new TypeOption("thumbs_preload", "0", R.array.images_preload_types),
                new TypeOption("gifs_preload", "1", R.array.images_preload_types),
                new TypeOption("reddit_video_quality", "2", R.array.images_preload_types)
        };
    }

    @Override
    public void resetToDefaults() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the preload, video quality and cache keys so each falls back to
                        // its caller's default; keys missing from this list keep their values even
                        // if cat_data shows them.
                        AccountPreferences.getAccountPreferences("PreferencesDataFragment").edit().remove("data_saving").remove("images_preload").remove("preview_preload").remove("thumbs_preload").remove("gifs_preload")
                                .remove("reddit_video_quality").remove("subs_scan_new").remove("cache_preference").remove("cached_comments").remove("cct_preload").apply();

                        // The reload must follow apply so Settings2 reads the cleared keys; the
                        // host PreferencesActivity then rebuilds the fragment to show the
                        // defaults.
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
