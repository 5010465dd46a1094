/*
 * Builds the settings screen for list-style post rows. Its preview also uses CompactHolder,
 * created with a different argument. initPreferences loads the layout, gives the preview-type
 * preference one view code, wires font and size editors for the list title, sticky title and
 * description, and attaches the same three switch listeners as the compact tab, writing the same
 * Settings2 fields. Each switch posts a SettingsChangedEvent; onSettingsChanged then saves
 * Settings2 and rebuilds the preview. resetToDefaults removes ten keys, which include two of the
 * shared switch keys, then reloads, saves, rebuilds and reloads the fragment.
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

import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.preferences.BasePreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceTab;
import com.jalvavik.reddit_sync.ui.preferences.PreviewPreference;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;

import app.ui.PreferenceDialogs;
import model2.Thing;

import com.squareup.otto.Subscribe;

/**
 * Preference tab for list-style post rows; it uses the compact holder class for its preview and
 * rebuilds it on each SettingsChangedEvent event.
 */
public class PostListViewFragment extends BasePreferencesFragment implements PreferenceTab {

    public static PostListViewFragment newInstance() {
        return new PostListViewFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        initPreferences();
        // Preferences and listeners are added before the superclass method runs.
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        Settings2.getInstance().save(false);
        // The save happens before the preview is rebuilt, so the preview follows the persisted
        // values.
        refreshPreview();
    }

    private void initPreferences() {
        // This must precede the findPreference calls, which return null for keys that are not
        // loaded.
        addPreferencesFromResource(R.xml.cat_post_list_view);

        // Preview types
        PreviewPreference previewPreferenceSize = (PreviewPreference) findPreference(PreviewPreference.KEY);
        // The single code 9 is passed unchanged to PreviewPreference. The cast throws if the
        // preference under that key has another type.
        previewPreferenceSize.setViews(new int[]{9});

        // Setup the styles
        PreferenceDialogs.setupPropertyPreference(
                this,
                "list_title", "list_font_title", "list_size_title",
                Settings2.getInstance().listTitleTypeface, Settings2.getInstance().listTitleSize);
        PreferenceDialogs.setupPropertyPreference(
                this,
                "list_sticky_title", "list_font_sticky_title", "list_size_sticky_title",
                Settings2.getInstance().listStickyTitleTypeface, Settings2.getInstance().listStickyTitleSize);
        PreferenceDialogs.setupPropertyPreference(
                this,
                "list_description", "list_font_description", "list_size_description",
                Settings2.getInstance().listDescriptionTypeface, Settings2.getInstance().listDescriptionSize);

        // Show type indicators
        findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This writes the same typeIndicators field as the compact tab, so a change made
                // here also holds in the compact tab.
                Settings2.getInstance().typeIndicators = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show thumbnails
        findPreference("compact_thumbnails").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The list tab reuses the "compact_thumbnails" key and the compactThumbnails
                // field.
                Settings2.getInstance().compactThumbnails = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Thumbnail alignment
        findPreference("thumbnail_align").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // thumbnailAlign is shared with the compact tab in the same way.
                Settings2.getInstance().thumbnailAlign = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
    }

    /**
     * The list preview holder, which is of type CompactHolder. It is null until the first refresh.
     */
    CompactHolder compactHolder;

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
     * Rebuilds the preview like the compact tab, but passes the argument 103 to
     * CompactHolder.create. It binds Thing.sampleImage() at position 0 and applies full-width,
     * wrap-height params.
     */
    private void refreshPreview() {
        // This assumes the previous view is still attached, because getParent() is not checked for
        // null.
        if (compactHolder != null) {
            ((ViewGroup) compactHolder.itemView.getParent()).removeView(compactHolder.itemView);
            compactHolder = null;
        }

        compactHolder = CompactHolder.create(getActivity(), getPreviewContainer(), null, 103);
        compactHolder.bind(Thing.sampleImage(), 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        compactHolder.itemView.setLayoutParams(layoutParams);

        // The container is emptied so that the new preview at index 0 is its only child.
        getPreviewContainer().removeAllViews();
        getPreviewContainer().addView(compactHolder.getItemView(), 0);
    }

    @Override
    public void resetToDefaults() {
        // Build the dialog
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear the account settings
                        SharedPreferences accountPreferences = AccountPreferences.getAccountPreferences("PreferencesPostListViewFragment");
                        SharedPreferences.Editor accountPreferencesEditor = accountPreferences.edit();
                        // Along with the six font and size keys, this reset removes
                        // "type_indicators", "thumbnail_align", "dual_portrait" and
                        // "dual_landscape". It does not remove "compact_thumbnails".
                        accountPreferencesEditor.remove("list_font_title");
                        accountPreferencesEditor.remove("list_size_title");
                        accountPreferencesEditor.remove("list_font_sticky_title");
                        accountPreferencesEditor.remove("list_size_sticky_title");
                        accountPreferencesEditor.remove("list_font_description");
                        accountPreferencesEditor.remove("list_size_description");
                        accountPreferencesEditor.remove("type_indicators");
                        accountPreferencesEditor.remove("thumbnail_align");
                        accountPreferencesEditor.remove("dual_portrait");
                        accountPreferencesEditor.remove("dual_landscape");
                        accountPreferencesEditor.apply();

                        // Clear the preferences
                        Settings2.getInstance().reload();
                        // Settings2 is reloaded after these ten removals are applied, then saved
                        // before the preview and the screen are rebuilt.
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
