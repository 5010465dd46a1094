/*
 * Shows the "other" settings screen from the cat_other XML and wires each entry to a click action.
 * Most entries pass a fixed link or path to LinkHelper.openUrl. Feedback starts CasualActivity
 * with a path extra, and rating logs an event and opens the store listing. Every listener returns
 * true, which marks the click as handled so the preference's default click behaviour does not run.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import app.link.LinkHelper;
import app.util.AppRater;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;

import org.apache.commons.lang3.StringUtils;

public class OtherPreferencesFragment extends BasePreferencesFragment {

    public static OtherPreferencesFragment newInstance() {
        return new OtherPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_other);

        // The title is a fixed name followed by StringUtils.capitalize("dev"), which yields "Dev".
        findPreference("about_preference").setTitle("Sync for reddit " + StringUtils.capitalize("dev"));
        // The summary is a fixed string set here in code and is not read from the package at
        // runtime.
        findPreference("about_preference").setSummary("v16.1");
        // A relative path is passed here, so LinkHelper.openUrl receives the same kind of path the
        // feedback intent carries.
        findPreference("about_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "/r/sampleapp/comments/abc123/");
                return true;
            }
        });

        // The privacy and license entries each open a full web address through the same helper.
        findPreference("licenses_privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "http://sampleapp.example/privacy.html");
                return true;
            }
        });

        findPreference("licenses_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "http://developer.example/sampleapp-development/licenses.html");
                return true;
            }
        });

        // Feedback does not go through LinkHelper; it opens CasualActivity directly with the path
        // in the "url" extra.
        findPreference("feedback_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), CasualActivity.class);
                // The extra key "url" must match the key CasualActivity reads.
                intent.putExtra("url", "/r/sampleapp");
                startActivity(intent);
                return true;
            }
        });

        findPreference("rate_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The rating is logged with the "Rated - Settings" tag, and then the store listing
                // opens straight away.
                AppRater.logRaterEvent(getActivity(), "Rated - Settings");
                AppRater.openPlayStore(getActivity());
                return true;
            }
        });

        // The credit entries below each open a user path through LinkHelper, one listener per
        // preference key.
        findPreference("credit_dev").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "/u/sample_dev");
                return true;
            }
        });

        findPreference("credit_mod").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "/u/sample_mod");
                return true;
            }
        });

        // Each key looked up here must exist in cat_other, because findPreference returns null for
        // a missing key and the call on the result would then fail.
        findPreference("credit_mod_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "/u/sample_mod_two");
                return true;
            }
        });

        findPreference("credit_icon").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "/u/sample_icon_artist");
                return true;
            }
        });

        findPreference("credit_icon_2").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHelper.openUrl(getActivity(), "/u/sample_icon_artist_two");
                return true;
            }
        });
    }

}
