/*
 * Builds the drawer settings screen, which has no preview. The preview container is hidden when
 * the preferences load, and onSettingsChanged only saves the shared Settings2 instance. Changing
 * "reverse_drawers" opens a dialog that cannot be dismissed; its single button resets the session
 * and restarts the app. resetToDefaults removes five drawer keys from the account preferences,
 * reloads and saves Settings2, then asks the hosting PreferencesActivity to reload the fragment.
 */
package app.preferences.cards;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;

import app.Settings2;
import app.SessionReset;
import app.events.SettingsChangedEvent;

import app.util.AccountPreferences;
import app.util.AppRestarter;

import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.preferences.BasePreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceTab;

import com.squareup.otto.Subscribe;

public class DrawerViewFragment extends BasePreferencesFragment implements PreferenceTab {

    public static DrawerViewFragment newInstance() {
        return new DrawerViewFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are added before the superclass method runs, as in the other tabs.
        initPreferences();
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        // There is no preview here, so a SettingsChangedEvent only persists Settings2.
        Settings2.getInstance().save(false);
    }

    private void initPreferences() {
        addPreferencesFromResource(R.xml.cat_drawer);
        // onViewCreated never sets this container back to visible, so the drawer tab never shows a
        // preview.
        getPreviewContainer().setVisibility(View.GONE);

        // Switching the drawers needs a restart
        findPreference("reverse_drawers").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The dialog opens on every change, whether the switch turns on or off.
                // setCancelable(false) stops back presses and outside taps from closing it, so
                // Restart is the only way out.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Drawers switched")
                        .setMessage("You must restart in order for the drawers to be switched")
                        .setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The session is reset first, and then the app is restarted from
                                // the current activity.
                                SessionReset.resetAll(false);
                                AppRestarter.restart(getActivity());
                            }
                        })
                        .setCancelable(false)
                        .show();
                // Returning true stores the new switch value before the user reaches the Restart
                // button.
                return true;
            }
        });
    }

    @Override
    public void resetToDefaults() {
        // Build the dialog
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear the account settings
                        SharedPreferences accountPreferences = AccountPreferences.getAccountPreferences("PreferencesDrawerViewFragment");
                        SharedPreferences.Editor accountPreferencesEditor = accountPreferences.edit();
                        accountPreferencesEditor.remove("drawer_preference_profile");
                        accountPreferencesEditor.remove("drawer_preference_messaging");
                        accountPreferencesEditor.remove("drawer_preference_mod");
                        accountPreferencesEditor.remove("drawer_preference_user");
                        accountPreferencesEditor.remove("drawer_preference_sub");
                        accountPreferencesEditor.apply();

                        // Clear the preferences
                        Settings2.getInstance().reload();
                        // Settings2 is reloaded after the five removals are applied, then saved.
                        // There is no preview to rebuild before the screen reloads.
                        Settings2.getInstance().save(false);

                        // Reload the screen
                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
