/*
 * A preference row that reports whether a given layout mode is the user's current default view and
 * lets the user make it so. The owner passes the mode ids through setViews; until then
 * refreshState does nothing, so the row has no title, summary or click handler. Each refresh reads
 * the current mode from UiSettings, sets the title, summary and check icon, and reinstalls the
 * click listener. That listener either shows a toast or asks to switch the default to the first
 * id.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import app.UiSettings;
import app.ui.ToastUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.PreferenceCheckedView;

public class PreviewPreference extends Preference {

    public static String KEY = "PreviewPreference";

    PreferenceCheckedView iconView;
    /**
     * Mode ids that count as this row's view; views[0] is the id written when the user selects
     * this row.
     */
    int[] views;

    public PreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(KEY);
        setWidgetLayoutResource(R.layout.preference_view_picker);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        iconView = (PreferenceCheckedView) holder.findViewById(R.id.preview_preference_icon);

        refreshState();
    }

    public void setViews(int[] views) {
        this.views = views;
        refreshState();
    }

    /**
     * True when the current UiSettings mode equals any id in views; for example, views {2, 5} with
     * current mode 5 gives true, while mode 3 gives false.
     */
    boolean isDefaultView() {
        int mode = UiSettings.getInstance().getMode();
        for (int i : views) {
            if (i == mode) {
                return true;
            }
        }

        return false;
    }

    protected void refreshState() {
        if (views == null) {
            // Views are not set up yet. do nothing
            return;
        } else {
            if (isDefaultView()) {
                setTitle("This is your current default view!");
                setSummary("You can customize it using the options below");

                // iconView stays null until the row is first bound, so a refresh before binding
                // only updates the texts.
                if (iconView != null) {
                    iconView.setChecked(true);
                }
            } else {
                setTitle("This is not your default view");
                setSummary("Tap to select this view");

                if (iconView != null) {
                    iconView.setChecked(false);
                }
            }
        }

        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (isDefaultView()) {
                    ToastUtils.showToast(getContext(), "This is already your default view!");
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Select as your default view?")
                            .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Set the mode
                                    UiSettings.getInstance().setMode(views[0]);
                                    UiSettings.getInstance().activate();

                                    // Refresh state
                                    refreshState();

                                    ToastUtils.showToast(getContext(), "Default view updated!");
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }

                return true;
            }
        });
    }
}
