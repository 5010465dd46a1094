/*
 * Shows the security settings from the cat_security XML and offers a reset for this tab. A
 * confirmed reset removes only the "fingerprint" key from the "PreferencesSecurityFragment"
 * account preferences, reloads Settings2 and saves it. It then has PreferencesActivity rebuild the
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

public class SecurityPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {


    public static SecurityPreferencesFragment newInstance() {
        return new SecurityPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_security);
    }

    @Override
    public void resetToDefaults() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the key makes the next read fall back to its default, and apply
                        // updates memory at once so the following reload sees it.
                        AccountPreferences.getAccountPreferences("PreferencesSecurityFragment").edit()
                                .remove("fingerprint")
                                .apply();

                        Settings2.getInstance().reload();
                        // Unlike the posts and messaging resets, this one passes false to
                        // save.
                        Settings2.getInstance().save(false);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null).create().show();
    }
}
