/*
 * Settings search screen. A search box added to the toolbar sends every text change to the
 * SearchableFragment in R.id.content_wrapper, which is placed there only on first creation. As a
 * BooleanCallback the activity turns swipe on or off on its theme delegate. As a FlagProvider it
 * reports whether a CommentsFragment in the same container is showing a notification.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import app.ThemeColors;
import app.util.DisplayUtils;
import app.util.FragmentUtil;
import app.util.NightHelper;

import animation.BooleanCallback;
import animation.FlagProvider;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.SearchableFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

import app.ui.ColorUtils;

public class PreferencesSearchActivity extends BaseActivity implements BooleanCallback, FlagProvider {
    ActivityTheme delegate;
    Bundle savedState;

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // On recreation the fragment manager restores the search fragment, so it is only added on
        // first creation.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, SearchableFragment.newInstance(), getContentId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getClass returns the runtime class, so the background is skipped only for an instance
        // whose class is exactly CommentsTransitionActivity.
        if (!getClass().equals(CommentsTransitionActivity.class)) {
            delegate.applyBackground(this);
        }
    }

    @Override
    public void onToggled(boolean result) {
        delegate.setSwipeEnabled(result);
    }

    public boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.clearView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ThemeColors.tintMenu(menu, getToolbar());
        return true;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        final EditText editText = new EditText(PreferencesSearchActivity.this);
        editText.setHint("Search settings");
        // The text color is chosen against the toolbar's current color: white on a dark toolbar,
        // black on a light one.
        editText.setTextColor(ColorUtils.isDarkColor(toolbar.getCurrentColor()) ? Color.WHITE : Color.BLACK);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fragment is looked up on every change, and when none is found the typed text
                // is not searched.
                SearchableFragment fragment = findFragment(SearchableFragment.class, getContentId());
                if (fragment != null) {
                    fragment.search(editText.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 32dp right margin keeps the full-size box from running to the toolbar's right edge.
        params.rightMargin = DisplayUtils.dpToPx(32);
        editText.setLayoutParams(params);
        toolbar.addView(editText);
        editText.requestFocus();

        // The box already has focus, so the keyboard opens right away, and the window resizes so
        // content stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean isEnabled() {
        // Returns true only while a CommentsFragment fills the container and reports a visible
        // notification; in every other case it returns false.
        CommentsFragment fragment = findFragment(CommentsFragment.class, getContentId());
        if (fragment != null) {
            return fragment.isNotificationShowing();
        }
        return false;
    }

    /**
     * The same container id is used both to place the search fragment and to find fragments later,
     * so the two must stay the same.
     */
    public int getContentId() {
        return R.id.content_wrapper;
    }

}
