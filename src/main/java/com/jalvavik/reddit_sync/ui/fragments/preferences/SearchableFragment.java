/*
 * Searches the titles of the preferences in a fixed set of settings XML screens and lists the
 * matches on an initially empty screen. Each search clears the previous results, trims and
 * lowercases the query, inflates every screen in SCREENS and walks its groups recursively. A match
 * is shown as a non-persistent copy carrying the original's title and summary, and tapping it
 * starts PreferencesActivity with that screen's mode and page. onCreatePreferences must have run
 * before search, since search works on the screen it sets.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceScreen;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

import java.util.Locale;

/**
 * Lists the preferences of every settings screen whose title holds the searched text; a tap opens
 * the preference's screen in PreferencesActivity.
 */
public class SearchableFragment extends PreferenceFragmentCompat {

    // Each screen with its PreferencesActivity "mode" and "current" (the spinner page in modes 14
    // and 15), as PreferencesActivity.createFragment routes them.
    private static final int[][] SCREENS = {
            {R.xml.cat_general, 5, 0}, {R.xml.cat_animations, 13, 0},
            {R.xml.cat_post_card_view, 14, 0}, {R.xml.cat_post_small_card_view, 14, 1},
            {R.xml.cat_post_smaller_card_view, 14, 2}, {R.xml.cat_post_compact_view, 14, 3},
            {R.xml.cat_post_list_view, 14, 4}, {R.xml.cat_comments_view, 14, 5}, {R.xml.cat_drawer, 14, 6},
            {R.xml.cat_theme_light, 15, 0}, {R.xml.cat_theme_dark, 15, 1},
            {R.xml.cat_posts, 8, 0}, {R.xml.cat_comments, 3, 0}, {R.xml.cat_messaging, 6, 0},
            {R.xml.cat_images, 10, 0}, {R.xml.cat_links, 7, 0}, {R.xml.cat_history, 18, 0},
            {R.xml.cat_data, 12, 0}, {R.xml.cat_filters, 11, 0}, {R.xml.cat_backup, 17, 0},
            {R.xml.cat_other, 2, 0}, {R.xml.cat_analytics, 19, 0}, {R.xml.cat_security, 20, 0}
    };

    public static SearchableFragment newInstance() {
        return new SearchableFragment();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // An empty screen that search refills on each call.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }

    public void search(String text) {
        PreferenceScreen results = getPreferenceScreen();
        results.removeAll();
        // Query and titles are both lowercased with Locale.ENGLISH, so matching ignores case
        // regardless of the device language; " Dark " becomes "dark" and matches "Dark theme".
        String query = text.trim().toLowerCase(Locale.ENGLISH);
        // A blank query, such as spaces only, leaves the results empty, since an empty string
        // would be contained in every title.
        if (query.isEmpty()) {
            return;
        }
        for (int[] screen : SCREENS) {
            // screen[0] is the XML resource, screen[1] the mode and screen[2] the page; every
            // screen is inflated again on each call.
            addMatches(results, getPreferenceManager().inflateFromResource(getActivity(), screen[0], null), query, screen[1], screen[2]);
        }
    }

    private void addMatches(PreferenceScreen results, PreferenceGroup group, String query, final int mode, final int current) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Categories and nested screens are never listed themselves; only their leaf
            // preferences can match.
            if (preference instanceof PreferenceGroup) {
                addMatches(results, (PreferenceGroup) preference, query, mode, current);
                continue;
            }
            CharSequence title = preference.getTitle();
            // Preferences without a title are skipped.
            if (title == null || !title.toString().toLowerCase(Locale.ENGLISH).contains(query)) {
                continue;
            }
            Preference result = new Preference(getActivity());
            result.setTitle(title);
            result.setSummary(preference.getSummary());
            // Non-persistent, so the copy takes no part in storing a setting value.
            result.setPersistent(false);
            result.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference p) {
                    Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                    // mode and current are captured per match, so each result opens its own screen
                    // and page.
                    intent.putExtra("mode", mode);
                    intent.putExtra("current", current);
                    startActivity(intent);
                    return true;
                }
            });
            results.addPreference(result);
        }
    }
}
