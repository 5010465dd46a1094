/*
 * Shows the ad preferences from their XML. It does not call the base onCreatePreferences, so no
 * option summaries are bound here.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.dev.R;

public class AdsPreferencesFragment extends BasePreferencesFragment {
    public static AdsPreferencesFragment newInstance() {
        return new AdsPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.cat_ads);
    }
}
