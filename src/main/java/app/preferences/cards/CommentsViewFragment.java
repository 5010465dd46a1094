/*
 * Builds the settings screen for how comments look, with a live preview. initPreferences loads the
 * preference layout, wires font and size editors for the description and body text, and parses the
 * body line-space value into the shared Settings2 instance. That listener posts a
 * SettingsChangedEvent on the event bus from ApiClientHolder.getClient(); onSettingsChanged then
 * saves Settings2 and calls refreshPreview, which swaps in a new CommentHolder. resetToDefaults
 * removes this tab's keys from the account preferences, reloads and saves Settings2, rebuilds the
 * preview and has the hosting PreferencesActivity reload the fragment.
 */
package app.preferences.cards;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.Settings2;
import app.ApiClientHolder;
import app.events.SettingsChangedEvent;

import app.util.AccountPreferences;
import app.util.DisplayUtils;

import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.preferences.BasePreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceTab;
import com.jalvavik.reddit_sync.ui.viewholders.CommentHolder;

import app.ui.PreferenceDialogs;
import model2.Thing;

import com.squareup.otto.Subscribe;

/**
 * Preference tab for how comments look; it shows a live comment preview that is rebuilt whenever a
 * settings change is posted as a SettingsChangedEvent event.
 */
public class CommentsViewFragment extends BasePreferencesFragment implements PreferenceTab {

    public static CommentsViewFragment newInstance() {
        return new CommentsViewFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // initPreferences runs before the superclass method, so the preferences and their
        // listeners are in place before BasePreferencesFragment's own setup runs.
        initPreferences();
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        // Settings are saved before the preview is rebuilt, so the rebuild follows the saved
        // values.
        Settings2.getInstance().save(false);
        refreshPreview();
    }

    private void initPreferences() {
        // The resource must be added first: findPreference below returns null for keys that are
        // not loaded, and calling setOnPreferenceChangeListener on null would throw.
        addPreferencesFromResource(R.xml.cat_comments_view);

        // Setup the description
        PreferenceDialogs.setupPropertyPreference(this,
                "comments_description", "comments_description_typeface", "comments_description_size",
                Settings2.getInstance().commentsDescriptionTypeface, Settings2.getInstance().commentsDescriptionSize);

        // Setup the body
        PreferenceDialogs.setupPropertyPreference(this,
                "comments_body", "comments_body_typeface", "comments_body_size",
                Settings2.getInstance().commentsBodyTypeface, Settings2.getInstance().commentsBodySize);

        // Body line space
        findPreference("comments_body_space").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The preference hands over its value as a String, so it is parsed here; text that
                // is not a number throws NumberFormatException before any SettingsChangedEvent is posted.
                Settings2.getInstance().commentsBodySpace = Float.parseFloat((String) newValue);

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                // Returning true lets the preference library store the new value as well.
                return true;
            }
        });
    }

    /**
     * The preview holder on screen. It is null until the first refreshPreview and is kept so the
     * next refresh can detach its view.
     */
    CommentHolder commentHolder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Get ready for our card to be displayed
        getPreviewContainer().setVisibility(View.VISIBLE);

        // Show the current card style
        refreshPreview();
    }

    /**
     * Throws away the old preview and builds a new one. It runs on view creation, on every
     * SettingsChangedEvent and after a reset.
     */
    private void refreshPreview() {
        // The old view is taken off its parent first. This assumes it is still attached; if
        // getParent() were null, the cast call would throw a NullPointerException.
        if (commentHolder != null) {
            ((ViewGroup) commentHolder.itemView.getParent()).removeView(commentHolder.itemView);
            commentHolder = null;
        }

        // A new holder is made on every refresh rather than rebinding the old one, and it is
        // filled from Thing.sample().
        commentHolder = CommentHolder.create(getActivity(), getPreviewContainer(), null);
        commentHolder.setData(Thing.sample());

        // Take the full width
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width lets the preview span the container, and WRAP_CONTENT height lets it
        // grow with the sample text.
        commentHolder.itemView.setLayoutParams(layoutParams);

        // Force 16dp padding
        commentHolder.mCommentRow.setPadding(
                DisplayUtils.dpToPx(16),
                DisplayUtils.dpToPx(16),
                DisplayUtils.dpToPx(16),
                DisplayUtils.dpToPx(16));

        // Clearing the container and then adding at index 0 leaves the new preview as its only
        // child.
        getPreviewContainer().removeAllViews();
        getPreviewContainer().addView(commentHolder.getItemView(), 0);
    }

    @Override
    public void resetToDefaults() {
        // Build the dialog
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    // Only the Reset button runs this. Cancel has a null listener, which just
                    // dismisses the dialog. The order is: remove the keys, reload and save
                    // Settings2, rebuild the preview, reload the fragment.
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear the account settings
                        SharedPreferences accountPreferences = AccountPreferences.getAccountPreferences("PreferencesCommentsViewFragment");
                        // Only the typeface, size and line-space keys are removed. The
                        // "comments_description" and "comments_body" keys passed to
                        // setupPropertyPreference are left as they are.
                        SharedPreferences.Editor accountPreferencesEditor = accountPreferences.edit();
                        accountPreferencesEditor.remove("comments_description_typeface");
                        accountPreferencesEditor.remove("comments_description_size");
                        accountPreferencesEditor.remove("comments_body_typeface");
                        accountPreferencesEditor.remove("comments_body_size");
                        accountPreferencesEditor.remove("comments_body_space");
                        // apply() makes the removals visible in memory at once and writes them to
                        // disk in the background.
                        accountPreferencesEditor.apply();

                        // Clear the preferences
                        Settings2.getInstance().reload();
                        // The reload happens after the removals are applied, and its result is
                        // saved straight away.
                        Settings2.getInstance().save(false);

                        // Rebuild the preview and reload the screen
                        refreshPreview();
                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
