/*
 * Wires a preference so that a click opens a choice between a typeface dialog and a relative text
 * size dialog. The picked value is stored in Settings2 under the matching key, the settings are
 * reloaded, and a SettingsChangedEvent is posted on ApiClientHolder's client.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import app.ApiClientHolder;
import app.Settings2;
import app.events.SettingsChangedEvent;

public final class PreferenceDialogs {

    public static final void setupPropertyPreference(
        final PreferenceFragmentCompat fragment, String key, final String typefaceKey, final String sizeKey, final int typefaceValue, final int sizeValue) {

        // Does nothing when the fragment is null or detached, because the dialogs need its
        // activity. The preference for key must exist: findPreference returns null otherwise, and
        // the next call throws.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        fragment.findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(fragment.getActivity())
                    .setTitle("Select property")
                    .setItems(new String[]{"Typeface", "Relative size"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // which is the list position: 0 is Typeface and 1 is Relative size.
                            if (which == 0) {
                                TypefaceDialog.showTypefaceDialog(fragment.getActivity(), typefaceValue, new TypefaceDialog.TypefaceSelectionListener() {
                                    @Override
                                    public void onSelected(final int selected) {
                                        // The event is posted only after the value is written and
                                        // the settings are reloaded.
                                        Settings2.getInstance().putInt(typefaceKey, selected);
                                        Settings2.getInstance().reload();
                                        ApiClientHolder.getClient().post(new SettingsChangedEvent());
                                    }
                                });
                            } else if (which == 1) {
                                // sizeValue preselects the current entry in the size dialog, while
                                // sizeKey decides where the choice is stored.
                                TextSizeDialog.showSizeDialog(fragment.getActivity(), sizeValue, new TextSizeDialog.SizeSelectedListener() {
                                    @Override
                                    public void onSizeSelected(final int selected) {
                                        Settings2.getInstance().putInt(sizeKey, selected);
                                        Settings2.getInstance().reload();
                                        ApiClientHolder.getClient().post(new SettingsChangedEvent());
                                    }
                                });
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
                // Returning false reports the click as unhandled, so the preference's default
                // click handling still runs.
                return false;
            }
        });
    }
}
