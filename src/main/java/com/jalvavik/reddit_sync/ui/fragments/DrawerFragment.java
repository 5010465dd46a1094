/*
 * Runs the navigation drawer: a list of the active account's subreddits under a header of account,
 * profile, messaging, moderator, settings and search rows. onActivityCreated builds the header and
 * the adapter. Each onResume, and each SubredditsUpdatedEvent, calls loadAccounts, which reads
 * every stored account from the provider, picks the current session's subreddit list, stores it on
 * the session and hands it to DrawerAdapter. Typing in the search box runs
 * DrawerAdapter.filterSubreddits, and tapping a row sets selectedSubreddit and reports it through
 * DrawerCallbacks after a short delay. Switching account goes through selectAccount, an optional
 * fingerprint check and loginAccount, which rewrites the session and restarts the app.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AccountSession;
import app.Settings2;
import app.SessionReset;
import app.ThemeColors;
import app.api.FriendsRequest;
import app.common.AppLog;
import app.events.AccountChangedEvent;
import app.events.SubredditsUpdatedEvent;
import app.graphics.ColorFilterCache;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.link.LinkHandler;
import app.link.LinkHelper;
import app.messaging.MessageCounter;
import app.reddit.defaults.SubredditNames;
import app.request.RequestHelper;
import app.subreddits.TopSubreddits;
import app.ui.SubredditList;
import app.ui.ToastUtils;
import app.util.AccountPreferences;
import app.util.AdsHelper;
import app.util.AppRestarter;
import app.util.ContextUtils;
import app.util.CrashLogger;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import app.util.EventTracker;
import app.util.GooglePlayHelper;
import app.util.NightHelper;
import app.util.ScreenUtils;
import app.util.TypefaceManager;
import app.util.VisitedUrls;
import app.util.ViewAnimations;
import animation.StringArrayCallback;
import flair.model.FlairDetails;
import oauth.LoginFragment;

import com.squareup.otto.Subscribe;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.ManageActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.activities.ModActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.ProfileActivity;
import com.jalvavik.reddit_sync.ui.activities.WatchingActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.FingerprintDialog;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.RandomSubredditDialog;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ViewUserDialogFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.OpenInNewButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Drawer fragment whose view fields are filled in two steps: drawerList in onCreateView, then the
 * header, adapter, account views and search views in onActivityCreated. Methods such as
 * loadAccounts, toggleAccountList and filterSubreddits dereference those fields without null
 * checks, so they rely on both steps having run first.
 */
public class DrawerFragment extends BaseFragment {
    /**
     * Holds one inflated row per account while the account list is expanded. toggleAccountList
     * fills it on expand and empties it when the collapse animation ends, and onPause empties it
     * and sets its height to 0.
     */
    private LinearLayout accountsWrapper;

    /**
     * Account records as loaded by loadAccounts, one per provider row, reusing FlairDetails
     * fields: cssClass holds the account name, templateId the refresh token, text the comma-joined
     * subreddits, position the comma-joined mod list and extra the multis. Index 0 is treated as
     * the logged-out account, since loginAccount(0) reports "Logged out".
     */
    private ArrayList<FlairDetails> accounts;

    /**
     * Header row showing the current username. The selected state of its open_button child is the
     * only record of whether the account list is expanded.
     */
    private View accountSelectionButton;

    /**
     * List view for subreddits
     */
    private ListView drawerList;

    /**
     * Adapter for subreddits
     */
    private DrawerAdapter drawerAdapter;

    /**
     * Header layout
     */
    private LinearLayout headerLayout;

    /**
     * Callbacks
     */
    public interface DrawerCallbacks {
        /**
         * Called with the lowercased subreddit name after a row tap (300 ms later) and once on the
         * first load when nothing is selected yet. The activity is cast to this interface at those
         * call sites without an instanceof check.
         */
        void onSubredditChanged(String newSubreddit);

        /**
         * Reached only through lockDrawer, which checks that the activity implements this
         * interface. Most navigation actions pass true, and onPause passes false.
         */
        void setDrawerLocked(boolean locked);
    }

    /**
     * Keeps track of the currently selected subreddit
     */
    private String selectedSubreddit;

    /**
     * Used to display your unread count for messages
     */
    private TextView unreadCountView;

    /**
     * Returns a new instance of the drawer fragment
     *
     * @return a new instance of the drawer fragment
     */
    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    /**
     * Saves the current selected subreddit
     *
     * @param outState the bundle we should save instance state to
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty name is saved. When nothing is restored, selectedSubreddit stays null
        // and the next loadAccounts opens the first subreddit again.
        if (!TextUtils.isEmpty(selectedSubreddit)) {
            outState.putString("selection", selectedSubreddit);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params from the root of
        // R.layout.fragment_drawer are not resolved against the container.
        View v = inflater.inflate(getLayoutId(), null);

        // Created here so that loadAccounts and the account rows can use it even before any cursor
        // arrives.
        accounts = new ArrayList<>();

        // Get the list view
        drawerList = (ListView) v.findViewById(R.id.fragment_drawer_list);

        // Configure the list view
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A transparent selector with zero-height dividers leaves the look of each row to its own
        // background (getRowBackground) and to the bold highlight set in getView.
        drawerList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        drawerList.setHeaderDividersEnabled(true);
        drawerList.setFooterDividersEnabled(false);
        drawerList.setClipToPadding(false);
        drawerList.setDividerHeight(0);
        drawerList.setVerticalScrollBarEnabled(false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Add the header to the drawer
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_drawer_header, null);
        // The header is added before setAdapter. As a result, adapter position 0 appears at list
        // position 1, which is why the search box focus handler scrolls to position 1.
        drawerList.addHeaderView(headerLayout);

        // Create the adapter
        drawerAdapter = new DrawerAdapter();
        drawerList.setAdapter(drawerAdapter);

        // Add a small space between the header and the list of items
        View headerSpace = new View(getActivity());
        // Spacer 8 dp tall that separates the header image from the header rows added below it.
        headerSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(getActivity(), 8)));
        headerLayout.addView(headerSpace);

        // Profile, messaging and moderator rows exist only for a logged-in session. Moderator also
        // needs moderated subreddits. Each row is added only when its Settings2 flag is on, so
        // later lookups by tag (onPause) must tolerate missing rows.
        if (AccountSession.getInstance().isLoggedIn()) {
            if (Settings2.getInstance().showProfile)
                addHeaderRow(0); // Profile
            if (Settings2.getInstance().showMessaging)
                addHeaderRow(1); // Messaging
            if (AccountSession.getInstance().hasModSubs() && Settings2.getInstance().showModerator)
                addHeaderRow(9); // Moderator
        }
        if (Settings2.getInstance().showViewUser)
            addHeaderRow(3); // View User
        addHeaderRow(4); // Settings
        // Both the ad-removal and share rows depend on ads being enabled and Google Play being
        // available. The search row is always added last, so it ends up at the bottom of the
        // header.
        if (AdsHelper.areAdsEnabled(getActivity()) && GooglePlayHelper.isGooglePlayEnabled(getActivity())) {
            addHeaderRow(5); // Purchase ad removal
            addHeaderRow(8); // Share
        }
        addHeaderRow(2); // Search bar

        // Now the header row is in place, get the account selection view references
        accountsWrapper = (LinearLayout) headerLayout.findViewById(R.id.accounts_wrapper);
        // The account views come from the header layout inflated above, so these lookups must run
        // after headerLayout exists. The background color depends only on night mode.
        accountsWrapper.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));
        accountSelectionButton = headerLayout.findViewById(R.id.account_selection_button);
        // The header image height is two action bar heights plus one and a half status bar
        // heights. For example, with an action bar of 168 px and a status bar of 72 px: 168 + 168
        // + 72 + 36 = 444 px.
        final ImageView headerImage = (ImageView) accountSelectionButton.findViewById(R.id.drawer_header_image);
        // Load the header image
        headerImage.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));
        ((FrameLayout.LayoutParams) headerImage.getLayoutParams()).height = ScreenUtils.getActionBarSize(getActivity()) + ScreenUtils.getActionBarSize(getActivity()) + ScreenUtils.getStatusBarHeight((Context) getActivity()) + (ScreenUtils.getStatusBarHeight((Context) getActivity()) / 2);

        // The theme name for the current night mode is used as the image request's url. The
        // request is sized to the full display width and height.
        String url = ThemeColors.getThemeName(NightHelper.isNightModeOn());
        int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // The image loads asynchronously. The listener captures headerImage and sets the bitmap
        // whenever the manager calls back, with no check that the fragment is still attached.
        RedditApplication.imageManager.submitRequest(new ImageRequest("HeaderImageView", url, true, width, height, true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                headerImage.setImageBitmap(Bitmap.createBitmap(bitmap));
            }
        }));

        // Check the current subreddit
        if (savedInstanceState != null) {
            // Restored only after the header and adapter exist. A non-null value keeps
            // loadAccounts from resetting the selection to the first subreddit.
            selectedSubreddit = savedInstanceState.getString("selection");
        }
    }

    /**
     * Set the currently selected subreddit
     *
     * @param newSubreddit the new selected subreddit
     */
    public void selectSubreddit(String newSubreddit) {
        // Lets the activity change the highlighted row. The adapter is invalidated so getView
        // re-runs and bolds the new name.
        selectedSubreddit = newSubreddit;
        drawerAdapter.notifyDataSetInvalidated();
        // Multireddit entries, named with the "multi_" prefix, are not recorded in TopSubreddits,
        // whereas every other name passed here is.
        if (!newSubreddit.startsWith("multi_")) {
            TopSubreddits.recordVisit(getContext(), selectedSubreddit);
        }
    }

