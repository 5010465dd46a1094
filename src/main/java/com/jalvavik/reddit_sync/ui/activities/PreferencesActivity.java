/*
 * Hosts one settings screen picked by the integer "mode" intent extra, and for modes 14 and 15 a
 * second index, current, picked from a spinner in the toolbar. createFragment maps mode and
 * current to a new fragment in R.id.content. Mode 14 swaps that fragment in place when the spinner
 * changes. Mode 15 restarts the activity with the new index so the day or night style from
 * applyTheme matches the theme being edited. Between onStart and onStop the activity is registered
 * on the event bus from ApiClientHolder, and it recreates, recolors or restarts itself on
 * night-mode, settings and banner events.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.ApiClientHolder;
import app.Settings2;
import app.ThemeColors;
import app.UiSettings;
import app.adapters.TextSpinnerAdapter;
import app.common.AppLog;
import app.events.Banner;
import app.events.SettingsChangedEvent;
import app.events.NightModeChangedEvent;
import app.preferences.cards.CommentsViewFragment;
import app.preferences.cards.CompactPreferencesFragment;
import app.preferences.cards.DrawerViewFragment;
import app.preferences.cards.PostCardViewFragment;
import app.preferences.cards.PostCompactViewFragment;
import app.preferences.cards.PostListViewFragment;
import app.preferences.cards.SmallCardPreferencesFragment;
import app.theme2.AbstractThemePreferencesFragment;
import app.theme2.DarkThemePreferencesFragment;
import app.theme2.LightThemePreferencesFragment;
import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.AdsPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.AnalyticsPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.AnimationsPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.BackupPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.CommentsPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.DataPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.FiltersPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.GeneralPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.HistoryPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.ImagesPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.LinkHandlingPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.MessagingPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.OtherPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceTab;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferencesRootFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PostsPreferencesFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.SecurityPreferencesFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.TintedSpinner;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PreferencesActivity extends BaseActivity {
    /**
     * Index of the selected spinner entry. In mode 14 it picks one of seven view fragments (0 to
     * 6), and in mode 15 0 means light and 1 means dark. createFragment ignores it for every other
     * mode.
     */
    private int current;
    // Mode 14 shows the view customization spinner, mode 15 the light/dark theme spinner
    private int mode;
    /**
     * Theme helper built in setupDelegate. It inflates the layout and handles the background, and
     * onDestroy calls clearView on it.
     */
    protected ActivityTheme delegate;
    /**
     * Root layout of the inflated screen, handed out by getWrapper. It stays null until
     * setupDelegate has run.
     */
    private RelativeLayout wrapper;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the index lets a recreated activity restore the user's spinner choice instead of
        // recomputing it from settings.
        outState.putInt("current", current);
    }

    @Override
    protected void setupDelegate() {
        AppLog.logInfo("Creating content view");
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_preferences);
        // The lookup must follow inflateLayout, since the wrapper view only exists once the layout
        // is inflated.
        wrapper = (RelativeLayout) findViewById(R.id.wrapper);
    }

    /**
     * Default spinner index, used when neither the saved state nor the intent supplies one. In
     * mode 15 a saved night mode of 2 gives 1 (dark) and anything else gives 0. In mode 14 the
     * UiSettings mode maps to a slot: 0 or 1 to 0, 2 to 1, 7 to 2, 4 to 3, 9 to 4. Other values
     * and other activity modes give 0, and no UiSettings mode leads to slots 5 or 6.
     */
    int getSelectedIndex() {
        if (mode == 15) {
            return NightHelper.getSavedMode() == 2 ? 1 : 0;
        } else if (mode == 14) {
            if (UiSettings.getInstance().getMode() == 1 || UiSettings.getInstance().getMode() == 0) {
                return 0;
            } else if (UiSettings.getInstance().getMode() == 2) {
                return 1;
            } else if (UiSettings.getInstance().getMode() == 7) {
                return 2;
            } else if (UiSettings.getInstance().getMode() == 4) {
                return 3;
            } else if (UiSettings.getInstance().getMode() == 9) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mode and current must be set before super.onCreate, because the base class calls
        // applyTheme and setupToolbar, which read both.
        mode = getIntent().getIntExtra("mode", 0);
        if (savedInstanceState != null) {
            // The getSelectedIndex fallback only applies when the key is missing, because
            // onSaveInstanceState always writes it.
            current = savedInstanceState.getInt("current", getSelectedIndex());
        } else {
            // A "current" extra, sent when the theme spinner restarts this activity, takes
            // priority over the derived default.
            current = getIntent().getIntExtra("current", getSelectedIndex());
        }

        super.onCreate(savedInstanceState);

        // The spinner modes show a custom view in place of a title, and getModeTitle would throw
        // for 14 and 15.
        if (mode != 14 && mode != 15) {
            getToolbar().setTitle(getModeTitle());
        }

        // On recreation the fragment manager restores the previous fragment, so replacing it here
        // would discard that instance and its state.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.restoreBackground(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.clearView();
    }

    /**
     * showFragment and reloadFragment do the same work: each builds a fresh fragment from the
     * current mode and current. onCreate and onSettingsChanged call the first, and the mode 14
     * spinner calls the second.
     */
    public void showFragment() {
        FragmentUtil.replaceFragment(this, createFragment(), R.id.content);
    }

    public void reloadFragment() {
        FragmentUtil.replaceFragment(this, createFragment(), R.id.content);
    }

    @Override
    protected void applyTheme() {
        // In mode 15 the style follows the spinner, so the dark theme editor gets the night style
        // even while night mode is off. Other modes follow the global night setting and leave the
        // style unchanged when it is off.
        if (mode == 15) {
            if (current == 0) {
                setTheme(R.style.RedditSync_Activity_Swipeable_Day);
            } else {
                setTheme(R.style.RedditSync_Activity_Swipeable_Night);
            }
        } else if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        if (mode == 14) {
            // Create the title list
            List<String> titles = new ArrayList<>();
            // The order must match the current checks in createFragment: position 0 (Cards) builds
            // PostCardViewFragment and position 6 (Drawer) builds DrawerViewFragment.
            titles.add("Cards");
            titles.add("Small cards");
            titles.add("Smaller cards");
            titles.add("Compact");
            titles.add("List");
            titles.add("Comments");
            titles.add("Drawer");

            // Add to a spinner
            final TextSpinnerAdapter spinnerAdapter = new TextSpinnerAdapter(getContext(), titles);
            spinnerAdapter.setTitle("View customization");

            // Initialize the spinner
            TintedSpinner spinner = new TintedSpinner(getActivity());
            spinner.setAdapter(spinnerAdapter);
            spinner.setSelection(current);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The spinner can also report the position that is already selected. Comparing
                    // it with current skips a pointless fragment replace.
                    if (position == current) {
                        return;
                    } else {
                        current = position;
                        reloadFragment();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // Apply the spinner to the action bar
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            getSupportActionBar().setCustomView(spinner);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (mode == 15) {
            // Create the title list
            List<String> titles = new ArrayList<>();
            titles.add("Light theme");
            titles.add("Dark theme");

            // Add to a spinner
            final TextSpinnerAdapter spinnerAdapter = new TextSpinnerAdapter(getContext(), titles);

            // Initialize the spinner
            TintedSpinner spinner = new TintedSpinner(getActivity());
            spinner.setAdapter(spinnerAdapter);
            spinner.setSelection(current);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position == current) {
                        return;
                    } else {
                        // The activity restarts with the new index instead of swapping fragments,
                        // so that applyTheme and the two color paths see a consistent current from
                        // the start.
                        current = position;
                        Intent preferencesIntent = new Intent(PreferencesActivity.this, PreferencesActivity.class);
                        preferencesIntent.putExtra("mode", mode);
                        preferencesIntent.putExtra("current", current);
                        startActivity(preferencesIntent);
                        finish();
                        // The fade replaces the default window transition, so the restart looks
                        // like a theme crossfade.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // Apply the spinner to the action bar
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            getSupportActionBar().setCustomView(spinner);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Colors the toolbar and background from Settings2. In mode 15 the colors come from the theme
     * being edited, and any index other than 0 or 1 throws. In other modes they follow the global
     * night state. In that branch animate affects only the toolbar; the background is always set
     * without animation.
     */
    private void applyTheme(boolean animate) {
        if (mode == 15) {
            int color;
            if (current == 0) {
                color = Settings2.getInstance().lightPrimaryColor;
                delegate.animateBackground(this, Settings2.getInstance().lightBackgroundColor, animate);
            } else if (current == 1) {
                color = Settings2.getInstance().darkPrimaryColor;
                delegate.animateBackground(this, Settings2.getInstance().darkBackgroundColor, animate);
            } else {
                throw new RuntimeException("Unsupported theme!");
            }

            getToolbar().animateActivityColor(this, color, animate);
        } else {
            int color = NightHelper.isNightModeOn() ? Settings2.getInstance().darkPrimaryColor : Settings2.getInstance().lightPrimaryColor;
            getToolbar().animateActivityColor(this, color, animate);
            int background = NightHelper.isNightModeOn() ? Settings2.getInstance().darkBackgroundColor : Settings2.getInstance().lightBackgroundColor;
            delegate.animateBackground(this, background, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colors are applied without animation on resume, because the screen is only now becoming
        // visible.
        applyTheme(false);
        delegate.applyBackground(this);
    }

    @Subscribe
    public void onNightChanged(NightModeChangedEvent event) {
        // A night mode change recreates the activity so that applyTheme runs again.
        getActivity().recreate();
        overridePendingTransition(android.R.animator.fade_in, android.R.animator.fade_out);
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent header) {
        // A settings change can alter the stored colors, so they are animated to the new values.
        // Outside mode 15 the fragment is also rebuilt so it shows the new settings.
        applyTheme(true);
        if (mode != 15) {
            showFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits the @Subscribe handlers to the
        // time the activity is started.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    public void onStop() {
        ApiClientHolder.getClient().unregister(this);
        super.onStop();
    }

    /**
     * Toolbar title for each mode that has no spinner. It accepts 0, 2, 3, 5 to 8, 10 to 13 and 16
     * to 20, the same list that createFragment handles, and every other value throws.
     */
    private String getModeTitle() {
        if (mode == 0) {
            return "Settings";
        } else if (mode == 2) {
            return "Other";
        } else if (mode == 3) {
            return "Comments";
        } else if (mode == 5) {
            return "General";
        } else if (mode == 6) {
            return "Messaging";
        } else if (mode == 7) {
            return "Link Handling";
        } else if (mode == 8) {
            return "Posts";
        } else if (mode == 10) {
            return "Images";
        } else if (mode == 11) {
            return "Filters";
        } else if (mode == 12) {
            return "Data Options";
        } else if (mode == 13) {
            return "Animations";
        } else if (mode == 16) {
            return "Ads";
        } else if (mode == 17) {
            return "Backup";
        } else if (mode == 18) {
            return "History";
        } else if (mode == 19) {
            return "Privacy";
        } else if (mode == 20) {
            return "Security";
        }
        throw new RuntimeException("Unsupported preference fragment.");
    }

    /**
     * Builds a new fragment for the current mode and index. Mode 14 accepts current 0 to 6 and
     * mode 15 accepts 0 or 1; any other index, like any unlisted mode, falls through to the final
     * throw. Mode 19 builds AnalyticsPreferencesFragment, whose title is Privacy.
     */
    private Fragment createFragment() {
        if (mode == 14) {
            if (current == 0) {
                return PostCardViewFragment.newInstance();
            } else if (current == 1) {
                return SmallCardPreferencesFragment.newInstance();
            } else if (current == 2) {
                return CompactPreferencesFragment.newInstance();
            } else if (current == 3) {
                return PostCompactViewFragment.newInstance();
            } else if (current == 4) {
                return PostListViewFragment.newInstance();
            } else if (current == 5) {
                return CommentsViewFragment.newInstance();
            } else if (current == 6) {
                return DrawerViewFragment.newInstance();
            }
        } else if (mode == 15) {
            if (current == 0) {
                return LightThemePreferencesFragment.newInstance();
            } else if (current == 1) {
                return DarkThemePreferencesFragment.newInstance();
            }
        } else {
            if (mode == 0) {
                return PreferencesRootFragment.newInstance();
            } else if (mode == 2) {
                return OtherPreferencesFragment.newInstance();
            } else if (mode == 3) {
                return CommentsPreferencesFragment.newInstance();
            } else if (mode == 5) {
                return GeneralPreferencesFragment.newInstance();
            } else if (mode == 6) {
                return MessagingPreferencesFragment.newInstance();
            } else if (mode == 7) {
                return LinkHandlingPreferencesFragment.newInstance();
            } else if (mode == 8) {
                return PostsPreferencesFragment.newInstance();
            } else if (mode == 10) {
                return ImagesPreferencesFragment.newInstance();
            } else if (mode == 11) {
                return FiltersPreferencesFragment.newInstance();
            } else if (mode == 12) {
                return DataPreferencesFragment.newInstance();
            } else if (mode == 13) {
                return AnimationsPreferencesFragment.newInstance();
            } else if (mode == 16) {
                return AdsPreferencesFragment.newInstance();
            } else if (mode == 17) {
                return BackupPreferencesFragment.newInstance();
            } else if (mode == 18) {
                return HistoryPreferencesFragment.newInstance();
            } else if (mode == 19) {
                return AnalyticsPreferencesFragment.newInstance();
            } else if (mode == 20) {
                return SecurityPreferencesFragment.newInstance();
            }
        }
        throw new RuntimeException("Unsupported preference fragment.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared preferences menu is left out for modes 0, 2, 16 and 17. Its presets item is
        // then removed for every mode except 15, because only the theme fragments react to
        // presets.
        if (mode != 0 && mode != 2 && mode != 17 && mode != 16) {
            getMenuInflater().inflate(R.menu.preferences, menu);
        }

        if (mode != 15) {
            menu.removeItem(R.id.presets);
        }

        // The settings search entry appears only on the root screen.
        if (mode == 0) {
            getMenuInflater().inflate(R.menu.preferences_root, menu);
        }

        ThemeColors.tintMenu(menu, toolbar);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh resets only fragments that implement PreferenceTab; any other fragment leaves
        // the tap without effect.
        if (item.getItemId() == R.id.refresh) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

            if (fragment instanceof PreferenceTab) {
                ((PreferenceTab) fragment).resetToDefaults();
            }
        } else if (item.getItemId() == R.id.presets) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

            // Presets open the theme picker only when a theme editor fragment fills the content
            // area.
            if (fragment instanceof AbstractThemePreferencesFragment) {
                ((AbstractThemePreferencesFragment) fragment).showThemePicker();
            }
        } else if (item.getItemId() == R.id.preferences_root_search) {
            startActivity(new Intent(PreferencesActivity.this, PreferencesSearchActivity.class));
        }

        // Every branch falls through to the superclass, which then receives the same item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives other code access to the root layout. It returns null before setupDelegate has run.
     */
    public RelativeLayout getWrapper() {
        return wrapper;
    }

    /**
     * Any Banner event restarts the activity with the same mode and no "current" extra.
     * getSelectedIndex then recomputes the spinner index from saved settings, and the zero
     * transition hides the restart.
     */
    @Subscribe
    public void updateSpinnerPosition(Banner banner) {
        Intent preferencesIntent = new Intent(PreferencesActivity.this.getActivity(), PreferencesActivity.class);
        preferencesIntent.putExtra("mode", mode);
        startActivity(preferencesIntent);
        finish();
        overridePendingTransition(0, 0);
    }
}
