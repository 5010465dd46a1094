/*
 * Builds the settings screen for card-style post rows with a live card preview. initPreferences
 * loads the layout, gives the preview-type preference two view codes, wires font and size editors
 * for four text styles, and attaches seven listeners that copy values into the shared Settings2
 * instance. Six of those listeners post a SettingsChangedEvent; onSettingsChanged then saves
 * Settings2 and rebuilds the CardImageHolder preview. The card-mode listener saves and rebuilds
 * directly instead. resetToDefaults clears twenty account keys, reloads and saves Settings2,
 * rebuilds the preview and reloads the fragment.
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
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardImageHolder;

import app.ui.PreferenceDialogs;
import model2.Thing;

import com.squareup.otto.Subscribe;

/**
 * Preference tab for card-style post rows; it shows a live card preview that is rebuilt on each
 * SettingsChangedEvent event.
 */
public class PostCardViewFragment extends BasePreferencesFragment implements PreferenceTab {

    public static PostCardViewFragment newInstance() {
        return new PostCardViewFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        initPreferences();
        // initPreferences runs before the superclass method, so all listeners are attached before
        // BasePreferencesFragment's own setup.
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        // Saves before redrawing, so the rebuilt preview matches what has been persisted.
        Settings2.getInstance().save(false);
        refreshPreview();
    }

    private void initPreferences() {
        // This must come before findPreference, which returns null for keys that are not loaded.
        addPreferencesFromResource(R.xml.cat_post_card_view);

        // Preview types
        PreviewPreference previewPreferenceSize = (PreviewPreference) findPreference(PreviewPreference.KEY);
        // The array {1, 0} is passed unchanged to PreviewPreference, which interprets the codes.
        // The cast throws ClassCastException if the preference under PreviewPreference.KEY has
        // another type.
        previewPreferenceSize.setViews(new int[]{1, 0});

        // Card mode
        findPreference("card_view_mode").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is compared with the String "0", so the entry "0" sets cardViewMode to
                // true and any other entry, such as "1", sets it to false.
                Settings2.getInstance().cardViewMode = newValue.equals("0");
                // Card mode is saved here and the preview is rebuilt directly, instead of posting
                // a SettingsChangedEvent.
                Settings2.getInstance().save(false);

                // Rebuild the preview
                refreshPreview();
                // Returning true lets the preference library store the chosen entry.
                return true;
            }
        });

        // Setup the styles
        PreferenceDialogs.setupPropertyPreference(
                this,
                "card_title", "card_font_title", "card_size_title",
                Settings2.getInstance().cardTitleTypeface, Settings2.getInstance().cardTitleSize);
        // The sticky-title, description and selftext styles follow the title's pattern. Each
        // passes its current typeface and size from Settings2, and its font and size keys are
        // among those removed in resetToDefaults.
        PreferenceDialogs.setupPropertyPreference(
                this,
                "card_sticky_title", "card_font_sticky_title", "card_size_sticky_title",
                Settings2.getInstance().cardStickyTitleTypeface, Settings2.getInstance().cardStickyTitleSize);
        PreferenceDialogs.setupPropertyPreference(
                this,
                "card_description", "card_font_description", "card_size_description",
                Settings2.getInstance().cardDescriptionTypeface, Settings2.getInstance().cardDescriptionSize);
        PreferenceDialogs.setupPropertyPreference(
                this,
                "card_selftext", "card_font_selftext", "card_size_selftext",
                Settings2.getInstance().cardSelftextTypeface, Settings2.getInstance().cardSelftextSize);

        // Full width cards
        findPreference("card_full_width").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The (Boolean) cast expects a two-state preference. Any other value type throws
                // ClassCastException before the event is posted.
                Settings2.getInstance().cardFullWidth = (Boolean) newValue;
                // The SettingsChangedEvent event makes subscribers, this fragment included, save and refresh.
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show upvote buttons
        findPreference("card_buttons_upvote").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Each button listener from here on sets one Settings2 flag, posts the event, and
                // returns true so the switch keeps its new state.
                Settings2.getInstance().cardButtonsUpvote = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show downvote buttons
        findPreference("card_buttons_downvote").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().cardButtonsDownvote = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show save buttons
        findPreference("card_buttons_save").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The save, hide, share and mod listeners differ from the vote listeners only in
                // the Settings2 field they set.
                Settings2.getInstance().cardButtonsSave = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show hide buttons
        findPreference("card_buttons_hide").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().cardButtonsHide = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show share buttons
        findPreference("card_buttons_share").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().cardButtonsShare = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });

        // Show mod buttons
        findPreference("card_buttons_mod").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings2.getInstance().cardButtonsMod = (Boolean) newValue;

                // Notify subscribers of the change
                ApiClientHolder.getClient().post(new SettingsChangedEvent());
                return true;
            }
        });
    }

    /**
     * The card preview on screen. It is null until the first refresh and is replaced on each one.
     */
    CardImageHolder cardImageHolder;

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
     * Builds a new card preview the same way the comment tab does. The holder is created with the
     * argument 100 and bound to Thing.sampleImage() at position 0, and, unlike the comment
     * preview, no padding is forced.
     */
    private void refreshPreview() {
        // The old view must still be attached, because getParent() is cast and used without a null
        // check.
        if (cardImageHolder != null) {
            ((ViewGroup) cardImageHolder.itemView.getParent()).removeView(cardImageHolder.itemView);
            cardImageHolder = null;
        }

        cardImageHolder = CardImageHolder.create(getActivity(), getPreviewContainer(), null, 100);
        cardImageHolder.bind(Thing.sampleImage(), 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardImageHolder.itemView.setLayoutParams(layoutParams);

        // Removing every child before adding at index 0 keeps exactly one preview in the
        // container.
        getPreviewContainer().removeAllViews();
        getPreviewContainer().addView(cardImageHolder.getItemView(), 0);
    }

    @Override
    public void resetToDefaults() {
        // Build the dialog
        new AlertDialog.Builder(getActivity())
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear the account settings
                        SharedPreferences accountPreferences = AccountPreferences.getAccountPreferences("PreferencesPostCardViewFragment");
                        SharedPreferences.Editor accountPreferencesEditor = accountPreferences.edit();
                        accountPreferencesEditor.remove("card_view_mode");
                        accountPreferencesEditor.remove("card_font_title");
                        accountPreferencesEditor.remove("card_size_title");
                        accountPreferencesEditor.remove("card_font_sticky_title");
                        accountPreferencesEditor.remove("card_size_sticky_title");
                        accountPreferencesEditor.remove("card_font_description");
                        accountPreferencesEditor.remove("card_size_description");
                        accountPreferencesEditor.remove("card_font_selftext");
                        accountPreferencesEditor.remove("card_size_selftext");
                        accountPreferencesEditor.remove("card_full_width");
                        accountPreferencesEditor.remove("card_selftext_previews");
                        accountPreferencesEditor.remove("card_text_labels");
                        accountPreferencesEditor.remove("post_columns_portrait");
                        accountPreferencesEditor.remove("post_columns_landscape");
                        accountPreferencesEditor.remove("card_buttons_upvote");
                        accountPreferencesEditor.remove("card_buttons_downvote");
                        accountPreferencesEditor.remove("card_buttons_save");
                        accountPreferencesEditor.remove("card_buttons_hide");
                        accountPreferencesEditor.remove("card_buttons_share");
                        accountPreferencesEditor.remove("card_buttons_mod");
                        accountPreferencesEditor.apply();

                        // Clear the preferences
                        Settings2.getInstance().reload();
                        // Settings2 is reloaded only after the twenty removals are applied, then
                        // saved before the preview is rebuilt.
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