    /**
     * Show or hide the user list
     */
    private void toggleAccountList() {
        // Hiding the keyboard also clears the search text, which resets the filter, so the account
        // rows and the full subreddit list are not shown together with filtered results.
        hideKeyboard();
        // The open button's selected state flips on every call. Calling this twice (for example
        // from a row click) expands and then collapses the list.
        boolean expand = !accountSelectionButton.findViewById(R.id.open_button).isSelected();
        accountSelectionButton.findViewById(R.id.open_button).setSelected(expand);

        if (expand) {
            // Loop through the users plus an extra row to add an account; the guest row is only shown when logged in
            for (int i = 0; i < accounts.size() + 1; i++) {
                // The loop runs accounts.size() + 1 times, and the extra last index is the "Add
                // account" row. Index 0 is skipped when logged out. For example, with 3 accounts
                // while logged out, rows 1, 2 and 3 are built, and 3 is "Add account".
                if (i != 0 || AccountSession.getInstance().isLoggedIn()) {
                    // Inflate the row view
                    final View row = getActivity().getLayoutInflater().inflate(R.layout.fragment_drawer_account_row, null);

                    // Set the row's tag
                    row.setTag(i);

                    // Decide what to do when clicked (either login in as this account, or prompt to add an account)
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the loop index, boxed as Integer. It equals
                            // accounts.size() only for the last row, which closes the list and
                            // opens the login dialog. Every other row selects its account by
                            // index.
                            if (row.getTag().equals(accounts.size())) {
                                toggleAccountList();
                                showAddAccountDialog();
                            } else {
                                selectAccount((int) row.getTag());
                            }
                        }
                    });

                    // Set the text
                    if (i == accounts.size()) {
                        ((TextView) row.findViewById(R.id.account_username)).setText("Add account");
                    } else {
                        // A stored name of "logged out" (any case) is shown as "Guest".
                        String text = accounts.get(i).cssClass;
                        if (text.equalsIgnoreCase("logged out")) {
                            text = "Guest";
                        }
                        ((TextView) row.findViewById(R.id.account_username)).setText(text);
                    }
                    ((TextView) row.findViewById(R.id.account_username)).setTypeface(TypefaceManager.getMedium());

                    // Hide the collapse arrows
                    row.findViewById(R.id.open_button).setVisibility(View.GONE);
                    // Configure the option for the removal (and addition) buttons
                    if (i > 0) {
                        // Only rows after index 0 get an action icon. Account rows get a remove
                        // icon with a confirmation dialog. The last row gets an add icon with a
                        // transparent background and no listener of its own.
                        ImageView actionImage = (ImageView) row.findViewById(R.id.action_button);
                        actionImage.setVisibility(View.VISIBLE);
                        if (i == accounts.size()) {
                            actionImage.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            actionImage.setImageResource(R.drawable.ic_add_circle_outline_white_24dp);
                        } else {
                            actionImage.setImageResource(R.drawable.ic_highlight_remove_white_24dp);
                            actionImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleAccountList();
                                    // The list is collapsed and the drawer locked before the
                                    // dialog opens. Answering "Yes" removes the account at the
                                    // row's tag. "No" leaves the drawer locked.
                                    lockDrawer(true);
                                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    removeAccount((int) row.getTag());
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    //No button clicked
                                                    break;
                                            }
                                        }
                                    };

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Remove account?").setPositiveButton("Yes", dialogClickListener)
                                            .setNegativeButton("No", dialogClickListener).show();
                                }
                            });
                        }
                    }

                    // Rows are appended in index order, so the list on screen matches the accounts
                    // order, with "Add account" last.
                    accountsWrapper.addView(row);
                }
            }
            // The expand animation runs on the wrapper, and the arrow rotates to 180 degrees over
            // 180 ms. The collapse branch rotates it back to 0.
            ViewAnimations.expandView(accountsWrapper);
            accountSelectionButton.findViewById(R.id.open_button).animate().setDuration(180).rotation(180);
        } else {
            accountSelectionButton.findViewById(R.id.open_button).animate().setDuration(180).rotation(0);
            ViewAnimations.collapseView(accountsWrapper, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Children are removed only after the collapse animation ends, and they are
                    // removed from the last index down. The next expand therefore always starts
                    // from an empty wrapper and rebuilds every row.
                    for (int i = accountsWrapper.getChildCount() - 1; i >= 0; i--) {
                        accountsWrapper.removeViewAt(i);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Called when a user tries to log in as another user
     *
     * @param position the position of the account
     */
    public void selectAccount(int position) {
        toggleAccountList();

        // Fingerprint use is a per-account preference read under the account's name. Below API 23
        // (M) the fingerprint path is never taken.
        SharedPreferences pref = AccountPreferences.getAccountPreferencesFor(getActivity(), accounts.get(position).cssClass, "DrawerFragment");
        // Without the flag, or on older devices, login happens at once. Otherwise the
        // USE_FINGERPRINT permission decides whether the prompt is shown now or after a permission
        // request.
        if (!pref.getBoolean("fingerprint", false) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loginAccount(position);
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                showFingerprintPrompt(position);
            } else {
                // The account position is passed as the request code, so
                // onRequestPermissionsResult can show the prompt for the same account. For
                // example, selecting account 2 requests with code 2.
                requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, position);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission's result is checked, which matches the single permission
        // requested in selectAccount. A denial just shows a toast and leaves the account
        // unchanged.
        if (permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getActivity(), "Permission granted!");
                // requestCode is the account position from selectAccount, not a fixed code.
                showFingerprintPrompt(requestCode);
            } else {
                ToastUtils.showToast(getActivity(), "Permission not granted!");
            }
        }
    }

    /**
     * Show the fingerprint prompt, or log in directly if fingerprints can't be used
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void showFingerprintPrompt(final int accountPosition) {
        // The drawer is locked before any check, and the fallback branches below do not unlock it.
        // Each fallback goes on to log in, which restarts the app.
        lockDrawer(true);
        // Keyguard manager
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // Fingerprint manager
        FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

        // Log in without a fingerprint if the device has no fingerprint support
        if (fingerprintManager == null) {
            // Each missing capability (no manager, no hardware, no enrolled fingerprint, no secure
            // lock screen) shows its own toast and then logs in without a fingerprint. The checks
            // run in that order and stop at the first failure.
            ToastUtils.showToast(getActivity(), "No fingerprint manager detected!");
            loginAccount(accountPosition);
            return;
        }
        // Log in without a fingerprint if the scanner is unavailable
        else if (!fingerprintManager.isHardwareDetected()) {
            ToastUtils.showToast(getActivity(), "No fingerprint hardware detected!");
            loginAccount(accountPosition);
            return;
        }
        // Log in without a fingerprint if none are enrolled
        else if (!fingerprintManager.hasEnrolledFingerprints()) {
            ToastUtils.showToast(getActivity(), "No fingerprint registered!");
            loginAccount(accountPosition);
            return;
        }
        // Log in without a fingerprint if lock screen protection is not enabled
        else if (!keyguardManager.isKeyguardSecure()) {
            ToastUtils.showToast(getActivity(), "Lock screen security not enabled in Settings");
            loginAccount(accountPosition);
            return;
        }

        // When every check passes, the dialog is shown with the account position. The login itself
        // does not happen here.
        FingerprintDialog.newInstance(accountPosition).show(getFragmentManager(),
                FingerprintDialog.TAG);
    }

    @Subscribe
    public void onAccountChangeEvent(AccountChangedEvent event) {
        // Logs in at the position carried by an AccountChangedEvent received from the event bus.
        loginAccount(event.position);
    }

    @Subscribe()
    public void onSubredditsUpdated(SubredditsUpdatedEvent event) {
        // Reloads accounts and subreddits from the provider whenever a subreddit update is
        // published.
        loadAccounts();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume re-queries the provider. This refreshes the account list, the unread count
        // and the subreddit rows.
        loadAccounts();
    }

    public void hideKeyboard() {
        // searchBox is null until the search header row has been added in onActivityCreated.
        if (searchBox != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            // Clearing the text fires the TextWatcher, which calls filterSubreddits with an empty
            // string and shows the unfiltered list again.
            searchBox.setText(null);
            searchBox.clearFocus();
        }
    }

    /**
     * Prompt the user to add an account
     */
    private void showAddAccountDialog() {
        // The drawer stays locked while the login dialog is shown. This method does not unlock it.
        lockDrawer(true);
        LoginFragment lf = LoginFragment.newInstance();
        lf.show(getActivity().getSupportFragmentManager(), LoginFragment.TAG);
    }

    /**
     * Log in as the selected account
     *
     * @param position the position of the selected account
     */
    private void loginAccount(final int position) {
        // Position 0 is treated as logging out. Any higher position logs in as that stored
        // account. For example, loginAccount(0) shows "Logged out" and applies the first stored
        // record.
        boolean loggedIn = position > 0;
        String name = accounts.get(position).cssClass;
        String token = accounts.get(position).templateId;
        // StringUtils.split returns null for a null field, and it drops empty tokens for input
        // such as "a,,b".
        String[] subreddits = StringUtils.split(accounts.get(position).text, ",");
        String[] mods = StringUtils.split(accounts.get(position).position, ",");

        ToastUtils.showToast(loggedIn ? "Logged in as " + name : "Logged out", getActivity());

        // The session is replaced first, then every cached state is reset, then the app restarts.
        // The whole UI is rebuilt from the new session rather than updated in place.
        AccountSession.getInstance().updateSession(name, token, subreddits, mods, true);

        // Reset everything with the new session
        SessionReset.resetAll(true);

        // Restart the app
        AppRestarter.restart(getActivity());
    }

    /**
     * Remove the selected account
     *
     * @param position the position of the selected account
     */
    private void removeAccount(int position) {
        // May run from a dialog callback after the fragment has detached, in which case nothing is
        // deleted.
        if (getActivity() == null) {
            return;
        }

        // Remember the user name
        String deletedUserName = accounts.get(position).cssClass;

        // Delete the account from the database
        getActivity().getContentResolver().delete(RedditProvider.accountsUri, deletedUserName, null);
        // The account name is passed as the delete's selection argument. Observers of accountsUri
        // are then notified of the change.
        getActivity().getContentResolver().notifyChange(RedditProvider.accountsUri, null);

        // Remove the account from the list
        accounts.remove(accounts.get(position));

        // Did we delete the logged-in account?
        if (deletedUserName.equals(AccountSession.getInstance().getUsername().toLowerCase(Locale.ENGLISH))) {
            // Log out
            loginAccount(0);
        } else {
            // Removing any other account keeps the session and reloads the list, so the account
            // button and rows reflect the deletion.
            ToastUtils.showToast("Account removed", getActivity());
            loadAccounts();
        }
    }

    /**
     * Simple adapter for subreddits
     */
    class DrawerAdapter extends BaseAdapter {

        /**
         * Trimmed search text. When empty, the adapter shows subreddits; otherwise it shows
         * filteredSubreddits. getCount and getView both branch on it.
         */
        String filterText;
        /**
         * Full subscribed list for the session, replaced wholesale by setSubreddits on each load.
         */
        SubredditList subreddits = new SubredditList();
        SubredditList filteredSubreddits = new SubredditList();

        /**
         * Set the new adapter content
         *
         * @param newSubs the new subreddits
         */
        public void setSubreddits(String[] newSubs) {
            // Clearing before adding makes this a replacement rather than a merge. addAllIfAbsent
            // is used for the new array.
            subreddits.clear();
            subreddits.addAllIfAbsent(newSubs);
        }

        public void filterSubreddits(String txt) {
            // The emptiness test and the suggested entries use the trimmed text, while the
            // matching below compares against the untrimmed txt.
            filterText = txt.trim();

            // With empty text nothing is rebuilt, and the stale filteredSubreddits is ignored
            // because getCount and getView check filterText.
            if (!TextUtils.isEmpty(filterText)) {
                // Filter subreddits
                filteredSubreddits.clear();
                for (String subreddit : subreddits) {
                    // Matching is a case-insensitive substring test with the "multi_" prefix
                    // removed. For example, "pic" matches both "pics" and "multi_picsmix", and the
                    // stored names keep their prefix.
                    if (subreddit.replace("multi_", "").toLowerCase(Locale.ENGLISH).contains(txt.toLowerCase(Locale.ENGLISH))) {
                        filteredSubreddits.add(subreddit);
                    }
                }
                // Subscribed matches are re-sorted here. Suggestions are collected in a separate
                // list so they follow all subscribed matches.
                filteredSubreddits.resort();

                // Search default subreddits
                SubredditList defaults = new SubredditList();
                // Suggestions from the built-in subreddit names and from visited entries are added
                // only when not already among the subscribed matches.
                for (String subreddit : SubredditNames.subreddits) {
                    if (subreddit.toLowerCase(Locale.ENGLISH).contains(txt.toLowerCase(Locale.ENGLISH)) && !filteredSubreddits.contains(subreddit)) {
                        defaults.add(subreddit);
                    }
                }

                // Search visited subreddits
                if (VisitedUrls.hasVisited()) {
                    for (String subreddit : VisitedUrls.getVisited()) {
                        if (subreddit.toLowerCase(Locale.ENGLISH).contains(txt.toLowerCase(Locale.ENGLISH)) && !filteredSubreddits.contains(subreddit)) {
                            defaults.add(subreddit);
                        }
                    }
                }
                // Suggestions are sorted before the fixed entries are added, so the user,
                // incognito and open entries are not moved by this sort.
                defaults.resort();

                // Add the search user option
                defaults.addIfAbsent("/u/" + filterText);

                // Search user's friends
                if(AccountSession.getInstance().getFriends() != null && AccountSession.getInstance().getFriends().length > 0) {
                    // Each friend whose name contains the text is suggested as "/u/name". The row
                    // click handler routes "/u/" entries to a profile.
                    for (String subreddit : AccountSession.getInstance().getFriends()) {
                        if (subreddit.toLowerCase(Locale.ENGLISH).contains(txt.toLowerCase(Locale.ENGLISH))) {
                            defaults.add("/u/" + subreddit);
                        }
                    }
                }

                // Add the open subreddit incognito
                if (!defaults.contains(filterText)) {
                    // The incognito entry is offered only when the typed name is not already a
                    // suggestion. It goes to index 0 first, so the plain name inserted next ends
                    // up above it. Typing "pic" yields "pic", then "pic (open incognito)", then
                    // the sorted suggestions.
                    defaults.insertIfAbsent(0, filterText + " (open incognito)");
                }

                // Add the open subreddit option
                defaults.insertIfAbsent(0, filterText);

                // Add to the filtered subreddits
                filteredSubreddits.addAllIfAbsent(defaults);
            }

            // Determine the current scroll position
            drawerList.getFirstVisiblePosition();
            // The position of the top child is computed and logged only. It is not used to restore
            // scrolling.
            View v = drawerList.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop() - drawerList.getPaddingTop();
            AppLog.logInfo("TOP: " + top);

            // Dump the list
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Every list gets one extra trailing row for the spacer view that getView builds. For
            // example, 20 subreddits give a count of 21.
            return TextUtils.isEmpty(filterText) ? subreddits.size() + 1 : (filteredSubreddits.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // [0] - subreddit
            // [1] - margin
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is its own view type, so ListView never passes a subreddit row as
            // convertView for the spacer, or the reverse.
            if (position == getCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The spacer is rebuilt on every call and ignores convertView. Its height depends on
            // the current row count.
            if (position == getCount() - 1) {
                int rows = getCount() - 1;
                int row_height = getResources().getDimensionPixelSize(R.dimen.reboot_drawer_row_height);
                int screen_height = DeviceUtils.getScreenHeight();
                // Height is the screen height minus all real rows and the search box, and never
                // less than 1 px. For example, 1920 − 96 × 10 − 200 = 760; with 30 rows the result
                // is negative, so 1 is used.
                int view_height = Math.max(screen_height - (row_height * rows) - searchBoxParent.getHeight(), 1);
                View v = new View(getActivity());
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view_height));
                return v;
            }

            // Recycled rows keep their background, and every listener and text below is reset per
            // position, so no state leaks between rows.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_drawer_row, null);
                convertView.setBackgroundResource(getRowBackground());
            }

            // Normal subreddit
            String text;
            boolean isSearchResult = false;

            // While filtering, rows come from filteredSubreddits. An entry not in the subscribed
            // list is marked as a search result and drawn in italics.
            if (!TextUtils.isEmpty(filterText)) {
                // Search subreddit
                text = filteredSubreddits.get(position);
                if (!subreddits.contains(text)) {
                    isSearchResult = true;
                }
            } else {
                // Normal subreddit
                text = subreddits.get(position);
            }

            final String subreddit = text;

            // Open the subreddit when the row is clicked
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockDrawer(true);
                    hideKeyboard();
                    if (subreddit.startsWith("/u/")) {
                        // Profile targets are lowercased, with "/u/" and every space removed. For
                        // example, "/u/Some User" opens the profile "someuser".
                        String user = subreddit.toLowerCase(Locale.ENGLISH).replace("/u/", "").trim().replaceAll(" ", "");
                        LinkHandler.openProfileLink(getActivity(), user);
                    } else {
                        // The selection is the lowercased name with the incognito suffix and all
                        // spaces removed. For example, "Pic (open incognito)" becomes "pic".
                        selectedSubreddit = subreddit.toLowerCase(Locale.ENGLISH).replace(" (open incognito)", "").trim().replaceAll(" ", "");
                        notifyDataSetChanged();

                        // Record subreddit visit
                        TopSubreddits.recordVisit(getContext(), selectedSubreddit);

                        // Save the search result
                        if (!subreddit.contains("(open incognito)")) {
                            // Incognito opens are recorded in TopSubreddits but not added to the
                            // visited list, so they do not come back as search suggestions.
                            VisitedUrls.addVisited(selectedSubreddit);
                        }

                        // The callback runs 300 ms later on the list's handler. A failure, such as
                        // an activity that does not implement DrawerCallbacks, is logged instead
                        // of crashing.
                        drawerList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((DrawerCallbacks) getActivity()).onSubredditChanged(selectedSubreddit);
                                } catch (final Exception e) {
                                    CrashLogger.logException(e);
                                    AppLog.logException(e);
                                }
                            }
                        }, 300);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    hideKeyboard();
                    // A long press opens the cleaned name in CasualActivity without changing the
                    // drawer's selection.
                    String url = subreddit.toLowerCase(Locale.ENGLISH).replace(" (open incognito)", "").trim().replaceAll(" ", "");
                    CasualActivity.start(getActivity(), url);
                    return true;
                }
            });

            // Set the external link listener
            OpenInNewButton openInNew = (OpenInNewButton) convertView.findViewById(R.id.row_external);
            // The open-in-new button is shown only while filtering. Its target is cleaned the same
            // way as a normal tap.
            openInNew.setVisibility(TextUtils.isEmpty(filterText) ? View.GONE : View.VISIBLE);
            openInNew.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (subreddit.startsWith("/u/")) {
                        String user = subreddit.toLowerCase(Locale.ENGLISH).replace("/u/", "").trim().replaceAll(" ", "");
                        LinkHandler.openProfileLink(getActivity(), user);
                    } else {
                        try {
                            Intent i = new Intent(getActivity(), CasualActivity.class);
                            String url = subreddit.toLowerCase(Locale.ENGLISH).replace(" (open incognito)", "").trim().replaceAll(" ", "");
                            i.putExtra("url", url);
                            startActivity(i);
                        } catch (final Exception e) {
                            CrashLogger.logException(e);
                            AppLog.logException(e);
                        }
                        drawerList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lockDrawer(false);
                            }
                        }, 300);
                    }
                }
            });

            // Set the row text
            CustomTextView rowText = (CustomTextView) convertView.findViewById(R.id.row_textview);
            // Multireddits are displayed without their prefix and tagged " [M]". The stored value
            // keeps "multi_".
            if (subreddit.startsWith("multi_")) {
                rowText.setText(subreddit.replace("multi_", "") + " [M]");
            } else {
                rowText.setText(subreddit);
            }
            // Rows use 16 dp text with large text enabled and 14 dp otherwise. The search box and
            // header rows apply the same rule.
            rowText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Settings2.getInstance().isLargeText() ? 16 : 14);

            // Bold the selected subreddit
            if (subreddit.equalsIgnoreCase(selectedSubreddit)) {
                // The raw entry is compared with the lowercased selection ignoring case, so "Pics"
                // in the list matches the stored "pics".
                rowText.setTypeface(TypefaceManager.getBold());
                if (NightHelper.isNightModeOn()) {
                    rowText.setBackgroundColor(NightHelper.isNightModeOn() ? getResources().getColor(R.color.kitkat_actionbar_dark) : getResources().getColor(R.color.kitkat_actionbar_light));
                } else {
                    rowText.setBackgroundColor(NightHelper.isNightModeOn() ? getResources().getColor(R.color.kitkat_actionbar_dark) : getResources().getColor(R.color.kitkat_actionbar_light));
                }
            } else {
                // Rows that are not selected have their typeface and transparent background reset
                // on every bind. Without this, a recycled row would keep an earlier bold
                // highlight.
                if (isSearchResult) {
                    rowText.setTypeface(TypefaceManager.getItalic());
                } else {
                    rowText.setTypeface(TypefaceManager.getMedium());
                }
                if (NightHelper.isNightModeOn()) {
                    rowText.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    rowText.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            return convertView;
        }
    }

    /**
     * Search box
     */
    private RelativeLayout searchBoxParent;

    private CustomEditText searchBox;
    private CustomTextView goButton;
    private HideButton clearButton;
    private View searchDivider;

    /**
     * Sets up the touch listeners on the search box
     */
    private void setupSearchListeners() {
        searchBox.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLog.logInfo("FOCUS: " + hasFocus);
                if (hasFocus) {
                    // On focus the list scrolls so the first subreddit (list position 1, after the
                    // header) sits just below the search box's height. Descendant focusability
                    // lets the edit text keep focus while it is focused.
                    drawerList.smoothScrollToPositionFromTop(1, searchBoxParent.getHeight(), 100);
                    drawerList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
                } else {
                    drawerList.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
                }
            }
        });
        // Stop events from propagating down from the header
        searchBoxParent.setOnKeyListener(new View.OnKeyListener() {
            // Returning true consumes every key event that reaches the search box parent, so none
            // are handled further by the header or list.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

    }

    /**
     * Opens a subreddit by checking the filter text
     */
    private void submitSearch() {
        // The drawer is locked at once, and the text is read 300 ms later. Anything typed in
        // between is included.
        lockDrawer(true);

        drawerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The query is trimmed and every space removed, then recorded as visited before
                // any branch. This includes "random" and "randnsfw".
                String txt = searchBox.getText().toString().trim().replaceAll(" ", "");
                VisitedUrls.addVisited(txt);
                // The exact texts "random" and "randnsfw" open the random subreddit dialog in
                // normal or NSFW form. Anything else opens CasualActivity with the text as url.
                if (txt.equals("random")) {
                    RandomSubredditDialog.newInstance().show(getActivity().getSupportFragmentManager(), "view_casual_fragment");
                } else if (txt.equals("randnsfw")) {
                    RandomSubredditDialog.newNsfwInstance().show(getActivity().getSupportFragmentManager(), "view_casual_fragment");
                } else {
                    Intent i = new Intent(getActivity(), CasualActivity.class);
                    i.putExtra("url", txt);
                    startActivity(i);
                }
            }
        }, 300);
    }

    /**
     * Builds and appends one header row by numeric type. Type 2 is the search row and returns
     * early. The remaining types share a common row layout with icon, label and click action. Rows
     * are appended in call order, and the tag set to the type is what onPause looks up.
     */
    private void addHeaderRow(final int type) {
        // Determine if this is the search row
        if (2 == type) {
            // The search row keeps its views in fields so hideKeyboard, submitSearch,
            // setupSearchListeners and getView's spacer height can reach them later.
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_drawer_header_sub_search, null);
            searchDivider = view.findViewById(R.id.search_divider);
            searchBoxParent = (RelativeLayout) view.findViewById(R.id.search_box_parent);
            searchBox = (CustomEditText) view.findViewById(R.id.search_box);
            searchBox.setBackgroundResource(R.drawable.edit_background);
            searchBox.setPadding(0, DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(16));
            goButton = (CustomTextView) view.findViewById(R.id.row_go);
            clearButton = (HideButton) view.findViewById(R.id.row_delete);
            clearButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBox.setText("");
                }
            });
            // The divider and the search box are pushed down by the status bar height, matching
            // the header image's extra status bar space.
            searchDivider.setBackgroundColor(ThemeColors.getAccentColor());
            ((RelativeLayout.LayoutParams) searchDivider.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight((Context) getActivity());
            ((RelativeLayout.LayoutParams) searchBox.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight((Context) getActivity());

            goButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button is "Go" with text and "Edit" without it. Empty text opens
                    // ManageActivity instead of searching.
                    if (searchBox.getText().length() > 0) {
                        submitSearch();
                    } else {
                        startActivity(new Intent(getActivity(), ManageActivity.class));
                    }
                }
            });

            searchBox.setHintTextColor(ThemeColors.getAccentColor());
            searchBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Settings2.getInstance().isLargeText() ? 16 : 14);
            goButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Settings2.getInstance().isLargeText() ? 16 : 14);
            searchBox.setTypeface(TypefaceManager.getMedium());
            goButton.setTypeface(TypefaceManager.getMedium());

            goButton.setTextWithStyle("Edit", false, false, false);
            goButton.setTextColor(ThemeColors.getAccentColor());

            searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME Go action submits. Other editor actions return false and get
                    // the default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        submitSearch();
                        return true;
                    }

                    return false;
                }
            });
            // Every text change updates the button label and clear button, then refilters the
            // adapter. Clearing the box therefore restores the full list.
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // One or more characters switch to "Go" and show the clear button. Empty text
                    // reverts to "Edit" and hides it.
                    if (searchBox.getText().length() >= 1) {
                        goButton.setText("Go");
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        goButton.setText("Edit");
                        clearButton.setVisibility(View.GONE);
                    }

                    drawerAdapter.filterSubreddits(searchBox.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
            });

            // Set the click listeners
            setupSearchListeners();

            // Add to the layout
            headerLayout.addView(view);
            return;
        }

        // Each non-search type uses the same row layout. Only the profile, messaging and moderator
        // types get an expandable content wrapper.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_drawer_header_row, null);

        // The tag is the boxed type, and onPause finds rows with findViewWithTag(i) for types 0, 1
        // and 9.
        view.setTag(type);

        // Set the '-' expandable buttons
        if (0 == type) {
            // Profile row: the arrow toggles a sub-list of profile sections. Whether the wrapper
            // has children is the only expanded or collapsed flag.
            final LinearLayout contentWrapper = (LinearLayout) view.findViewById(R.id.content_wrapper);
            contentWrapper.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));
            final ImageView openImage = (ImageView) view.findViewById(R.id.drawer_header_row_open_button);
            openImage.setVisibility(View.VISIBLE);
            if (NightHelper.isNightModeOn()) {
                openImage.setImageResource(R.drawable.expander_open_holo_dark);
            }
            openImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    // Children are built only when the wrapper is empty, so each expand creates
                    // them afresh. The collapse listener removes them when its animation ends.
                    if (contentWrapper.getChildCount() == 0) {
                        // Create a padding for the views
                        int pad = DisplayUtils.dpToPx(12);

                        TextView text;

                        // Comments
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Comments");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(), ProfileActivity.class);
                                i.putExtra("user", AccountSession.getInstance().getUsername());
                                // Each profile entry opens ProfileActivity for the session
                                // username and passes its own "initial" value: 1 for Comments, 2
                                // Submitted, 4 Upvoted, 7 Saved.
                                i.putExtra("initial", 1);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);

                        // Submitted
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Submitted");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(), ProfileActivity.class);
                                i.putExtra("user", AccountSession.getInstance().getUsername());
                                i.putExtra("initial", 2);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);

                        // Upvoted
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Upvoted");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(), ProfileActivity.class);
                                i.putExtra("user", AccountSession.getInstance().getUsername());
                                i.putExtra("initial", 4);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);

                        // Saved
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Saved");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(), ProfileActivity.class);
                                i.putExtra("user", AccountSession.getInstance().getUsername());
                                i.putExtra("initial", 7);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);

                        // Friends
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Friends");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LinkHelper.openUrl(getActivity(), "/r/friends");
                            }
                        });
                        contentWrapper.addView(text);

                        // Watching
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Watching");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WatchingActivity.start(getActivity());
                            }
                        });
                        contentWrapper.addView(text);

                        // The wrapper expands only after all entries are added, so the animation
                        // can size it to its full content.
                        ViewAnimations.expandView(contentWrapper);
                        openImage.animate().setDuration(180).rotation(180);
                    } else {
                        openImage.animate().setDuration(180).rotation(0);
                        ViewAnimations.collapseView(contentWrapper, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Removal waits for the collapse animation to finish. Removing the
                                // children earlier would leave nothing to animate.
                                for (int i = contentWrapper.getChildCount() - 1; i >= 0; i--) {
                                    contentWrapper.removeViewAt(i);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                }
            });
        } else if (1 == type) {
            final LinearLayout contentWrapper = (LinearLayout) view.findViewById(R.id.content_wrapper);
            contentWrapper.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));
            final ImageView openImage = (ImageView) view.findViewById(R.id.drawer_header_row_open_button);
            // unreadCountView is set only when the messaging row exists, which updateUnreadCount
            // checks before using it.
            unreadCountView = (TextView) view.findViewById(R.id.drawer_header_row_count);
            openImage.setVisibility(View.VISIBLE);
            if (NightHelper.isNightModeOn()) {
                openImage.setImageResource(R.drawable.expander_open_holo_dark);
            }
            openImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    if (contentWrapper.getChildCount() == 0) {
                        // Create a padding for the views
                        int pad = DisplayUtils.dpToPx(12);

                        TextView text;

                        // Inbox
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Inbox");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                // Each messaging entry opens MessagingActivity with a "section"
                                // index from 0 (Inbox) to 6 (Mentions), in the order the entries
                                // are added.
                                i.putExtra("section", 0);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Unread
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Unread");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                i.putExtra("section", 1);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Messages
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Messages");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                i.putExtra("section", 2);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Sent
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Sent");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                i.putExtra("section", 3);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Comment replies
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Comment replies");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                i.putExtra("section", 4);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Post replies
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Post replies");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                i.putExtra("section", 5);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Mentions
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Mentions");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MessagingActivity.class);
                                i.putExtra("section", 6);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);

                        ViewAnimations.expandView(contentWrapper);
                        openImage.animate().setDuration(180).rotation(180);
                    } else {
                        openImage.animate().setDuration(180).rotation(0);
                        ViewAnimations.collapseView(contentWrapper, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                for (int i = contentWrapper.getChildCount() - 1; i >= 0; i--) {
                                    contentWrapper.removeViewAt(i);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                }
            });
        } else if (9 == type) {
            // Moderator row: same expand pattern, with six entries that open ModActivity with
            // "section" 0 (ModQueue) to 5 (Comments).
            final LinearLayout contentWrapper = (LinearLayout) view.findViewById(R.id.content_wrapper);
            contentWrapper.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));
            final ImageView openImage = (ImageView) view.findViewById(R.id.drawer_header_row_open_button);
            openImage.setVisibility(View.VISIBLE);
            if (NightHelper.isNightModeOn()) {
                openImage.setImageResource(R.drawable.expander_open_holo_dark);
            }
            openImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    if (contentWrapper.getChildCount() == 0) {
                        // Create a padding for the views
                        int pad = DisplayUtils.dpToPx(12);

                        TextView text;

                        // Queue
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("ModQueue");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ModActivity.class);
                                i.putExtra("section", 0);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Reports
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Reports");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ModActivity.class);
                                i.putExtra("section", 1);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Spam
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Spam");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ModActivity.class);
                                i.putExtra("section", 2);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Edited
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Edited");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ModActivity.class);
                                i.putExtra("section", 3);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Unmoderated
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Unmoderated");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ModActivity.class);
                                i.putExtra("section", 4);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);
                        // Comments
                        text = new TextView(getActivity());
                        text.setBackgroundResource(R.drawable.button_light);
                        text.setPadding(pad + DisplayUtils.dpToPx(60), pad, pad, pad);
                        text.setTextColor(Color.WHITE);
                        text.setTypeface(TypefaceManager.getBold());
                        text.setText("Comments");
                        text.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ModActivity.class);
                                i.putExtra("section", 5);
                                startActivity(i);
                            }
                        });
                        contentWrapper.addView(text);

                        ViewAnimations.expandView(contentWrapper);
                        openImage.animate().setDuration(180).rotation(180);
                    } else {
                        openImage.animate().setDuration(180).rotation(0);
                        ViewAnimations.collapseView(contentWrapper, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                for (int i = contentWrapper.getChildCount() - 1; i >= 0; i--) {
                                    contentWrapper.removeViewAt(i);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                }
            });
        }

        // Set the row icon and text
        ImageView img = (ImageView) view.findViewById(R.id.drawer_header_row_image);
        // The icon and label are chosen by type. Type 2 never reaches here because of its early
        // return.
        CustomTextView txt = (CustomTextView) view.findViewById(R.id.drawer_header_row_button);
        if (0 == type) {
            img.setImageResource(R.drawable.ic_account_circle_white_24dp);
            txt.setText("Profile");
        } else if (1 == type) {
            img.setImageResource(R.drawable.ic_email_white_24dp);
            txt.setText("Messaging");
        } else if (3 == type) {
            img.setImageResource(R.drawable.ic_supervisor_account_white_24dp);
            txt.setText("View User");
        } else if (4 == type) {
            img.setImageResource(R.drawable.ic_settings_white_24dp);
            txt.setText("Settings");
        } else if (5 == type) {
            img.setImageResource(R.drawable.ic_thumb_up_white_24dp);
            txt.setText("Remove ads");
        } else if (8 == type) {
            img.setImageResource(R.drawable.ic_share_white_24dp);
            txt.setText("Share Sync");
        } else if (9 == type) {
            img.setImageResource(R.drawable.ic_security_white_24dp);
            txt.setText("Moderator");
        }
        // Header labels follow the same 16/14 dp large text rule as the subreddit rows.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Settings2.getInstance().isLargeText() ? 16 : 14);

        // Set the row click listener
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row itself, rather than its arrow, performs the type's main action.
                // Most types lock the drawer and start it 300 ms later, logging any exception
                // instead of crashing.
                if (0 == type) {
                    lockDrawer(true);
                    drawerList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LinkHandler.openProfileLink(getActivity(), AccountSession.getInstance().getUsername());
                            } catch (final Exception e) {
                                CrashLogger.logException(e);
                                AppLog.logException(e);
                            }
                        }
                    }, 300);
                } else if (1 == type) {
                    lockDrawer(true);
                    drawerList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(new Intent(getActivity(), MessagingActivity.class));
                            } catch (final Exception e) {
                                CrashLogger.logException(e);
                                AppLog.logException(e);
                            }
                        }
                    }, 300);
                } else if (3 == type) {
                    lockDrawer(true);
                    drawerList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ViewUserDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "view_user_fragment");
                            } catch (final Exception e) {
                                CrashLogger.logException(e);
                                AppLog.logException(e);
                            }
                        }
                    }, 300);
                } else if (4 == type) {
                    lockDrawer(true);
                    drawerList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(new Intent(getActivity(), PreferencesActivity.class));
                            } catch (final Exception e) {
                                CrashLogger.logException(e);
                                AppLog.logException(e);
                            }
                        }
                    }, 300);
                } else if (5 == type) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).isEnabled();
                    }
                    lockDrawer(true);
                } else if (8 == type) {
                    ContentUtils.shareTextWithSubject(getActivity(), "Checkout Sync for reddit!", "https://play.google.com/store/apps/details?id=com.example.app");
                    // Sharing also records an analytics event and locks the drawer. It runs
                    // immediately, without the 300 ms delay the other rows use.
                    EventTracker.trackEvent("AppStats", "Drawer", "Share");
                    lockDrawer(true);
                } else if (9 == type) {
                    lockDrawer(true);
                    drawerList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(ModActivity.newIntent(getActivity()));
                            } catch (final Exception e) {
                                CrashLogger.logException(e);
                                AppLog.logException(e);
                            }
                        }
                    }, 300);
                }
            }
        });

        // Icons are tinted gray only in day mode. In night mode they keep their white drawables.
        if (!NightHelper.isNightModeOn()) {
            img.setColorFilter(ColorFilterCache.getFilter(0xFF666666));
        }
        view.setBackgroundResource(getRowBackground());

        // Add to the layout
        headerLayout.addView(view);
    }

    /**
     * Drawable for row backgrounds, chosen per call by night mode. Header rows and subreddit rows
     * both use it.
     */
    public int getRowBackground() {
        return NightHelper.isNightModeOn() ? R.drawable.button_night : R.drawable.button_light;
    }

    public void updateUnreadCount() {
        // Does nothing when logged out or when the messaging row was not added. With no messages
        // the count is made invisible, keeping its layout space.
        if (AccountSession.getInstance().isLoggedIn() && unreadCountView != null) {
            if (MessageCounter.hasMessages()) {
                unreadCountView.setText(Integer.toString(MessageCounter.getCount()));
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs a one-shot CursorLoader over the accounts provider and rebuilds accounts, the session's
     * active subreddits and the drawer list from its result.
     */
    private void loadAccounts() {
        // Columns read from each account row. The handler maps them into the FlairDetails fields
        // by name.
        String[] columns = {
                "account_name",
                "account_refresh_token",
                "account_subs",
                "account_mods",
                "account_multis"};
        final CursorLoader cl = new CursorLoader(getActivity(), RedditProvider.accountsUri, columns, null, null, null);
        // The listener receives the cursor from this loader. It unregisters itself on the first
        // result, so each loadAccounts call handles exactly one load.
        cl.registerListener(0, new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
                handleCursor(loader, (Cursor) data);
            }

            public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
                // A result that arrives after the fragment detached is dropped. The cursor is then
                // not closed here.
                if (getActivity() == null) {
                    return;
                }

                // The unread badge is refreshed on every load, before the account data is
                // processed.
                updateUnreadCount();

                cl.unregisterListener(this);

                // Clear the global objects
                accounts.clear();
                // subs is set only by the row whose name matches the session username, ignoring
                // case. When no row matches, it stays null and the default path below runs.
                String[] subs = null;
                String[] multis = null;

                // Load all the accounts
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Rows are visited by index, and every row is added to accounts, whether or
                    // not it belongs to the session.
                    cursor.moveToPosition(i);

                    FlairDetails details = new FlairDetails();
                    details.cssClass = cursor.getString(cursor.getColumnIndex("account_name"));
                    details.templateId = cursor.getString(cursor.getColumnIndex("account_refresh_token"));
                    details.text = cursor.getString(cursor.getColumnIndex("account_subs"));
                    details.position = cursor.getString(cursor.getColumnIndex("account_mods"));
                    details.extra = cursor.getString(cursor.getColumnIndex("account_multis"));

                    // For the session's own row, a stored comma list is split into subs. An empty
                    // one is replaced by the built-in default list, which is also written back to
                    // the provider.
                    if (AccountSession.getInstance().getUsername().equalsIgnoreCase(details.cssClass)) {
                        if (!TextUtils.isEmpty(details.text)) {
                            subs = details.text.split(",");
                        } else {
                            subs = "Frontpage,All,Popular,redditsync,announcements,Art,AskReddit,askscience,aww,blog,books,creepy,dataisbeautiful,DIY,Documentaries,EarthPorn,explainlikeimfive,Fitness,food,funny,Futurology,gadgets,gaming,GetMotivated,gifs,history,IAmA,InternetIsBeautiful,Jokes,LifeProTips,listentothis,mildlyinteresting,movies,Music,news,nosleep,nottheonion,OldSchoolCool,personalfinance,philosophy,photoshopbattles,pics,science,Showerthoughts,space,sports,television,tifu,todayilearned,TwoXChromosomes,UpliftingNews,videos,worldnews,WritingPrompts".split(",");
                            // The update passes the session username as the selection and an array
                            // of the joined list plus the column name as arguments. The same call
                            // shape is used for every subscription write in this handler.
                            getActivity().getContentResolver().update(RedditProvider.accountsUri, null, AccountSession.getInstance().getUsername(), new String[]{"Frontpage,All,Popular,redditsync,announcements,Art,AskReddit,askscience,aww,blog,books,creepy,dataisbeautiful,DIY,Documentaries,EarthPorn,explainlikeimfive,Fitness,food,funny,Futurology,gadgets,gaming,GetMotivated,gifs,history,IAmA,InternetIsBeautiful,Jokes,LifeProTips,listentothis,mildlyinteresting,movies,Music,news,nosleep,nottheonion,OldSchoolCool,personalfinance,philosophy,photoshopbattles,pics,science,Showerthoughts,space,sports,television,tifu,todayilearned,TwoXChromosomes,UpliftingNews,videos,worldnews,WritingPrompts", "account_subs"});
                        }
                        if (!TextUtils.isEmpty(details.extra)) {
                            multis = details.extra.split(",");
                        }
                    }

                    accounts.add(details);
                }

                // No matching account row: the default list is used and written back, and the
                // session is switched to its default state.
                if (subs == null) {
                    subs = "Frontpage,All,Popular,redditsync,announcements,Art,AskReddit,askscience,aww,blog,books,creepy,dataisbeautiful,DIY,Documentaries,EarthPorn,explainlikeimfive,Fitness,food,funny,Futurology,gadgets,gaming,GetMotivated,gifs,history,IAmA,InternetIsBeautiful,Jokes,LifeProTips,listentothis,mildlyinteresting,movies,Music,news,nosleep,nottheonion,OldSchoolCool,personalfinance,philosophy,photoshopbattles,pics,science,Showerthoughts,space,sports,television,tifu,todayilearned,TwoXChromosomes,UpliftingNews,videos,worldnews,WritingPrompts".split(",");
                    getActivity().getContentResolver().update(RedditProvider.accountsUri, null, AccountSession.getInstance().getUsername(), new String[]{"Frontpage,All,Popular,redditsync,announcements,Art,AskReddit,askscience,aww,blog,books,creepy,dataisbeautiful,DIY,Documentaries,EarthPorn,explainlikeimfive,Fitness,food,funny,Futurology,gadgets,gaming,GetMotivated,gifs,history,IAmA,InternetIsBeautiful,Jokes,LifeProTips,listentothis,mildlyinteresting,movies,Music,news,nosleep,nottheonion,OldSchoolCool,personalfinance,philosophy,photoshopbattles,pics,science,Showerthoughts,space,sports,television,tifu,todayilearned,TwoXChromosomes,UpliftingNews,videos,worldnews,WritingPrompts", "account_subs"});
                    AccountSession.getInstance().applyDefaultSession();
                }

                // Merge the user's multis into the subreddit list unless it already contains multis
                boolean hasMultis = false;
                // Any entry starting with "multi_", ignoring case, means multis are already
                // merged, so the merge is skipped.
                for (String folder : subs) {
                    if (folder.toLowerCase(Locale.ENGLISH).startsWith("multi_")) {
                        hasMultis = true;
                    }
                }
                // Multis are appended after the subreddits, each with the "multi_" prefix, and the
                // merged list is saved back. For example, subs [pics, aww] with multis [mine]
                // become [pics, aww, multi_mine].
                if (!hasMultis) {
                    if (ArrayUtils.isNotEmpty(multis)) {
                        AppLog.logInfo("Merging multis!");
                        List<String> mergedSubs = new ArrayList<>();
                        Collections.addAll(mergedSubs, subs);
                        for (String multi : multis) {
                            mergedSubs.add("multi_" + multi);
                        }
                        subs = new String[mergedSubs.size()];
                        mergedSubs.toArray(subs);
                        AccountSession.getInstance().setActiveSubs(subs);
                        // Persisting the merged list lets the next load take the hasMultis path
                        // instead of merging again.
                        getActivity().getContentResolver().update(RedditProvider.accountsUri, null, AccountSession.getInstance().getUsername(), new String[]{StringUtils.join(subs, ","), "account_subs"});
                    } else {
                        AccountSession.getInstance().setActiveSubs(subs);
                    }
                } else {
                    AccountSession.getInstance().setActiveSubs(subs);
                }

                cursor.close();
                // The cursor is closed before the activity is told about the new list. Activities
                // that implement StringArrayCallback receive the same array the adapter gets.
                if (getActivity() instanceof StringArrayCallback) {
                    ((StringArrayCallback) getActivity()).onStringsChanged(subs);
                }

                // Set up the subreddits
                drawerAdapter.setSubreddits(subs);
                // setSubreddits, just above, replaces the adapter's list. Any filter text still
                // applies until the search box changes.
                drawerAdapter.notifyDataSetChanged();

                // Sync friends
                if(AccountSession.getInstance().isLoggedIn()) {
                    // The username is captured now, so a friends response that arrives after an
                    // account switch is discarded.
                    final String username = AccountSession.getInstance().getUsername();

                    // The friends request starts one second after the load, on the fragment view's
                    // handler.
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestHelper.addListener(getActivity(), new FriendsRequest(getActivity(), new Response.Listener<String[]>() {
                                @Override
                                public void onResponse(String[] response) {
                                    onSubscriptionsReceived(response);
                                }

                                public void onSubscriptionsReceived(String[] friends) {
                                    if (ContextUtils.isDestroyed(getActivity())) return;

                                    // Friends are stored only if the session user is unchanged,
                                    // compared ignoring case. filterSubreddits then suggests them
                                    // as "/u/" entries.
                                    if (StringUtils.equalsIgnoreCase(username, AccountSession.getInstance().getUsername())) {
                                        AccountSession.getInstance().setFriends(friends);
                                    }
                                }
                            }, null));
                        }
                    }, 1000);
                }

                // Open the first subreddit, or keep the user's position
                if (selectedSubreddit == null) {
                    // Only on the first load (nothing saved or selected) is the first subreddit
                    // lowercased, recorded and reported to the activity, which opens it.
                    selectedSubreddit = subs[0].toLowerCase(Locale.ENGLISH);
                    TopSubreddits.recordVisit(getContext(), selectedSubreddit);
                    drawerAdapter.notifyDataSetChanged();
                    ((DrawerCallbacks) getActivity()).onSubredditChanged(selectedSubreddit);
                }

                // With exactly one stored account row, the header becomes an "Add Account" button
                // that opens the login dialog. With more, it shows the username and toggles the
                // account list.
                if (accounts.size() == 1) {
                    ((TextView) accountSelectionButton.findViewById(R.id.account_username)).setText("Add Account");
                    accountSelectionButton.findViewById(R.id.open_button).setVisibility(View.GONE);
                    ImageView addImage = (ImageView) accountSelectionButton.findViewById(R.id.action_button);
                    addImage.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    addImage.setVisibility(View.VISIBLE);
                    addImage.setImageResource(R.drawable.ic_add_circle_outline_white_24dp);
                    accountSelectionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddAccountDialog();
                        }
                    });
                } else {
                    ((TextView) accountSelectionButton.findViewById(R.id.account_username)).setText(AccountSession.getInstance().getUsername());
                    ((TextView) accountSelectionButton.findViewById(R.id.account_username)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    ((TextView) accountSelectionButton.findViewById(R.id.account_username)).setTypeface(TypefaceManager.getMedium());
                    // The click listener is replaced on every load, so the header always matches
                    // the latest account count.
                    accountSelectionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleAccountList();
                        }
                    });
                }
            }
        });
        // The query starts after the listener is registered, so the first result reaches
        // handleCursor.
        cl.startLoading();
    }

    private void lockDrawer(boolean lock) {
        // Activities that do not implement DrawerCallbacks are skipped, so locking is a no-op
        // there.
        if (getActivity() instanceof DrawerCallbacks) {
            ((DrawerCallbacks) getActivity()).setDrawerLocked(lock);
        }
    }

    @Override
    public void onPause() {
        // The reset runs 500 ms after pause on the fragment view's handler. It collapses the
        // account list and every expandable header row and unlocks the drawer, and any exception
        // is only logged.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    accountsWrapper.removeAllViews();
                    // Views are removed and height set to 0 directly rather than animated, and the
                    // arrow's rotation and selected state are reset. The next toggleAccountList
                    // call then expands.
                    accountsWrapper.getLayoutParams().height = 0;
                    accountsWrapper.forceLayout();

                    accountSelectionButton.findViewById(R.id.open_button).setRotation(0);
                    accountSelectionButton.findViewById(R.id.open_button).setSelected(false);

                    if (AccountSession.getInstance().isLoggedIn()) {
                        // Types 0, 1 and 9 are the expandable rows. Any that were not added are
                        // skipped by the null check.
                        for (int i : new int[]{0, 1, 9}) {
                            View currentView = headerLayout.findViewWithTag(i);
                            if (currentView == null) {
                                continue;
                            }
                            LinearLayout contentWrapper = (LinearLayout) currentView.findViewById(R.id.content_wrapper);
                            currentView.findViewById(R.id.drawer_header_row_open_button).setRotation(0);
                            contentWrapper.removeAllViews();
                            contentWrapper.getLayoutParams().height = 0;
                            contentWrapper.forceLayout();
                        }
                    }

                    // Unlocking here releases the lock taken by whichever drawer action led to the
                    // pause.
                    lockDrawer(false);
                } catch (final Exception e) {
                    AppLog.logException(e);
                }
            }
        }, 500);

        // super.onPause runs immediately, before the posted reset, which runs later even though
        // the fragment is already paused.
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by onCreateView. It must contain the fragment_drawer_list ListView.
        return R.layout.fragment_drawer;
    }

}
