/*
 * Shows the settings screen for the small post card, with a live sample card in the preview
 * container. setupPreferences loads the XML, hooks font and size dialogs for three text elements,
 * and attaches seven boolean toggles. Each toggle writes one Settings2 field and posts a
 * SettingsChangedEvent. onSettingsChanged handles that event by saving Settings2 and rebuilding
 * the sample card, so toggles show up in the preview at once. The first preview is built in
 * onViewCreated, once the container exists. resetToDefaults, after a confirmation dialog, deletes
 * the stored keys, reloads Settings2, rebuilds the preview and asks the host activity to reload
 * the fragment.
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
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.SmallCardHolder;

import com.squareup.otto.Subscribe;

import model2.Thing;

public class SmallCardPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static SmallCardPreferencesFragment newInstance() {
        return new SmallCardPreferencesFragment();
    }

    /**
     * Holder for the sample card now shown. It is null before the first rebuild and replaced on
     * every rebuild.
     */
    SmallCardHolder cardHolder;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setupPreferences();
        super.onCreatePreferences(bundle, s);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent header) {
        // Any SettingsChangedEvent event re-reads the settings before the preview is rebuilt, so the preview
        // shows the new values.
        Settings2.getInstance().save(false);
        rebuildCardPreview();
    }

    private void setupPreferences() {
        // The XML must contain PreviewPreference.KEY and each key looked up below, because none of
        // the findPreference results are checked for null.
        addPreferencesFromResource(R.xml.cat_post_small_card_view);
        ((PreviewPreference) findPreference(PreviewPreference.KEY)).setViews(new int[]{2});

        // Each call links a parent key with its font and size keys and passes in the current
        // Settings2 font and size for the title, sticky title or description.
        PreferenceDialogs.setupPropertyPreference(this, "small_card_title", "small_card_font_title", "small_card_size_title", Settings2.getInstance().smallCardTitleFont, Settings2.getInstance().smallCardTitleSize);
        PreferenceDialogs.setupPropertyPreference(this, "small_card_sticky_title", "small_card_font_sticky_title", "small_card_size_sticky_title", Settings2.getInstance().smallCardStickyTitleFont, Settings2.getInstance().smallCardStickyTitleSize);
        PreferenceDialogs.setupPropertyPreference(this, "small_card_description", "small_card_font_description", "small_card_size_description", Settings2.getInstance().smallCardDescriptionFont, Settings2.getInstance().smallCardDescriptionSize);

        // Each toggle writes to the in-memory settings field, then posts a SettingsChangedEvent so subscribed
        // screens refresh. Returning true lets the preference store the new value.
        this.findPreference("small_cards_thumbnail_align_left").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // The cast assumes a Boolean value; a preference of another type would throw
                // ClassCastException here.
                Settings2.getInstance().smallCardsThumbnailAlignLeft = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // The six button toggles follow the same pattern, each writing one smallCardButtons field:
        // upvote, downvote, save, hide, share and mod.
        this.findPreference("small_card_buttons_upvote").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().smallCardButtonsUpvote = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
        this.findPreference("small_card_buttons_downvote").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().smallCardButtonsDownvote = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
        this.findPreference("small_card_buttons_save").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().smallCardButtonsSave = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
        this.findPreference("small_card_buttons_hide").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().smallCardButtonsHide = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
        this.findPreference("small_card_buttons_share").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().smallCardButtonsShare = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
        this.findPreference("small_card_buttons_mod").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                Settings2.getInstance().smallCardButtonsMod = (Boolean) obj;
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The base class's preview container is made visible before rebuildCardPreview adds the
        // sample card to it.
        getPreviewContainer().setVisibility(View.VISIBLE);

        rebuildCardPreview();
    }

    /**
     * Discards any current sample card, creates a new SmallCardHolder bound to Thing.sampleImage()
     * at position 0, and makes its view the container's only child.
     */
    private void rebuildCardPreview() {
        // The old view is removed from its parent before the reference is dropped. This relies on
        // that parent being non-null, as it is once an earlier rebuild has added the view.
        if (cardHolder != null) {
            ((ViewGroup) cardHolder.itemView.getParent()).removeView(cardHolder.itemView);
            cardHolder = null;
        }

        cardHolder = SmallCardHolder.create(getActivity(), getPreviewContainer(), null, 104);
        cardHolder.bind(Thing.sampleImage(), 0);

        // Width matches the container and height wraps the card.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        cardHolder.itemView.setLayoutParams(params);

        // Clearing first means repeated rebuilds never stack cards; the new one is always the
        // single child at index 0.
        getPreviewContainer().removeAllViews();
        getPreviewContainer().addView(cardHolder.getItemView(), 0);
    }

    @Override
    public void resetToDefaults() {
        // Nothing is reset unless the user taps Reset; Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes the font, size and six button keys from the preferences named
                        // PreferencesPostSmallCardViewFragment. small_cards_thumbnail_align_left
                        // is not in this list, so its stored value stays after the reset.
                        AccountPreferences.getAccountPreferences("PreferencesPostSmallCardViewFragment").edit()
                                .remove("small_card_font_title").remove("small_card_size_title")
                                .remove("small_card_font_sticky_title").remove("small_card_size_sticky_title")
                                .remove("small_card_font_description").remove("small_card_size_description")
                                .remove("small_card_buttons_upvote")
                                .remove("small_card_buttons_downvote")
                                .remove("small_card_buttons_save")
                                .remove("small_card_buttons_hide")
                                .remove("small_card_buttons_share")
                                .remove("small_card_buttons_mod")
                                .apply();
                        // Settings2 is reloaded and then saved with false before the preview is
                        // rebuilt, so the new card is created only after the reload. The host
                        // activity, cast to PreferencesActivity, then reloads the fragment.
                        Settings2.getInstance().reload();
                        Settings2.getInstance().save(false);
                        rebuildCardPreview();
                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null).create().show();
    }
}
