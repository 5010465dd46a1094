/*
 * Hosts a posts screen inside a DrawerLayout with two side containers, one for the subreddit
 * drawer and one for the sidebar, and routes toolbar menu actions to the posts, comments and
 * sidebar fragments it finds by container id. The activity keeps the current sort, access and
 * view-mode values in fields. Menu actions change those values and then push them into the
 * existing BasePostsFragment in place, or call loadSubreddit to replace the content and sidebar
 * fragments when no posts fragment can be reused. Drawer callbacks switch the status bar between
 * opaque and transparent and apply lock modes that depend on getDrawerMode. The back key closes
 * drawers first, then may return to the first active subreddit, and on the main screen opens the
 * drawer or exits after clearing caches.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import app.events.VolumeUpEvent;
import app.events.VolumeDownEvent;

import app.util.CommentSortMenu;
import app.util.CrashLogger;
import app.util.DeviceUtils;
import app.util.FragmentUtil;
import app.util.NetworkUtils;
import app.util.NightHelper;
import app.util.PostsHelper;
import app.util.ScreenUtils;
import app.util.SyncManager;
import app.util.ThemeDrawables;

import app.subreddits.SubredditColors;
import app.subreddits.SubredditSorts;
import app.subreddits.SubredditViews;

import app.AccountSession;
import app.ApiClientHolder;
import app.Settings2;
import app.SessionReset;
import app.ThemeColors;
import app.UiSettings;

import app.link.LinkHandler;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;

import animation.BooleanCallback;

import app.ui.ColorUtils;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.jobs.ClearCacheJob;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.RandomSubredditDialog;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SearchFragmentDialog;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SubredditSearchDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ViewUserDialogFragment;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFriendsFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarMultiFragment;
import com.jalvavik.reddit_sync.ui.fragments.TrendingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public class BaseDrawerActivity extends BaseActivity {
    /**
     * sortMode and accessMode are written together only through setSortAndAccess, and are passed
     * as a pair to posts fragments, the gallery and the sync dialog.
     */
    protected String accessMode;
    protected String sortMode;
    protected String defaultSubreddit;
    /**
     * Numeric view mode. 5 is the swipe mode, which this class treats specially, while 0, 1, 2, 7,
     * 4 and 9 map to the other view radio items in the menu. It is saved under "ui_mode" so it
     * survives recreation.
     */
    private int viewMode;


    protected DrawerLayout drawerLayout;

    protected FrameLayout leftDrawer, rightDrawer;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before calling super so the value is in the bundle that onCreate reads back
        // after a recreate, for example after a night-mode menu choice calls recreate().
        savedInstanceState.putInt("ui_mode", viewMode);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the view mode
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ui_mode")) {
                viewMode = savedInstanceState.getInt("ui_mode");
            }
        }

        // Set the default sub
        defaultSubreddit = Settings2.getInstance().defaultSubreddit;

        // Set these only if first run
        if (savedInstanceState == null) {
            // Reset the sort
            resetSort(null);

            // Reset the UI mode, calling this with null is fine
            setViewModeForSubreddit(null);
        }




        updateToolbar();


        // Get the drawers
        leftDrawer = (FrameLayout) findViewById(R.id.left_drawer);
        rightDrawer = (FrameLayout) findViewById(R.id.right_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Drawer setup only runs when the layout has both side containers, and drawerToggle stays
        // null otherwise. Backgrounds follow the swap setting: the container that hosts the
        // subreddit drawer gets the day or night drawer color from settings, and the sidebar
        // container gets the theme accent color. This matches getLeftDrawerWrapperId and
        // getRightDrawerWrapperId.
        if (leftDrawer != null && rightDrawer != null) {
            if (getActivity() instanceof MainActivity && Settings2.getInstance().swapDrawers) {
                leftDrawer.setBackgroundDrawable(new ColorDrawable(ThemeColors.getAccentColor(getContext())));
                rightDrawer.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? Settings2.getInstance().nightDrawerColor : Settings2.getInstance().dayDrawerColor));
            } else {
                leftDrawer.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? Settings2.getInstance().nightDrawerColor : Settings2.getInstance().dayDrawerColor));
                rightDrawer.setBackgroundDrawable(new ColorDrawable(ThemeColors.getAccentColor(getContext())));
            }

            // Set drawer shadows
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, GravityCompat.START);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, GravityCompat.END);

            // Set the drawer width
            int drawerWidth = Math.min(DeviceUtils.getScreenWidth() - ScreenUtils.getActionBarSize(this), (int) (5.7 * ScreenUtils.getActionBarSize(this)));
            ((DrawerLayout.LayoutParams) leftDrawer.getLayoutParams()).width = drawerWidth;
            ((DrawerLayout.LayoutParams) rightDrawer.getLayoutParams()).width = drawerWidth;

            // The toggle needs drawerLayout, which is assigned above. The opaque status bar is the
            // closed-drawer state that onDrawerStateChanged later returns to.
            setupDrawerToggle();
            setStatusBarOpaque();
        }
    }

    /**
     * Applies a subreddit color to the toolbar and, on Lollipop and later, a tint of it to the
     * status bar. A status bar color of 0 is the marker left by setStatusBarTransparent while a
     * drawer is showing, so the tint goes to the DrawerLayout's status bar background instead. The
     * navigation bar gets the untinted color, and only when the tintNavigationBar setting is on.
     */
    public void setStatusColor(int color) {
        toolbar.applyBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int tintColor = ThemeDrawables.getTintColor(color);
            // A transparent status bar means a drawer is open, so tint the drawer layout instead
            if (getWindow().getStatusBarColor() == 0) {
                drawerLayout.setStatusBarBackgroundColor(tintColor);
            } else {
                getWindow().setStatusBarColor(tintColor);
            }
            if (Settings2.getInstance().tintNavigationBar) {
                getWindow().setNavigationBarColor(color);
            }
        }
    }

    /**
     * Paints the window status bar with the tint of the color scheme's primary color. Below
     * Lollipop it only logs.
     */
    public void setStatusBarOpaque() {
        AppLog.logInfo("Set opaque");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeDrawables.getTintColor(getColorScheme().getPrimaryColor()));
        }
    }

    /**
     * Only acts when the window color is non-zero. Repeated calls during a drag therefore never
     * copy a 0 onto the drawer layout, which would lose the stored color. The DrawerLayout then
     * draws that color behind the open drawer while the window bar stays transparent.
     */
    public void setStatusBarTransparent() {
        AppLog.logInfo("Set transparent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Move the current status bar color onto the drawer layout
            if (getWindow().getStatusBarColor() != 0) {
                int tempColor = getWindow().getStatusBarColor();
                getWindow().setStatusBarColor(0);
                drawerLayout.setStatusBarBackgroundColor(tempColor);
            }
        }
    }

    private void setupDrawerToggle() {
        // Create the drawer toggle
        drawerLayout.setScrimColor(0x88000000);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Skip the default indicator animation
            }

            @Override
            public void onDrawerClosed(View view) {
                // Update the locks
                updateDrawerLocks(view);

                // Reset the sidebar
                Fragment sidebarFragment = getSupportFragmentManager().findFragmentById(getRightDrawerWrapperId());
                if (sidebarFragment instanceof SidebarFragment) {
                    ((SidebarFragment) sidebarFragment).clearSearch();
                }

                // Reset the trending sidebar
                Fragment sidebarFragment2 = getSupportFragmentManager().findFragmentById(getRightDrawerWrapperId());
                if (sidebarFragment2 instanceof TrendingFragment) {
                    ((TrendingFragment) sidebarFragment2).clearSearch();
                }

                // Hide the keyboard in the subreddit drawer
                Fragment drawerComments = getSupportFragmentManager().findFragmentById(getLeftDrawerWrapperId());
                if (drawerComments instanceof DrawerFragment) {
                    ((DrawerFragment) drawerComments).hideKeyboard();
                }

                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                // Lock the other drawer
                if (view.equals(leftDrawer)) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
                }

                // Update the unread count every time the left drawer is opened
                if (view.equals(leftDrawer)) {
                    DrawerFragment f = findFragment(DrawerFragment.class, getLeftDrawerWrapperId());
                    if (f != null) {
                        f.updateUnreadCount();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (BaseDrawerActivity.this.getContext() instanceof BooleanCallback) {
                    if (newState == DrawerLayout.STATE_IDLE) {
                        ((BooleanCallback) BaseDrawerActivity.this).onToggled(drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END));
                    } else {
                        ((BooleanCallback) BaseDrawerActivity.this).onToggled(true);
                    }
                }

                // Opaque/clear status bar
                if ((newState == DrawerLayout.STATE_IDLE) && (!drawerLayout.isDrawerOpen(GravityCompat.START) && !drawerLayout.isDrawerOpen(GravityCompat.END))) {
                    setStatusBarOpaque();
                } else {
                    setStatusBarTransparent();
                }
                super.onDrawerStateChanged(newState);
            }
        };

        // Connect the drawer
        drawerLayout.setDrawerListener(drawerToggle);
        // Modes 0 and 1 hide the hamburger indicator from the start. In mode 2 it is left as the
        // toggle sets it, and updateDrawerLocks turns it back on after the sidebar closes.
        if(getDrawerMode() == 1 || getDrawerMode() == 0){
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    protected void setupDelegate(){
        // Replaces the layout BaseActivity would set with one providing the drawer_layout,
        // left_drawer and right_drawer ids that onCreate looks up.
        setContentView(R.layout.activity_base_drawer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks are reapplied on every resume. Mode 0 locks both drawers closed and mode 1 locks
        // only the left one. Mode 2 is left as the drawer callbacks set it.
        if (getDrawerMode() == 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
        }
        if (getDrawerMode() == 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
        }
    }

    /**
     * Applies the lock rules for the current drawer mode. A null view, as loadSubreddit passes,
     * skips the indicator step. Mode 0 has no branch here, so its locks come only from onResume.
     */
    private void updateDrawerLocks(View view) {
        if (view != null && view.equals(rightDrawer) && getDrawerMode() == 2) {
            // Show the drawer indicator again once the sidebar is closed
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
        if (getDrawerMode() == 1) {
            // Only the right drawer can be opened
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
        } else if (getDrawerMode() == 2) {
            // Left drawer is always unlocked
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);
            // The right drawer stays locked in swipe mode
            if (UiSettings.obtainInstance(getActivity()).getMode() == 5) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator after rotation and other configuration
        // changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt whenever invalidateOptionsMenu is called, so every check below
        // reflects the current subreddit, viewMode and settings at that moment.
        AppLog.logInfo("Creating options menu!");

        // Inflate the appropriate menu depending on the device type
        try {
            // Inflation errors are logged and swallowed, so the later findItem calls may run on a
            // partly filled menu.
            if (isDualPane()) {
                getMenuInflater().inflate(R.menu.main_dual, menu);
            } else {
                getMenuInflater().inflate(R.menu.main, menu);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Remove the frontpage-only sort if we're not on the frontpage
        if(!TextUtils.isEmpty(getCurrentSubreddit()) && !getCurrentSubreddit().equalsIgnoreCase("frontpage")) {
            try {
                menu.findItem(R.id.menu_sort).getSubMenu().removeItem(R.id.sort_999);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        // Show the extra menu options on the main screen unless they're hidden
        if(getActivity() instanceof MainActivity) {
            if (!Settings2.getInstance().hideProfileShortcut)
                menu.findItem(R.id.menu_extra_profile).setVisible(true);

            if (!Settings2.getInstance().hideMessagingShortcut)
                menu.findItem(R.id.menu_extra_messaging).setVisible(true);

            if (!Settings2.getInstance().hideModeratorShortcut)
                menu.findItem(R.id.menu_extra_moderator).setVisible(true);

            if (!Settings2.getInstance().hideUserShortcut)
                menu.findItem(R.id.menu_extra_user).setVisible(true);
        }

        if(Settings2.getInstance().hideNsfw) {
            menu.findItem(R.id.menu_view_group).getSubMenu().removeItem(R.id.menu_nsfw_random);
        }

        // Remove the submit, reply and compose items
        if (Settings2.getInstance().hidePostingActions && !Settings2.getInstance().forcePostingActions) {
            menu.removeItem(R.id.menu_submit);
            menu.removeItem(R.id.menu_comment_reply);
            menu.removeItem(R.id.messages_compose);
        }

        // Checks the radio item matching viewMode. A value outside 0, 1, 2, 4, 5, 7 and 9 leaves
        // none checked.
        if (viewMode == 5) {
            menu.findItem(R.id.ui_cards_swipe).setChecked(true);
        } else if (viewMode == 0) {
            menu.findItem(R.id.ui_cards_full).setChecked(true);
        } else if (viewMode == 1) {
            menu.findItem(R.id.ui_cards_fixed).setChecked(true);
        } else if (viewMode == 2) {
            menu.findItem(R.id.ui_cards_small).setChecked(true);
        }  else if (viewMode == 7) {
            menu.findItem(R.id.ui_cards_smaller).setChecked(true);
        } else if (viewMode == 4) {
            menu.findItem(R.id.ui_compact).setChecked(true);
        } else if (viewMode == 9) {
            menu.findItem(R.id.ui_list).setChecked(true);
        }

        // Get menu items related to night mode
        if (NightHelper.getSavedMode() == 2) {
            if (Settings2.getInstance().autoNightMode) {
                menu.findItem(R.id.night_auto).setChecked(true);
            } else {
                menu.findItem(R.id.night_on).setChecked(true);
            }
        } else if (NightHelper.getSavedMode() == 1) {
            menu.findItem(R.id.night_off).setChecked(true);
        }

        // Remove the night mode menu item if it shouldn't be there
        if (!getClass().getSimpleName().equalsIgnoreCase("MainActivity")) {
            menu.removeItem(R.id.menu_night);
        }

        // Menu icons turn black on a light subreddit color and white on a dark one, using the
        // color SubredditColors returns for the current subreddit, which may be null.
        ThemeColors.tintMenu(menu, !ColorUtils.isDarkColor(SubredditColors.getColor(getCurrentSubreddit())) ? Color.BLACK : Color.WHITE);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched one at a time. Most branches return true to consume the click, and
        // unmatched items reach BaseActivity at the end.
        if (item.getItemId() == R.id.menu_extra_profile) {
            LinkHandler.openProfileLink(getActivity(), AccountSession.getInstance().getUsername());
            return true;
        }

        if (item.getItemId() == R.id.menu_extra_messaging) {
            startActivity(new Intent(getActivity(), MessagingActivity.class));
            return true;
        }

        if (item.getItemId() == R.id.menu_extra_moderator) {
            startActivity(ModActivity.newIntent(getActivity()));
            return true;
        }

        if (item.getItemId() == R.id.menu_extra_user) {
            ViewUserDialogFragment.newInstance().show(getSupportFragmentManager(), "view_user_fragment");
            return true;
        }

        if (item.getItemId() == R.id.menu_gallery) {
            // The gallery opens on the current subreddit with this activity's sortMode and
            // accessMode fields.
            CasualGalleryActivity.open(getActivity(), getCurrentSubreddit(), sortMode, accessMode);
            return true;
        }

        // Opens the right_drawer container, which holds the subreddit drawer rather than the
        // sidebar when drawers are swapped on MainActivity.
        if (item.getItemId() == R.id.menu_sidebar) {
            drawerLayout.openDrawer(rightDrawer);
            return true;
        }

        if (item.getItemId() == R.id.menu_recently_viewed) {
            startActivity(RecentActivity.createIntent(getActivity()));
            return true;
        }

        if (item.getItemId() == R.id.menu_hide) {
            // The hide item only refreshes the posts fragment when one is showing.
            Fragment hiddenFragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            if (hiddenFragment != null && hiddenFragment instanceof BasePostsFragment) {
                ((BasePostsFragment) hiddenFragment).refresh();
            }
            return true;
        }

        // Home closes an open drawer first, left before right. With both closed, it opens the left
        // drawer only in mode 2. In modes 0 and 1 it falls through to the later checks and finally
        // to super.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
                return true;
            }
            if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawer(rightDrawer);
                return true;
            }
            if (!drawerLayout.isDrawerOpen(leftDrawer) && getDrawerMode() == 2) {
                drawerLayout.openDrawer(leftDrawer);
                return true;
            }
        }

        if (item.getItemId() == R.id.messages_compose) {
            if (AccountSession.getInstance().isLoggedIn()) {
                // The cast selects the String overload of newUserMessageInstance for a null
                // recipient. Composing needs a login, and logged-out users get a toast instead.
                EditFragment.newUserMessageInstance((String) null).show(getSupportFragmentManager(), "EditFragment");
            } else {
                ToastUtils.showToast(getContext(), R.string.common_generic_error_logged_out);
            }
            return true;
        }

        // Each night option saves the mode (1 off, 2 on), sets autoNightMode for the two "on"
        // variants, resets the session and recreates the activity, which restores viewMode from
        // onSaveInstanceState. These branches do not return, so the later checks still run for the
        // same item.
        if (item.getItemId() == R.id.night_off) {
            NightHelper.setMode(getActivity(), 1);

            // Reset the session
            SessionReset.resetAll(false);

            // Restart this activity
            recreate();
        } else if (item.getItemId() == R.id.night_on) {
            NightHelper.setMode(getActivity(), 2);
            Settings2.getInstance().setAutoNightMode(false);

            // Reset the session
            SessionReset.resetAll(false);

            // Restart this activity
            recreate();
        } else if (item.getItemId() == R.id.night_auto) {
            NightHelper.setMode(getActivity(), 2);
            Settings2.getInstance().setAutoNightMode(true);

            // Reset the session
            SessionReset.resetAll(false);

            // Restart this activity
            recreate();
        } else if (item.getItemId() == R.id.customize_theme) {
            // PreferencesActivity receives the "mode" extra: 15 for the theme item and 14 for the
            // view item.
            Intent preferencesIntent = new Intent(getActivity(), PreferencesActivity.class);
            preferencesIntent.putExtra("mode", 15);
            startActivity(preferencesIntent);
        } else if (item.getItemId() == R.id.customize_view) {
            Intent preferencesIntent = new Intent(getActivity(), PreferencesActivity.class);
            preferencesIntent.putExtra("mode", 14);
            startActivity(preferencesIntent);
        }

        if (item.getItemId() == R.id.ui_cards_swipe
                || item.getItemId() == R.id.ui_cards_full
                || item.getItemId() == R.id.ui_cards_fixed
                || item.getItemId() == R.id.ui_cards_small
                || item.getItemId() == R.id.ui_cards_smaller
                || item.getItemId() == R.id.ui_compact
                || item.getItemId() == R.id.ui_list) {
            // Remember the previous mode
            int oldMode = viewMode;

            // Set the mode based on which radiobutton was clicked
            if (item.getItemId() == R.id.ui_cards_swipe) {
                setViewMode(5);
            } else if (item.getItemId() == R.id.ui_cards_full) {
                setViewMode(0);
            } else if (item.getItemId() == R.id.ui_cards_fixed) {
                setViewMode(1);
            } else if (item.getItemId() == R.id.ui_cards_small) {
                setViewMode(2);
            } else if (item.getItemId() == R.id.ui_cards_smaller) {
                setViewMode(7);
            } else if (item.getItemId() == R.id.ui_compact) {
                setViewMode(4);
            } else if (item.getItemId() == R.id.ui_list) {
                setViewMode(9);
            }

            AppLog.logInfo("New view mode: " + viewMode);

            // Don't show a dialog or anything if it's not changing
            if (viewMode == oldMode) {
                ToastUtils.showToast(getActivity(), "View mode not updated");
                return true;
            }

            // Change the view mode for the current sub
            if (SubredditViews.hasView(getCurrentSubreddit())) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("This sub has a custom view mode")
                        .setMessage(Html.fromHtml("You can either:<br/><br/>• <b>Update</b> the custom view mode<br/>• Or set the <b>default</b> view mode"))
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Set the new view mode for this sub
                                ToastUtils.showToast(getActivity(), "Updated the custom sub view mode");
                                SubredditViews.setView(getCurrentSubreddit(), viewMode);

                                // Refresh the view mode
                                refreshViewMode();

                                // Make sure the next time the menu is opened, the view is confirmed
                                invalidateOptionsMenu();
                            }
                        })
                        .setNeutralButton("Set default", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Set the new default view mode
                                ToastUtils.showToast(getActivity(), "Updated the default view mode");
                                UiSettings.getInstance().setMode(viewMode);

                                // Remove the view for this sub
                                SubredditViews.removeView(getCurrentSubreddit());

                                // Refresh the view mode
                                refreshViewMode();

                                // Make sure the next time the menu is opened, the view is confirmed
                                invalidateOptionsMenu();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            } else {
                // Without a per-subreddit view, only MainActivity, CasualActivity and their
                // subclasses save the new default and refresh. Other screens keep only the changed
                // viewMode field.
                if (getActivity() instanceof MainActivity || getActivity() instanceof CasualActivity) {
                    // Only the main and casual screens update the default view mode
                    UiSettings.getInstance().setMode(viewMode);

                    // Refresh the view mode
                    refreshViewMode();

                    // Make sure the next time the menu is opened, the view is confirmed
                    invalidateOptionsMenu();
                }
            }
            return true;
        }

        // Reload the posts
        if (item.getItemId() == R.id.menu_refresh
                || item.getItemId() == R.id.menu_refresh_posts
                || item.getItemId() == R.id.profile_refresh
                || item.getItemId() == R.id.profile_refresh_posts) {

            // For an ordinary subreddit the sidebar fragment is recreated so its data reloads too.
            // all, frontpage, popular, friends and multi_ names keep their current sidebar.
            // Without a posts fragment the whole subreddit is loaded again.
            Fragment fragment = getContentFragment();
            if (fragment != null && fragment instanceof BasePostsFragment) {
                String subredditName = getCurrentSubreddit();
                if (!TextUtils.isEmpty(subredditName) && !subredditName.equals("all") && !subredditName.equals("frontpage") && !subredditName.equals("popular") && !subredditName.startsWith("multi_") && !subredditName.equals("friends")) {
                    FragmentUtil.replaceFragment(this, SidebarFragment.newInstance(subredditName), getRightDrawerWrapperId());
                }
                ((BasePostsFragment) fragment).reloadPosts();
            } else {
                loadSubreddit(getCurrentSubreddit());
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_refresh_comments
                || item.getItemId() == R.id.profile_refresh_comments) {
            // Reload the current fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comments_wrapper);
            if (fragment != null && fragment instanceof CommentsFragment) {
                ((CommentsFragment) fragment).refreshComments();
            }
        }

        // Both random entries open the same dialog under the same tag; the NSFW entries below use
        // the NSFW factory instead.
        if (item.getItemId() == R.id.menu_random || item.getItemId() == R.id.menu_extra_random) {
            RandomSubredditDialog.newInstance().show(getSupportFragmentManager(), "view_casual_fragment");
            return true;
        }

        if (item.getItemId() == R.id.menu_nsfw_random || item.getItemId() == R.id.menu_extra_random_nsfw) {
            RandomSubredditDialog.newNsfwInstance().show(getSupportFragmentManager(), "view_casual_fragment");
            return true;
        }

        // Open the search dialog for the current subreddit
        if (item.getItemId() == R.id.menu_search) {
            String subredditText = getCurrentSubreddit();
            // A null subreddit searches with an empty name, and the "redditsync_casual_" prefix is
            // stripped before the dialog is built. Casual screens never open the dialog from here,
            // and a failure to show it is logged.
            if (subredditText == null) {
                subredditText = "";
            }

            if (!isCasual()) {
                try {
                    SearchFragmentDialog.newInstance(subredditText.replace("redditsync_casual_", "")).show(getSupportFragmentManager(), SearchFragmentDialog.TAG);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }

        if (item.getItemId() == R.id.menu_search_subs) {
            String subredditText = getCurrentSubreddit();
            SubredditSearchDialogFragment.newInstance().show(getSupportFragmentManager(), SearchFragmentDialog.TAG);
        }

        // Set the sort pair
        if (PostsHelper.isSortItem(item)) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getContext(), R.string.common_generic_error_offline);
            } else {
                Pair<String, String> pair = PostsHelper.getSortParams(item);
                setSortAndAccess(pair.first, pair.second);

                // Update the posts with the new sort
                updateSortAndAccess(getCurrentSubreddit());
            }
            return true;
        }

        if (item.getItemId() == R.id.menu_sync) {
            // Sync needs a known subreddit and a connection. The dialog gets the current access
            // and sort fields.
            if (getCurrentSubreddit() != null) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    SyncManager.showSyncDialog(this, accessMode, sortMode, getCurrentSubreddit());
                } else {
                    ToastUtils.showToast(getActivity(), "You must be online to sync!");
                }
            }
            return true;
        }

        if (PostsHelper.isSearchItem(item)) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getContext(), R.string.common_generic_error_offline);
            } else {
                Pair<String, String> pair = PostsHelper.getSearchParams(item);
                setSortAndAccess(pair.first, pair.second);

                // Update the posts with the new sort
                updateSortAndAccess(getCurrentSubreddit());
            }
            return true;
        }

        if (CommentSortMenu.isCommentSortItem(item)) {
            // The sort name comes from CommentSortMenu. With no comments fragment in
            // comments_wrapper, the tap is still consumed.
            CommentsFragment fragment = findFragment(CommentsFragment.class, R.id.comments_wrapper);

            String id = CommentSortMenu.getCommentSortName(this, item);
            if (fragment != null) {
                fragment.changeSort(id);
            }
            return true;
        }

        // The submit type and the current subreddit, which may be null, are passed as extras to
        // SubmitActivity.
        if (PostsHelper.isSubmitItem(item)) {
            Intent intent = new Intent(getActivity(), SubmitActivity.class);
            intent.putExtra("submit_type", PostsHelper.getSubmitType(item));
            intent.putExtra("subreddit", getCurrentSubreddit());
            startActivity(intent);
        }

        if (item.getItemId() == R.id.menu_content_filters) {
            // Label index i lines up with the fields in prefs and with the click handler's
            // branches: 0 links, 1 images, 2 GIFs, 3 albums, 4 videos, 5 text, 6 NSFW. When NSFW
            // is hidden, only its label is dropped from the end.
            String[] filters = new String[]{"Link posts", "Image posts", "GIF posts", "Album posts", "Video posts", "Text posts", "NSFW posts"};
            if (Settings2.getInstance().hideNsfw) {
                filters = new String[]{"Link posts", "Image posts", "GIF posts", "Album posts", "Video posts", "Text posts"};
            }

            boolean[] prefs = new boolean[]{
                    Settings2.getInstance().filterLinks,
                    Settings2.getInstance().filterImages,
                    Settings2.getInstance().filterGifs,
                    Settings2.getInstance().filterAlbums,
                    Settings2.getInstance().filterVideos,
                    Settings2.getInstance().filterText,
                    Settings2.getInstance().filterNsfw
            };

            new AlertDialog.Builder(this)
                    .setTitle("Content filters")
                    .setMultiChoiceItems(filters, prefs, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                            // Each toggle writes the in-memory field and the persisted key at
                            // once, so Cancel closes the dialog without undoing toggles. Apply
                            // only reloads the posts, or loads the subreddit when no posts
                            // fragment is showing.
                            if(i == 0) {
                                Settings2.getInstance().filterLinks = b;
                                Settings2.getInstance().putBoolean("filters_content_link", b);
                            } else if(i == 1) {
                                Settings2.getInstance().filterImages = b;
                                Settings2.getInstance().putBoolean("filters_content_image", b);
                            } else if(i == 2) {
                                Settings2.getInstance().filterGifs = b;
                                Settings2.getInstance().putBoolean("filters_content_gif", b);
                            } else if(i == 3) {
                                Settings2.getInstance().filterAlbums = b;
                                Settings2.getInstance().putBoolean("filters_content_album", b);
                            } else if(i == 4) {
                                Settings2.getInstance().filterVideos = b;
                                Settings2.getInstance().putBoolean("filters_content_video", b);
                            } else if(i == 5) {
                                Settings2.getInstance().filterText = b;
                                Settings2.getInstance().putBoolean("filters_content_text", b);
                            } else if(i == 6) {
                                Settings2.getInstance().filterNsfw = b;
                                Settings2.getInstance().putBoolean("filters_content_nsfw", b);
                            }
                        }
                    })
                    .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Fragment fragment = getContentFragment();
                            if (fragment != null && fragment instanceof BasePostsFragment) {
                                ((BasePostsFragment) fragment).reloadPosts();
                            } else {
                                loadSubreddit(getCurrentSubreddit());
                            }
                            ToastUtils.showToast(BaseDrawerActivity.this, "Applying content filters!");
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Animated closing uses closeDrawers. Otherwise both sides are closed by gravity without
     * animation.
     */
    protected void closeDrawers(boolean animate){
        if(animate) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT, false);
            drawerLayout.closeDrawer(Gravity.RIGHT, false);
        }
    }

    public void closeRightDrawer() {
        drawerLayout.closeDrawer(rightDrawer);
    }

    /**
     * Returns null whenever content_wrapper does not hold a BasePostsFragment, for example while a
     * MessagingFragment is there. Several callers treat null as "no subreddit" and skip their
     * action.
     */
    protected String getCurrentSubreddit() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return  ((BasePostsFragment) fragment).getSubreddit();
        } else {
            return null;
        }
    }

    public String getCurrentSort() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).getAccess();
        } else {
            return sortMode;
        }
    }

    public String getCurrentAccess() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).getSort();
        } else {
            return accessMode;
        }
    }

    protected Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /**
     * SubredditSorts supplies the stored sort and access pair for the subreddit. onCreate passes
     * null on a first start.
     */
    protected void resetSort(String subToCheck) {
        AppLog.logInfo("Resetting sort");
        Pair<String, String> pair = SubredditSorts.getSortPair(subToCheck);
        setSortAndAccess(pair.first, pair.second);
    }

    protected void setSortAndAccess(String sort, String access) {
        sortMode = sort;
        accessMode = access;
    }

    /**
     * Only changes the field and logs. Callers must still call refreshViewMode, updateSubreddit or
     * invalidateOptionsMenu to show the change.
     */
    protected void setViewMode(int mode) {
        viewMode = mode;
        AppLog.logInfo("UI mode set: " + viewMode);
    }

    protected void setViewModeForSubreddit(String subToCheck) {
        // Set the view mode for our current subreddit
        setViewMode(SubredditViews.getView(subToCheck));
    }

    @Override
    public boolean hasCommentsPane() {
        // Delegates to ScreenUtils with the current viewMode, so the answer follows the selected
        // view.
        return ScreenUtils.shouldOffsetForBars(this, viewMode);
    }

    /**
     * Reuses the current posts fragment unless the change crosses swipe mode. With a fragment in
     * mode 0 and viewMode 2, recreate is true but onOrFromSwipe is false, so the listing updates
     * in place with mode 2. With a fragment in mode 0 and viewMode 5, both are true and
     * loadSubreddit builds a new fragment. subreddit must be non-null for the equals calls below.
     */
    protected void updateSubreddit(String subreddit, boolean override) {
        AppLog.logInfo("Attempting to update the subreddit");

        updateToolbar();

        Fragment fragment = getContentFragment();
        if (fragment != null && fragment instanceof BasePostsFragment) {
            int viewModeHolder = viewMode;
            int currentMode = ((BasePostsFragment) fragment).getViewMode();

            // Switching to or from swipe mode needs a new fragment
            boolean recreate = viewModeHolder != currentMode;
            boolean onOrFromSwipe = (viewModeHolder == 5) || (currentMode == 5);

            if (recreate && onOrFromSwipe) {
                loadSubreddit(subreddit);
            } else {
                AppLog.logInfo("Updating the subreddit: " + subreddit);
                // override true resets the listing from scratch; false updates the existing one.
                // Both take the subreddit's color and the held view mode.
                if (override) {
                    ((BasePostsFragment) fragment).resetListing(subreddit, sortMode, accessMode, SubredditColors.getColor(subreddit), viewModeHolder);
                } else {
                    ((BasePostsFragment) fragment).updateListing(subreddit, sortMode, accessMode, SubredditColors.getColor(subreddit), viewModeHolder);
                }
                // Sidebar choice: all, frontpage and popular get the trending fragment, friends
                // its own sidebar, names starting with multi_ the multireddit sidebar, and every
                // other name the subreddit sidebar. loadSubreddit applies the same rule.
                if (!subreddit.equals("all") && !subreddit.equals("frontpage") && !subreddit.equals("popular")) {
                    if (subreddit.equals("friends")) {
                        FragmentUtil.replaceFragment(this, SidebarFriendsFragment.newInstance(), getRightDrawerWrapperId());
                    } else if (subreddit.startsWith("multi_")) {
                        FragmentUtil.replaceFragment(this, SidebarMultiFragment.newInstance(subreddit), getRightDrawerWrapperId());
                    } else {
                        FragmentUtil.replaceFragment(this, SidebarFragment.newInstance(subreddit), getRightDrawerWrapperId());
                    }
                } else {
                    FragmentUtil.replaceFragment(this, TrendingFragment.newInstance(), getRightDrawerWrapperId());
                }
            }
        } else {
            loadSubreddit(subreddit);
        }
    }

    protected void updateSortAndAccess(String subreddit) {
        AppLog.logInfo("Attempting to update the subreddit sort & access");

        updateToolbar();

        Fragment fragment = getContentFragment();
        // updateFilter receives sort, then access. Replacing the fragment is only a fallback when
        // no posts fragment is showing.
        if (fragment != null && fragment instanceof BasePostsFragment) {
            AppLog.logInfo("Updating the subreddit sort & access");
            ((BasePostsFragment) fragment).updateFilter(sortMode, accessMode);
        } else {
            loadSubreddit(subreddit);
        }
    }

    /**
     * On a VerticalPostsFragment, non-swipe modes switch in place through onPageChanged. Swipe
     * mode, or any other content fragment, is rebuilt by loadSubreddit. With no content fragment
     * only the toolbar is updated. The result is false in every case.
     */
    protected boolean refreshViewMode() {
        updateToolbar();

        Fragment fragment = getContentFragment();
        if (fragment != null) {
            if (fragment instanceof VerticalPostsFragment && viewMode != 5) {
                AppLog.logInfo("Updating the subreddit UI mode");
                ((VerticalPostsFragment) fragment).onPageChanged(viewMode);
            } else {
                AppLog.logInfo("Updating the subreddit UI mode");
                loadSubreddit(getCurrentSubreddit());
            }
        }

        return false;
    }

    protected void loadSubreddit(String subredditName) {
        // Nothing is loaded under Robolectric, or when there is no name or no context.
        if (TestEnvironment.isRobolectric()) {
            return;
        }

        if (subredditName == null || getContext() == null) {
            return;
        }

        updateToolbar();

        // Reset the drawer locks
        updateDrawerLocks(null);

        // The new fragment's view comes from SubredditViews for this subreddit, not from the
        // viewMode field.
        int view = SubredditViews.getView(subredditName);

        FragmentUtil.replaceFragment(this, BasePostsFragment.newInstance(subredditName, sortMode, accessMode, view), R.id.content_wrapper);
        if (!subredditName.equals("all") && !subredditName.equals("frontpage") && !subredditName.equals("popular")) {
            if (subredditName.equals("friends")) {
                FragmentUtil.replaceFragment(this, SidebarFriendsFragment.newInstance(), getRightDrawerWrapperId());
            } else if (subredditName.startsWith("multi_")) {
                FragmentUtil.replaceFragment(this, SidebarMultiFragment.newInstance(subredditName), getRightDrawerWrapperId());
            } else {
                FragmentUtil.replaceFragment(this, SidebarFragment.newInstance(subredditName), getRightDrawerWrapperId());
            }
        } else {
            FragmentUtil.replaceFragment(this, TrendingFragment.newInstance(), getRightDrawerWrapperId());
        }
    }

    /**
     * Clears the three in-memory managers and cancels pending requests, then schedules the
     * background cache job and finishes the activity.
     */
    public void clearCacheAndExit() {
        // Clear image manager
        RedditApplication.imageManager.clearCache();

        // Clear large image manager
        RedditApplication.largeImageManager.clearCache();

        // Clear download manager
        RedditApplication.downloadManager.clearCache();

        // Cancel any other requests
        RequestHelper.cancelAllRequests();

        ClearCacheJob.schedule(this);
        finish();
    }

    /**
     * CommentsActivity always counts as showing comments. Other screens check whether
     * comments_wrapper holds a CommentsFragment.
     */
    protected boolean isCommentsShown() {
        if (this instanceof CommentsActivity) {
            return true;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comments_wrapper);
        return fragment != null && fragment instanceof CommentsFragment;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Check if we're viewing a comments fragment
        if (!isCommentsShown()) {
            return super.dispatchKeyEvent(event);
        }

        // Volume keys become comment navigation only while comments are shown and volumeNavigation
        // is on. The event is posted once, on key down, but both down and up are consumed so the
        // system volume does not change. Every other key goes to super.
        int action = event.getKeyCode();

        if (Settings2.getInstance().volumeNavigation) {
            if (action == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ApiClientHolder.getClient().post(new VolumeDownEvent(getCurrentId()));
                }
                return true;
            } else if (action == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ApiClientHolder.getClient().post(new VolumeUpEvent(getCurrentId()));
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Set by the first back press on MainActivity and cleared by a posted runnable 1000 ms later.
     * A second press while it is set exits.
     */
    boolean exitPressed = false;

    /**
     * Back handling order is: close the left drawer, then the right; then optionally return to the
     * first active subreddit; then, only on MainActivity itself, open the drawer or handle exit.
     * Canceled events and other keys go straight to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        // Check for a simple back press
        if (!event.isCanceled()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Close any open drawers
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    return true;
                } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    return true;
                }

                if (Settings2.getInstance().backToMainSub) {
                    try {
                        // The first active subreddit counts as the main one. An empty array throws
                        // here and is logged by the catch, so back then continues to the exit
                        // options.
                        String mainSubredditName = AccountSession.getInstance().getActiveSubs()[0].toLowerCase(Locale.ENGLISH);

                        if (getClass().getSimpleName().equalsIgnoreCase("MainActivity") && !StringUtils2.isEmptyText(getCurrentSubreddit()) && !getCurrentSubreddit().equalsIgnoreCase(mainSubredditName)) {

                            String[] subreddits = AccountSession.getInstance().getActiveSubs();
                            if (ArrayUtils.getLength(subreddits) > 0) {
                                // Switching back highlights the subreddit in the drawer, shows the
                                // toolbar fully, loads its saved sort and view mode, rebuilds the
                                // menu, and resets the listing with override true before notifying
                                // the hook. The menu is invalidated again after the hook so it
                                // reflects anything the hook changed.
                                if (subreddits[0].equalsIgnoreCase(mainSubredditName)) {
                                    // Try to select this subreddit it's already in the drawer
                                    DrawerFragment drawerFragment = findFragment(DrawerFragment.class, getLeftDrawerWrapperId());
                                    if (drawerFragment != null)  {
                                        drawerFragment.selectSubreddit(mainSubredditName);
                                    }

                                    // Reset the toolbar position
                                    this.toolbar.setY(0);

                                    // Reset sort if set
                                    resetSort(mainSubredditName);

                                    // Reset the UI mode
                                    setViewModeForSubreddit(mainSubredditName);

                                    // Update the menu options
                                    invalidateOptionsMenu();

                                    // Update the subreddit
                                    updateSubreddit(mainSubredditName, true);

                                    // Notify about the subreddit change
                                    onSubredditChanged2(mainSubredditName);

                                    // Update the menu options
                                    invalidateOptionsMenu();

                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                        AppLog.logException(e);
                    }
                }

                // On the main screen, handle the exit options
                if (getClass().equals(MainActivity.class)) {
                    if (Settings2.getInstance().backOpensDrawer) {
                        drawerLayout.openDrawer(leftDrawer);
                        return true;
                    }

                    if (Settings2.getInstance().doubleBackToExit) {
                        // Example: a first press at t=0 sets exitPressed and shows a toast. A
                        // second press before the 1000 ms runnable runs calls clearCacheAndExit. A
                        // press after that starts over.
                        if (exitPressed) {
                            clearCacheAndExit();
                        } else {
                            exitPressed = true;
                            ToastUtils.showToast(this, "Press BACK again to exit");
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                public void run() {
                                    exitPressed = false;
                                }
                            }, 1000);
                        }
                        return true;
                    }

                    // Clear the cache and exit if neither back option is enabled
                    clearCacheAndExit();
                }
            }
        }

        // Exceptions from the superclass key handling are swallowed, and the key is then reported
        // as handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll the content to the top when the toolbar is tapped
                if (!Settings2.getInstance().toolbarScrollToTop) {
                    return;
                }

                // Both lookups run. Whichever fragment type is in content_wrapper scrolls, and the
                // other lookup returns null.
                VerticalPostsFragment fragment = findFragment(VerticalPostsFragment.class, R.id.content_wrapper);
                if (fragment != null) {
                    fragment.scrollRecyclerToTop();
                }

                MessagingFragment messagingFragment = findFragment(MessagingFragment.class, R.id.content_wrapper);
                if (messagingFragment != null) {
                    messagingFragment.scrollToTop();
                }
            }
        });
    }

    /**
     * Drawer mode read by the toggle, lock and home-button logic: 0 locks both drawers closed, 1
     * allows only the right one, and 2 allows both except the right one in swipe mode. It is
     * protected so a subclass can return another mode; here it is 1.
     */
    protected int getDrawerMode() {
        return 1;
    }

    /**
     * Empty hook called after the back key returns to the main subreddit. A subclass can override
     * it to react to the change.
     */
    public void onSubredditChanged2(String subreddit) {

    }

    /**
     * On MainActivity with swapDrawers on, the subreddit drawer lives in the right_drawer
     * container and the sidebar in left_drawer. Every fragment lookup and replacement in this
     * class goes through these two methods, so the swap applies everywhere.
     */
    public int getLeftDrawerWrapperId() {
        if (getActivity() instanceof MainActivity && Settings2.getInstance().swapDrawers) {
            return R.id.right_drawer;
        } else {
            return R.id.left_drawer;
        }
    }

    public int getRightDrawerWrapperId() {
        if (getActivity() instanceof MainActivity && Settings2.getInstance().swapDrawers) {
            return R.id.left_drawer;
        } else {
            return R.id.right_drawer;
        }
    }
}
