/*
 * Comment settings screen inflated from cat_comments. It supplies two TypeOption entries through
 * isAccountSet and a confirmed reset of its stored keys through resetToDefaults.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import app.Settings2;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class CommentsPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {
    public static CommentsPreferencesFragment newInstance() {
        return new CommentsPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_comments);

        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override
    public TypeOption[] isAccountSet() {
        // Each entry pairs a preference key with a string and an array resource id.
        return new TypeOption[]{
                new TypeOption("comment_flair_mode", "1", R.array.comment_flair_mode),
                new TypeOption("comment_sort_preference", "6", R.array.comment_sort)
        };
    }

    @Override
    public void resetToDefaults() {
        // Nothing is removed unless the user taps Reset; Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the keys, rather than writing values, makes every later read
                        // fall back to the default its caller supplies. This list is kept apart
                        // from the XML, so a preference added to cat_comments is reset only once
                        // its key is added here too.
                        AccountPreferences.getAccountPreferences("PreferencesCommentsFragment").edit().remove("comments_load").remove("comment_sort_preference").remove("flair_preference")
                                .remove("comments_colored_preference").remove("comments_controversial").remove("comment_nav_bar").remove("comments_volume_nav").remove("comments_default_navigation_new")
                                .remove("comments_highlight_new").remove("comments_remember_pos").remove("comments_collapse_all_default").remove("comments_single").remove("collapse_parent")
                                .remove("comments_scrollbar").remove("comments_quick_scroll").remove("comments_reverse_actions").remove("comments_always_show_bar").remove("comments_hide_automod").apply();

                        // apply updates the in-memory preferences at once, so this reload already
                        // sees the keys as removed. save(true) then runs on the reloaded state,
                        // and the host must be a PreferencesActivity for the cast that reloads
                        // this fragment.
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
