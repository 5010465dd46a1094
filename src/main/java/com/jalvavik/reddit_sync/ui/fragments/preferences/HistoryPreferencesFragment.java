/*
 * Builds the history settings screen from cat_history. A master mark-read toggle enables or
 * disables three dependent options and writes their values into Settings2 and its stored keys.
 * Four click-only entries each empty one history store and confirm with a toast. resetToDefaults
 * removes the master key and its three dependents from the account preferences, reloads Settings2
 * and has PreferencesActivity rebuild the screen.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import app.Settings2;
import app.util.AccountPreferences;
import app.util.RecentPosts;
import app.util.VisitedUrls;
import app.ui.ToastUtils;
import app.drafts.DraftStore;
import app.subreddits.TopSubreddits;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public class HistoryPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static HistoryPreferencesFragment newInstance() {
        return new HistoryPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_history);

        // On open, the dependents are disabled when the stored master flag is off; when it is on
        // they keep whatever state the XML gives them.
        if (!Settings2.getInstance().historyMarkRead) {
            findPreference("history_mark_read_reddit").setEnabled(false);
            findPreference("history_mark_read_on_scroll").setEnabled(false);
            findPreference("viewed_peek").setEnabled(false);
        }

        findPreference("history_mark_read").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A non-Boolean value skips all updates, and the method still returns true.
                if (newValue instanceof Boolean) {
                    boolean isTrue = ((boolean) newValue);

                    // The first dependent is enabled and checked to match the master in both
                    // directions. The other two are only unchecked when the master turns off, and
                    // keep their checkbox state when it turns on.
                    findPreference("history_mark_read_reddit").setEnabled(isTrue);
                    ((CheckBoxPreference) findPreference("history_mark_read_reddit")).setChecked(isTrue);

                    findPreference("history_mark_read_on_scroll").setEnabled(isTrue);
                    if (!isTrue) {
                        ((CheckBoxPreference) findPreference("history_mark_read_on_scroll")).setChecked(false);
                    }

                    findPreference("viewed_peek").setEnabled(isTrue);
                    if (!isTrue) {
                        ((CheckBoxPreference) findPreference("viewed_peek")).setChecked(false);
                    }

                    // All three Settings2 fields and stored keys take isTrue, and then a single
                    // save persists them. For example, turning the master off sets all three to
                    // false and greys out their rows.
                    Settings2.getInstance().markReadReddit = isTrue;
                    Settings2.getInstance().markReadOnScroll = isTrue;
                    Settings2.getInstance().viewedPeek = isTrue;

                    Settings2.getInstance().putBoolean("history_mark_read_reddit", isTrue);
                    Settings2.getInstance().putBoolean("history_mark_read_on_scroll", isTrue);
                    Settings2.getInstance().putBoolean("viewed_peek", isTrue);
                    Settings2.getInstance().save(false);
                }

                // Returning true lets the master checkbox store its own new value.
                return true;
            }
        });

        findPreference("history_recents_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each clear entry empties one store and shows a toast on the UI thread; returning
                // false reports the click as not handled by the listener.
                RecentPosts.clearRecent();
                ToastUtils.showToast(getActivity(), "Recents cleared!");
                return false;
            }
        });

        findPreference("history_subs_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                VisitedUrls.clearVisited();
                ToastUtils.showToast(getActivity(), "Viewed subreddits cleared!");
                return false;
            }
        });

        findPreference("drafts_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DraftStore.clearDrafts();
                ToastUtils.showToast(getActivity(), "Drafts cleared!");
                return false;
            }
        });

        findPreference("history_visited_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TopSubreddits.clearCounts();
                ToastUtils.showToast(getActivity(), "Visited count cleared!");
                return false;
            }
        });
    }

    @Override
    public void resetToDefaults() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the mark-read keys are removed; the stores emptied by the clear
                        // entries are not touched by a reset.
                        SharedPreferences preferences = AccountPreferences.getAccountPreferences("PreferencesHistoryFragment");
                        preferences.edit().remove("history_mark_read")
                                .remove("history_mark_read_reddit")
                                .remove("viewed_peek")
                                .remove("history_mark_read_on_scroll")
                                .apply();

                        // Reset variables
                        Settings2.getInstance().reload();
                        // The reloaded values are saved before the fragment is rebuilt, so the
                        // screen reflects the defaults.
                        Settings2.getInstance().save(true);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
