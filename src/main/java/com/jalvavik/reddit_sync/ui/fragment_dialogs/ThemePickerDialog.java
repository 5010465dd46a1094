/*
 * Lists either the light or the dark themes, depending on the night flag in the arguments, as
 * ThemeView rows in a container. Tapping a row posts a ThemePickedEvent with that theme on the
 * shared client bus and closes the dialog. While started, the dialog is also registered on that
 * bus. A ThemeRemovedEvent then deletes the theme from the matching list and, if that succeeds,
 * removes its row from the container.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import app.ApiClientHolder;
import com.squareup.otto.Subscribe;
import app.events.ThemeRemovedEvent;
import app.events.ThemePickedEvent;
import app.common.AppLog;
import app.theme.DarkThemes;
import app.theme.LightThemes;
import app.state.Theme;
import app.ui.ToastUtils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ThemeView;

public class ThemePickerDialog extends AppCompatDialogFragment {
    public static final String TAG = "h";

    /**
     * Holds one ThemeView per theme, in list order; onThemeRemoved searches it to drop a row.
     */
    LinearLayout themeContainer;

    /**
     * Decides both which list fills the dialog and which list a removal is applied to.
     */
    boolean nightMode;

    public static ThemePickerDialog newInstance(boolean isNightMode) {
        ThemePickerDialog f = new ThemePickerDialog();
        Bundle args = new Bundle();
        args.putBoolean("night", isNightMode);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        nightMode = getArguments().getBoolean("night");

        View v = View.inflate(getActivity(), R.layout.fragment_theme_picker, null);

        themeContainer = (LinearLayout) v.findViewById(R.id.inner);

        for (final Theme theme : nightMode ? DarkThemes.getThemes() : LightThemes.getThemes()) {
            final ThemeView themeView = new ThemeView(getActivity());

            themeView.setTheme(theme, false);
            themeContainer.addView(themeView);

            setupThemeClick(themeView);
        }

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle("Select a theme")
                .setCancelable(true);

        return b.create();
    }

    /**
     * The click handler reads the theme from the row at click time; a failure to dismiss is logged
     * rather than thrown.
     */
    void setupThemeClick(final ThemeView themeView) {
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClientHolder.getClient().post(new ThemePickedEvent(themeView.getTheme()));

                try {
                    dismiss();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    /**
     * Removes the theme from the stored list first. Only when that returns true is the first row
     * whose theme equals the removed one taken out of the container, with a toast. The loop breaks
     * after one match, so only that first matching row is removed.
     */
    @Subscribe
    public void onThemeRemoved(ThemeRemovedEvent eventHolder) {
        // Remove the deleted theme from the list
        if (!nightMode) {
            if (LightThemes.removeTheme(getActivity(), eventHolder.theme)) {
                for (int n = 0; n < themeContainer.getChildCount(); n++) {
                    if (themeContainer.getChildAt(n) instanceof ThemeView) {
                        if (eventHolder.theme.equals(((ThemeView) themeContainer.getChildAt(n)).getTheme())) {
                            themeContainer.removeView(themeContainer.getChildAt(n));
                            ToastUtils.showToast(getActivity(), "Theme removed");
                            break;
                        }
                    }
                }
            }
        } else {
            if (DarkThemes.removeTheme(getActivity(), eventHolder.theme)) {
                for (int n = 0; n < themeContainer.getChildCount(); n++) {
                    if (themeContainer.getChildAt(n) instanceof ThemeView) {
                        if (eventHolder.theme.equals(((ThemeView) themeContainer.getChildAt(n)).getTheme())) {
                            themeContainer.removeView(themeContainer.getChildAt(n));
                            ToastUtils.showToast(getActivity(), "Theme removed");
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here, paired with unregistering in onStop, limits removal events to the
        // span between start and stop.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    public void onStop() {
        ApiClientHolder.getClient().unregister(this);

        super.onStop();
    }

}
