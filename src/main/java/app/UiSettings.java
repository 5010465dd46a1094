/*
 * Keeps one shared holder of the saved UI mode, plus static helpers that pick, classify and label
 * mode integers. The instance is created lazily under a shared lock. Its constructor reads the
 * stored mode into a static cache. setMode writes the preference and then reloads that cache, so
 * getMode returns the new value. resolveMode chooses the mode a list should use, and isCardMode
 * and getModeName translate a mode number for the view code.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.util.AccountPreferences;

public final class UiSettings {
    /**
     * Static cache of the stored mode, filled by loadMode and read by getMode without touching
     * preferences.
     */
    static int currentMode;
    public static String modeKey = "mode_ui";
    static UiSettings instance;
    /**
     * Guards lazy creation in both factory methods so two threads cannot each build an instance.
     */
    static final Object lock = new Object();
    private boolean active;

    public static final class UnsupportedUiModeException extends RuntimeException {
        public UnsupportedUiModeException() {
            super("Unsupported Ui Mode");
        }
    }

    public void deactivate() {
        active = false;
    }

    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public static UiSettings getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UiSettings();
            }
            return instance;
        }
    }

    /**
     * Gives the same result as getInstance; the context argument is not read.
     */
    public static UiSettings obtainInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new UiSettings();
            }
            return instance;
        }
    }

    private UiSettings() {
        loadMode();
    }

    /**
     * Persists the mode, then reloads the static cache so later getMode calls reflect it.
     */
    public void setMode(int mode) {
        // Save the mode
        SharedPreferences.Editor editor = AccountPreferences.getAccountPreferences("UiSingleton").edit();
        editor.putInt(modeKey, mode);
        editor.apply();

        // Refresh the cached mode
        loadMode();
    }

    public void loadMode() {
        // Falls back to mode 1 when nothing is stored yet.
        currentMode = AccountPreferences.getAccountPreferences("UiSingleton").getInt(modeKey, 1);
    }

    public int getMode() {
        return currentMode;
    }

    /**
     * A type of 4, 7 or 9, or an Activity in multi-window mode on API 24 or later, forces mode 1.
     * Otherwise the split-view or normal mode from Settings2 is returned. For example, type 7
     * gives 1 whatever splitViewMode is.
     */
    public static int resolveMode(Context context, int type, boolean splitViewMode) {
        if (type == 4 || type == 7 || type == 9) {
            return 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            return 1;
        } else {
            if (splitViewMode) {
                return Settings2.getInstance().splitViewUiMode;
            } else {
                return Settings2.getInstance().uiMode;
            }
        }
    }

    /**
     * Mode 100 counts as card mode here although getModeName has no name for it; SubredditAdapter
     * uses this test to pick full card holders.
     */
    public static boolean isCardMode(int mode) {
        return mode == 0 || mode == 1 || mode == 6 || mode == 100;
    }

    /**
     * Returns null for any mode not listed, including 6 and 100, so callers must handle a missing
     * label.
     */
    public static String getModeName(int mode) {
        if (mode == 9) {
            return "List";
        } else if (mode == 4) {
            return "Compact";
        } else if (mode == 7) {
            return "Smaller cards";
        } else if (mode == 2) {
            return "Small cards";
        } else if (mode == 1) {
            return "Fixed height cards";
        } else if (mode == 0) {
            return "Full height cards";
        } else if (mode == 5) {
            return "Swipe";
        } else {
            return null;
        }
    }
}
