/*
 * Shows the messaging settings from the cat_messaging XML, keeps the summary of the new-message
 * choice matched to its selected value, and offers a reset for this tab. updateSummary is called
 * once at creation with null, so it reads the stored value. After that it is called on each change
 * with the incoming value, because the change listener runs before the new value is stored.
 * resetToDefaults clears five keys from the "PreferencesMessagingFragment" account preferences,
 * reloads and saves Settings2, and has PreferencesActivity rebuild the fragment.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import app.Settings2;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.preferences.PushPreference;

public class MessagingPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static MessagingPreferencesFragment newInstance() {
        return new MessagingPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_messaging);

        // Returning true lets the preference store newValue; the summary uses newValue because the
        // stored value is still the old one here.
        findPreference("message_preference_new").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateSummary(newValue);
                return true;
            }
        });

        // Null makes updateSummary read the stored value, so the summary is right before any
        // change.
        updateSummary(null);
    }

    private void updateSummary(Object newValue) {
        SharedPreferences preferences = AccountPreferences.getAccountPreferences("PreferencesMessagingFragment");
        // A list preference hands newValue over as a String; with nothing stored the default "3"
        // is used, so a fresh account shows values[3] of message_types.
        String value = newValue != null ? (String) newValue :  preferences.getString("message_preference_new", "3");

        String[] values = getResources().getStringArray(R.array.message_types);
        // The value must be a decimal index inside message_types, for example "0" picks the first
        // entry.
        findPreference("message_preference_new").setSummary(values[Integer.parseInt(value)]);
    }

    @Override
    public void resetToDefaults() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the keys makes later reads fall back to their defaults; apply
                        // updates the in-memory preferences at once, so the reload below already
                        // sees the cleared keys.
                        AccountPreferences.getAccountPreferences("PreferencesMessagingFragment").edit()
                                .remove("push_notifications")
                                .remove("message_preference_new")
                                .remove("message_mod_mail")
                                .remove("message_sound")
                                .remove("message_led")
                                .apply();

                        // Settings2 reloads from the cleared preferences before it saves, and then
                        // the activity rebuilds this fragment so each widget shows the defaults.
                        Settings2.getInstance().reload();
                        Settings2.getInstance().save(true);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null).create().show();
    }

    @Override
    public void onResume() {
        // The push preference is refreshed each time the fragment comes back to the foreground,
        // not only when it is created.
        super.onResume();
        ((PushPreference) findPreference(PushPreference.KEY)).refreshState();
    }
}
