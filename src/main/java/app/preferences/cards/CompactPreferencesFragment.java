/*
 * Shows the settings screen for the compact post card. It loads the preference XML, wires font and
 * size dialogs and two boolean toggles to fields of the Settings2 singleton, and keeps a live
 * sample card in the preview container. Each toggle listener writes its value to Settings2 and
 * posts a SettingsChangedEvent. onSettingsChanged, the Otto subscriber for that event, saves the
 * settings and rebuilds the preview. rebuildCardPreview needs the view to exist, so its first run
 * comes from onViewCreated. resetToDefaults clears the stored keys after the user confirms, then
 * reloads the settings, the preview and the fragment.
 */
package app.preferences.cards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ApiClientHolder;
import app.Settings2;
import app.events.SettingsChangedEvent;
import app.ui.PreferenceDialogs;
import app.util.AccountPreferences;

import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.preferences.BasePreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceTab;
import com.jalvavik.reddit_sync.ui.preferences.PreviewPreference;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;

import com.squareup.otto.Subscribe;

import model2.Thing;

public class CompactPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static CompactPreferencesFragment newInstance() {
        return new CompactPreferencesFragment();
    }

    /**
     * Holder for the sample card now in the preview container. It is null until the first rebuild
     * and is replaced by every rebuild.
     */
    CompactHolder cardHolder;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setupPreferences();
        super.onCreatePreferences(bundle, s);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent header) {
        Settings2.getInstance().save(false);
        rebuildCardPreview();
    }

    private void setupPreferences() {
        // The XML must define PreviewPreference.KEY, type_indicators and thumbnail_align, because
        // the findPreference results below are used without a null check.
        addPreferencesFromResource(R.xml.cat_post_smaller_card_view);
        ((PreviewPreference) findPreference(PreviewPreference.KEY)).setViews(new int[]{7});

        // Each call ties a parent preference key to its font key and size key, and hands it the
        // current Settings2 font and size for that text element: title, sticky title or
        // description.
        PreferenceDialogs.setupPropertyPreference(this, "smaller_card_title", "smaller_card_font_title", "smaller_card_size_title", Settings2.getInstance().smallerCardTitleFont, Settings2.getInstance().smallerCardTitleSize);
        PreferenceDialogs.setupPropertyPreference(this, "smaller_card_sticky_title", "smaller_card_font_sticky_title", "smaller_card_size_sticky_title", Settings2.getInstance().smallerCardStickyTitleFont, Settings2.getInstance().smallerCardStickyTitleSize);
        PreferenceDialogs.setupPropertyPreference(this, "smaller_card_description", "smaller_card_font_description", "smaller_card_size_description", Settings2.getInstance().smallerCardDescriptionFont, Settings2.getInstance().smallerCardDescriptionSize);

        // Store the toggle in memory and broadcast a SettingsChangedEvent so the preview and other subscribers
        // rebuild.
        this.findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // The cast assumes the preference delivers a Boolean; any other type throws
                // ClassCastException. Returning true lets the preference keep the new value.
                Settings2.getInstance().typeIndicators = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
        this.findPreference("thumbnail_align").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().thumbnailAlign = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The base class's preview container is made visible before the sample card is added to
        // it.
        getPreviewContainer().setVisibility(View.VISIBLE);

        rebuildCardPreview();
    }

    /**
     * Discards any previous sample card and builds a new CompactHolder bound to
     * Thing.sampleImage() at position 0. Its view is then the only child of the preview container.
     */
    private void rebuildCardPreview() {
        // The old view is detached from its parent first. That parent must be non-null here, as it
        // is after an earlier rebuild has added the view to the container.
        if (cardHolder != null) {
            ((ViewGroup) cardHolder.itemView.getParent()).removeView(cardHolder.itemView);
            cardHolder = null;
        }

        cardHolder = CompactHolder.create(getActivity(), getPreviewContainer(), null, 101);
        cardHolder.bind(Thing.sampleImage(), 0);

        // Width fills the container and height wraps the card's content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        cardHolder.itemView.setLayoutParams(params);

        // Clearing the container before adding keeps exactly one card in it, at index 0.
        getPreviewContainer().removeAllViews();
        getPreviewContainer().addView(cardHolder.getItemView(), 0);
    }

    @Override
    public void resetToDefaults() {
        // The reset runs only after the user confirms; Cancel just dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes the font, size and toggle keys, plus dual_portrait and
                        // dual_landscape, from the preferences named
                        // PreferencesPostSmallerCardViewFragment. Settings2 is then reloaded and
                        // saved, and the preview is rebuilt. The host activity must be a
                        // PreferencesActivity, since it is cast to one to reload the fragment.
                        AccountPreferences.getAccountPreferences("PreferencesPostSmallerCardViewFragment").edit()
                                .remove("smaller_card_font_title").remove("smaller_card_size_title")
                                .remove("smaller_card_font_sticky_title").remove("smaller_card_size_sticky_title")
                                .remove("smaller_card_font_description").remove("smaller_card_size_description")
                                .remove("type_indicators").remove("thumbnail_align").remove("dual_portrait").remove("dual_landscape")
                                .apply();
                        Settings2.getInstance().reload();
                        Settings2.getInstance().save(false);
                        rebuildCardPreview();
                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null).create().show();
    }
}
