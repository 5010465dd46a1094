/*
 * Shows the post settings from the cat_posts XML and offers a reset for this tab. The reset asks
 * for confirmation first. On "Reset" it removes eleven post keys from the
 * "PreferencesPostsFragment" account preferences, reloads and saves Settings2, and then has
 * PreferencesActivity rebuild the fragment so the screen shows the defaults.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import app.Settings2;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class PostsPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static PostsPreferencesFragment newInstance() {
        return new PostsPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_posts);
    }

    @Override
    public void resetToDefaults() {
        // Nothing changes until the positive button is pressed; "Cancel" has a null listener and
        // only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the keys listed here are reset; any other key in cat_posts keeps
                        // its value, so a newly added post setting has to be added here to be
                        // reset too.
                        AccountPreferences.getAccountPreferences("PreferencesPostsFragment").edit()
                                .remove("post_sort_preference")
                                .remove("post_fab")
                                .remove("posts_hide_reddit")
                                .remove("posts_headers")
                                .remove("swipe_hide_posts")
                                .remove("posts_show_author")
                                .remove("posts_scrollbar")
                                .remove("posts_quick_scroll")
                                .remove("posts_home")
                                .remove("posts_display_new")
                                .remove("post_dividers")
                                .apply();

                        // The reload has to come after apply so Settings2 picks up the removed
                        // keys instead of the old values.
                        Settings2.getInstance().reload();
                        // Passes true to save, as the messaging reset does; the security
                        // reset passes false.
                        Settings2.getInstance().save(true);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null).create().show();
    }
}
