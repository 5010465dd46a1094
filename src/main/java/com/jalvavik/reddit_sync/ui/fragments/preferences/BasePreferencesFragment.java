/*
 * Base class for the preference pages. It points each page at the current account's preferences
 * file, listens to that file and to an event client while started, and can bind list summaries.
 * Subclasses add their XML through addPreferencesFromResource, which must run before anything
 * reads the preference manager's file. onCreatePreferences then binds whatever options
 * isAccountSet() returns, and each summary maps a stored index string to an entry of a string
 * array.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.XmlRes;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.RelativeLayout;

import app.ApiClientHolder;
import app.Settings2;
import app.common.AppLog;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

public abstract class BasePreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static String TAG = "a";

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop in reverse order, so the page receives
        // events and change callbacks only while it is started.
        ApiClientHolder.getClient().register(this);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        ApiClientHolder.getClient().unregister(this);
        super.onStop();
    }

    /**
     * A value stored by this page is read again into Settings2, so the screens that read it see it.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Settings2.getInstance().reload();
    }

    @CallSuper @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        bindPreferences(isAccountSet());
    }

    /**
     * Supplies the list options whose summaries bindPreferences keeps current. Returning null, as
     * here, binds nothing, so a subclass must override it to bind any.
     */
    public TypeOption[] isAccountSet() {
        return null;
    }

    private void bindPreferences(TypeOption[] options) {
        if (options == null || options.length == 0) return;

        for (final TypeOption option : options) {
            // Each option's preference must exist in the loaded XML; otherwise findPreference
            // returns null and this call throws.
            findPreference(option.name).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    updatePreferenceSummary(option, newValue);
                    return true;
                }
            });
            // Fills the summary once at bind time from the stored value, and the listener keeps it
            // current after that.
            updatePreferenceSummary(option, null);
        }
    }

    private void updatePreferenceSummary(TypeOption option, Object newValue) {
        AppLog.logInfo("Updating preference: " + option.name);

        // Get the shared prefs file
        SharedPreferences preferences = AccountPreferences.getAccountPreferences("BasePreferencesFragment");

        // Get the array of string array resources
        String selection = newValue != null ? (String) newValue : preferences.getString(option.name, option.value);
        // The selection is the new value while a change is in flight, otherwise the stored string
        // with option.value as the default. It is parsed as an index, so a stored "2" shows entry
        // 2 of option.arrayRes. A non-numeric string throws NumberFormatException, and an index
        // past the array's end throws ArrayIndexOutOfBoundsException.
        String[] prefArray = getResources().getStringArray(option.arrayRes);

        // Update preference summary
        findPreference(option.name).setSummary(prefArray[Integer.parseInt(selection)]);
    }

    protected RelativeLayout getPreviewContainer() {
        return ((PreferencesActivity) getActivity()).getWrapper();
    }

    @Override
    public void addPreferencesFromResource(@XmlRes int preferencesResId) {
        AppLog.logInfoTagged(TAG, "Enabled: " + AccountPreferences.isAccountSet());
        // With an account set, the manager is pointed at a private file named by the account key
        // before super inflates the XML, so the preferences read and write that account's values.
        // Without an account the manager's default file is used.
        if (AccountPreferences.isAccountSet()) {
            String name = AccountPreferences.getCurrentAccountKey();
            AppLog.logInfoTagged(TAG, "Name: " + name);
            getPreferenceManager().setSharedPreferencesName(name);
            getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        }
        super.addPreferencesFromResource(preferencesResId);
    }
}
