/*
 * A preference row that reports whether its night mode ids include the mode NightHelper has saved,
 * shows a check mark if so, and otherwise offers to switch to it on tap. Both setThemeIds and
 * onBindViewHolder call updateState. Either may run first, so the title, summary, check mark and
 * click listener end up correct in both orders.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import app.Settings2;
import app.util.NightHelper;
import app.ui.ToastUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.PreferenceCheckedView;

public class ThemePreference extends Preference {
    public static String KEY = ThemePreference.class.getSimpleName();

    /**
     * Null until setThemeIds is called, and updateState does nothing until then. Any one of these
     * ids counts as this theme being current.
     */
    int[] themeIds;

    PreferenceCheckedView checkedView;

    public ThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(KEY);
        setWidgetLayoutResource(R.layout.preference_view_picker);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This view exists only after binding, so updateState null-checks it.
        checkedView = (PreferenceCheckedView) holder.findViewById(R.id.preview_preference_icon);
        updateState();
    }

    public void setThemeIds(int[] ids) {
        this.themeIds = ids;
        updateState();
    }

    /**
     * Returns true if any id equals the saved mode, and false for an empty array.
     */
    boolean isCurrentTheme() {
        int currentMode = NightHelper.getSavedMode();
        for (int id : themeIds) {
            if (id == currentMode) {
                return true;
            }
        }
        return false;
    }

    protected void updateState() {
        if (themeIds == null) {
            return;
        }

        if (isCurrentTheme()) {
            setTitle("This is your current theme!");
            setSummary("You can customize it using the options below");
            if (checkedView != null) {
                checkedView.setChecked(true);
            }
        } else {
            setTitle("This is not your current theme");
            setSummary("Tap to apply this theme");
            if (checkedView != null) {
                checkedView.setChecked(false);
            }
        }

        // Set again on every updateState call, which replaces the earlier listener. The listener
        // calls isCurrentTheme when tapped, so it reflects the mode saved at tap time.
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (isCurrentTheme()) {
                    ToastUtils.showToast(getContext(), "This is already your current theme!");
                } else {
                    new AlertDialog.Builder(getContext()).setTitle("Select as your current theme?")
                            .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The first id is the one applied. updateState then refreshes
                                    // the title, summary and check mark to show that this theme is
                                    // now current.
                                    NightHelper.setMode(getContext(), themeIds[0]);
                                    Settings2.getInstance().setThemeChanged(true);
                                    updateState();
                                    ToastUtils.showToast(getContext(), "Current theme updated!");
                                }
                            }).setNegativeButton("Cancel", null).show();
                }
                return true;
            }
        });
    }
}
