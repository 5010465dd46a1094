/*
 * Contract each settings tab implements to reset its own options.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

public interface PreferenceTab {

    void resetToDefaults();
}
