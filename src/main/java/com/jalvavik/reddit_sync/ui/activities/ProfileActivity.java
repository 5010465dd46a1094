/*
 * Shows one user's listings in a drawer activity, with a toolbar spinner choosing which listing.
 * The user comes from the "user" extra, or from the signed-in account when that extra is empty.
 * Four tabs are offered for anyone, and four more, Upvoted through Saved, only on one's own
 * profile. Picking a tab, resetting filters or receiving a saved-filter event each builds a key of
 * the form user###Tab###name###filter for loadSubreddit, which puts a BasePostsFragment in
 * R.id.content_wrapper. The inherited sortMode and accessMode fields hold the sort; the menu reads
 * them and the sort items update them.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import app.AccountSession;
import app.ApiClientHolder;
import app.Settings2;
import app.ThemeColors;
import app.UiSettings;
import app.adapters.TextSpinnerAdapter;
import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;
import app.events.KeyHolder;
import app.events.LabelHolder;
import app.ui.ToastUtils;
import app.util.FragmentUtil;
import app.util.NightHelper;
import app.util.PostsHelper;
import app.util.UserTagManager;

import animation.BooleanCallback;
import animation.FlagProvider;

import action.BlockUserDialog;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.TintedSpinner;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseDrawerActivity implements BooleanCallback, FlagProvider {
    private String username;
    /**
     * Position of the selected tab. -1 means none has been chosen yet, and the spinner then falls
     * back to initialTab.
     */
    private int selectedTab;
    /**
     * Maps each spinner position to the tab name placed in the listing key. setupToolbar fills it,
     * so it is empty before that runs.
     */
    private SparseArray<String> tabNames = new SparseArray<>();
    protected ActivityTheme delegate;
    /**
     * Tab taken from the "initial" extra, defaulting to 0. It is used only when selectedTab is -1.
     */
    private int initialTab;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("current", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupDelegate() {
        AppLog.logInfo("Creating content view");
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab and user fields are read later by setupToolbar and onCreateOptionsMenu, so all
        // three are set before the superclass runs.
        initialTab = getIntent().getIntExtra("initial", 0);
        username = getIntent().getStringExtra("user");
        if (StringUtils2.isEmptyText(username)) {
            username = AccountSession.getInstance().getUsername();
        }

        if (savedInstanceState != null) {
            // getInt gives 0 if the key is missing, but onSaveInstanceState always writes it.
            selectedTab = savedInstanceState.getInt("current");
        } else {
            // Without a "current" extra the tab stays at -1, so the spinner uses initialTab
            // instead.
            selectedTab = getIntent().getIntExtra("current", -1);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.restoreBackground(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.applyBackground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.clearView();
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        // Create the title list
        List<String> titles = new ArrayList<>();
        titles.add("Overview");
        tabNames.put(0, "Overview");
        titles.add("Comments");
        tabNames.put(1, "Comments");
        titles.add("Submitted");
        tabNames.put(2, "Submitted");
        titles.add("Gilded");
        tabNames.put(3, "Gilded");

        // Tabs 4 to 7 are added only when the shown user matches the signed-in account, ignoring
        // case. Their positions matter, because onCreateOptionsMenu compares selectedTab with 2
        // and 7.
        if (AccountSession.getInstance().getUsername().equalsIgnoreCase(username)) {
            titles.add("Upvoted");
            tabNames.put(4, "Upvoted");
            titles.add("Downvoted");
            tabNames.put(5, "Downvoted");
            titles.add("Hidden");
            tabNames.put(6, "Hidden");
            titles.add("Saved");
            tabNames.put(7, "Saved");
        }

        // Add to a spinner
        final TextSpinnerAdapter spinnerAdapter = new TextSpinnerAdapter(getContext(), titles);
        spinnerAdapter.setTitle(username);

        // Initialize the spinner
        TintedSpinner spinner = new TintedSpinner(getActivity());
        spinner.setAdapter(spinnerAdapter);
        // A restored or passed tab wins over the "initial" extra. Since initialTab defaults to 0,
        // the spinner normally ends up on a real tab.
        if (selectedTab > -1) {
            spinner.setSelection(selectedTab);
        } else if (initialTab > -1) {
            spinner.setSelection(initialTab);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The same position is skipped only when a fragment already fills the container.
                // On a fresh start the first report therefore still loads the listing, even when
                // it equals selectedTab.
                if (position == selectedTab
                        && getSupportFragmentManager().findFragmentById(R.id.content_wrapper) != null) {
                    return;
                }
                selectedTab = position;
                // Changing tabs drops any sort chosen for the previous tab before the new listing
                // is loaded.
                resetSort(null);
                invalidateOptionsMenu();
                // Joining the null reference into the string puts the text "null" in the filter
                // slot. For example, position 1 gives "user###Comments###" + username + "###null".
                // The saved-filter handlers put sr_ or cat_ values in that slot instead.
                loadSubreddit("user###" + tabNames.get(position) + "###" + username + "###" + null);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isDualPane()) {
            getMenuInflater().inflate(R.menu.profile_dual, menu);
        } else {
            getMenuInflater().inflate(R.menu.profile, menu);
        }

        // Remove the block option if this is the current user
        if (username.equalsIgnoreCase(AccountSession.getInstance().getUsername())) {
            menu.removeItem(R.id.profile_block);
        }

        // Default checks for sorting modes
        PostsHelper.checkProfileSortMenu(menu, sortMode, accessMode);

        // For tabs after "Submitted", hide the sort options
        if (selectedTab > 2) {
            menu.removeItem(R.id.profile_sort);
        }

        // Hide filter rows for anything other than your saved posts
        if (selectedTab != 7) {
            menu.removeItem(R.id.saved_filter);
        }

        // Remove the compose option on messages if disabled
        if (Settings2.getInstance().disableMessageCompose) {
            menu.removeItem(R.id.messages_compose);
        }

        // If we have a tag for this user, add an "untag this user" option
        if (UserTagManager.getInstance().hasTag(username)) {
            // When the user has a tag, the tag item's title changes to show that tag so the entry
            // reads as removing it.
            menu.findItem(R.id.profile_tag).setTitle("Remove user tag: " + UserTagManager.getInstance().getTag(username));
        }

        ThemeColors.tintMenu(menu, getToolbar());
        return true;
    }

    /**
     * The filter argument is ignored. Both sort fields return to their defaults, which the next
     * loadSubreddit passes to the new fragment.
     */
    @Override
    protected void resetSort(String filter) {
        sortMode = null;
        accessMode = "sort=new";
    }

    @Override
    protected void loadSubreddit(String fullName) {
        // A null key, or an activity that no longer has a context, loads nothing.
        if (fullName == null || getContext() == null) {
            return;
        }

        // Under Robolectric the posts fragment is never created, so tests run without loading a
        // listing.
        if (TestEnvironment.isRobolectric()) {
            return;
        }

        // The fragment receives the sort fields as they are at this moment, together with the
        // current UiSettings view mode. Later sort changes reach it through updateFilter.
        FragmentUtil.replaceFragment(this,
                BasePostsFragment.newInstance(
                        fullName, sortMode, accessMode, UiSettings.obtainInstance(getActivity()).getMode()),
                R.id.content_wrapper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle "block" option
        if (item.getItemId() == R.id.profile_block) {
            BlockUserDialog.show(getContext(), username);
        } else if (item.getItemId() == R.id.saved_filter_subreddit) {
            SavedFragment.forSubredditFilter().show(getSupportFragmentManager(), "saved_fragment");
            return true;
        } else if (item.getItemId() == R.id.saved_filter_category) {
            SavedFragment.forCategoryFilter().show(getSupportFragmentManager(), "saved_fragment");
            return true;
        } else if (item.getItemId() == R.id.saved_filter_reset) {
            ToastUtils.showToast(getActivity(), "Filters removed");
            // Resetting the filter reloads the current tab with the "null" filter slot and keeps
            // the current sort.
            loadSubreddit("user###" + tabNames.get(selectedTab) + "###" + username + "###" + null);
            return true;
        } else if (item.getItemId() == R.id.profile_share) {
            // Shares the username as the subject and the user's profile URL as the text.
            ContentUtils.shareTextWithSubject(this, username, "https://reddit.com/u/" + username);
            return true;
        } else if (item.getItemId() == R.id.profile_tag) {
            UserTagManager.showTagDialog(getActivity(), username);
            return true;
        }

        // Handle "message" option
        if (item.getItemId() == R.id.messages_compose) {
            if (AccountSession.getInstance().isLoggedIn()) {
                EditFragment.newUserMessageInstance(username).show(getSupportFragmentManager(), "EditFragment");
            } else {
                ToastUtils.showToast(getContext(), R.string.common_generic_error_logged_out);
            }
            return true;
        }

        // Handle request for sort change
        if (PostsHelper.isProfileSortItem(item)) {
            // A sort item supplies the pair of sortMode and accessMode. Invalidating the menu
            // refreshes the checked sort entry.
            Pair<String, String> pair = PostsHelper.getProfileSortParams(item);
            sortMode = pair.first;
            accessMode = pair.second;

            invalidateOptionsMenu();

            // Update the fragment if it's already created
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            // An existing posts fragment is updated in place, so the listing is not recreated.
            // When no such fragment exists, the new sort applies only to the next load.
            if (fragment != null && fragment instanceof BasePostsFragment) {
                AppLog.logInfo("Updating the subreddit sort & access");
                ((BasePostsFragment) fragment).updateFilter(sortMode, accessMode);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isEnabled() {
        // The FlagProvider value is true only while the posts fragment in the content area is
        // refreshing.
        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).isRefreshing();
        }
        return false;
    }

    @Override
    public void onToggled(boolean result) {
        // The delegate's swipe handling follows the toggled value.
        delegate.setSwipeEnabled(result);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means the saved-filter events only
        // arrive while the activity is started.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    protected void onStop() {
        ApiClientHolder.getClient().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSavedSubredditFilterApplied(KeyHolder holder) {
        ToastUtils.showToast(getActivity(), "Filtering by sub: " + holder.key);
        // The subreddit filter goes into the fourth key slot with an sr_ prefix, applied to the
        // current tab. The category handler below does the same with a cat_ prefix.
        loadSubreddit("user###" + tabNames.get(selectedTab) + "###" + username + "###" + "sr_" + holder.key);
    }

    @Subscribe
    public void onSavedCategoryFilterApplied(LabelHolder holder) {
        ToastUtils.showToast(getActivity(), "Filtering by category: " + holder.label);
        loadSubreddit("user###" + tabNames.get(selectedTab) + "###" + username + "###" + "cat_" + holder.label);
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }
}
