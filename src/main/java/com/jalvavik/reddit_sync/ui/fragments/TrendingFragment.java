/*
 * Sidebar page with a search box and two lists of subreddit rows, trending and recommended.
 * onViewCreated sets up the search action and themes the headers. It then queues a
 * TrendingSubredditsRequest and, only when TopSubreddits returns names, a
 * RecommendedSubredditsRequest. Each response listener turns names into "/r/name" rows through
 * addRow, each in its own container. A row opens its subreddit on click, copies the path on long
 * press, and opens its sidebar from the info button. onPause and clearSearch reset the search
 * field.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.RecommendedSubredditsRequest;
import app.api.TrendingSubredditsRequest;
import app.common.AppLog;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.subreddits.TopSubreddits;
import app.util.NightHelper;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;
import com.jalvavik.reddit_sync.ui.activities.SidebarActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.InfoButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import org.apache.commons.lang3.ArrayUtils;

public class TrendingFragment extends BaseFragment {

    @BindView(com.jalvavik.reddit_sync.dev.R.id.search_top)
    LinearLayout mSearchTop;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.search_input)
    EditText mSearch;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.search_checkbox)
    CheckBox mSearchCheckbox;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.sidebar_top)
    LinearLayout mSidebarTop;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.trending_wrapper)
    LinearLayout mTrendingWrapper;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.recs_wrapper)
    LinearLayout mRecsWrapper;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.recs_wrapper_header)
    LinearLayout mRecsWrapperHeader;

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public int getLayoutId() {
        return com.jalvavik.reddit_sync.dev.R.layout.fragment_trending;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate layout
        View rootView = inflater.inflate(getLayoutId(), null);

        // Inject ButterKnife
        ButterKnife.bind(this, rootView);

        // Return the root layout
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // White text in night mode and black otherwise, to contrast with the themed background.
        mSearch.setTextColor(NightHelper.isNightModeOn() ? Color.WHITE : Color.BLACK);
        mSearch.clearFocus();
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled. Returning false for other actions leaves them
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String query = mSearch.getText().toString();
                    // An empty query also hides the soft keyboard through clearSearch.
                    if (TextUtils.isEmpty(query)) {
                        mSearch.setText("");
                        clearSearch();
                    }

                    // A checked box passes the "subs" scope to SearchActivity; unchecked passes
                    // null.
                    if (mSearchCheckbox.isChecked()) {
                        SearchActivity.start(getActivity(), "subs", query);
                    } else {
                        SearchActivity.start(getActivity(), null, query);
                    }

                    return true;
                }
                return false;
            }
        });

        mSearchTop.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));
        mRecsWrapperHeader.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));
        // The spacer id resolves through the design support library's R. Its height matches the
        // status bar so the content sits below it.
        view.findViewById(R.id.spacer).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xff212121 : Color.DKGRAY));

        // The request is queued, and its response can arrive after the user has left this screen.
        RequestHelper.addRequest(new TrendingSubredditsRequest(getActivity(), new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                showSubreddits(response);
            }

            public void showSubreddits(String[] response) {
                // ArrayUtils.isEmpty covers both a null and a zero-length response, so neither
                // adds rows.
                if (ArrayUtils.isEmpty(response)) {
                    return;
                }

                // Skips building rows when the fragment is detached or its activity is finishing
                // by the time the response arrives.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Any exception while building rows is logged. Rows added before it stay on
                // screen.
                try {
                    for (int i = 0; i < response.length; i++) {

                        // Example: the name "android" becomes the row path "/r/android".
                        final String subreddit = "/r/" + response[i];
                        addRow(mTrendingWrapper, subreddit);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }));

        // Recommendations are seeded from the top five subreddits. With none, no request is made
        // and the header keeps its layout visibility.
        final String[] subreddits = TopSubreddits.getTopFiveSubreddits();
        if (ArrayUtils.isNotEmpty(subreddits)) {
            RequestHelper.addListener(getActivity(), new RecommendedSubredditsRequest(getActivity(), subreddits, new Response.Listener<String[]>() {
                @Override
                public void onResponse(String[] response) {
                    showSubreddits(response);
                }

                public void showSubreddits(String[] response) {
                    if (ArrayUtils.isEmpty(response)) {
                        return;
                    }

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (response != null && response.length > 0) {
                        // The recommendations header is shown only once there is at least one
                        // recommendation to list.
                        mRecsWrapperHeader.setVisibility(View.VISIBLE);
                    }

                    try {
                        for (int i = 0; i < response.length; i++) {
                            final String subreddit = "/r/" + response[i];
                            addRow(mRecsWrapper, subreddit);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }));
        }
    }

    /**
     * Inflates a new row on every call, with no recycling, and appends it to layout. subreddit is
     * the "/r/name" path, used as the link, as the copied text and as the sidebar argument.
     */
    void addRow(LinearLayout layout, final String subreddit) {

        View convertView = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.fragment_trending_row, null);

        CustomTextView textView = (CustomTextView) convertView.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_trending_row_text);
        InfoButton infoButton = (InfoButton) convertView.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_trending_row_info);

        textView.setText(subreddit);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkHelper.openUrl(getActivity(), subreddit);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the path; returning true stops the click listener from also firing.
                ContentUtils.copyTextWithToast(getActivity(), subreddit, true);
                return true;
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SidebarActivity.start(getActivity(), subreddit);
            }
        });

        layout.addView(convertView);
    }

    /**
     * Bound through the generated view binding. A click opens the trending subreddits page.
     */
    @OnClick(com.jalvavik.reddit_sync.dev.R.id.sidebar_trending_title)
    public void onTrendingClicked() {
        LinkHelper.openUrl(getActivity(), "/r/trendingsubreddits");
    }

    /**
     * Clears the text and focus so the box is empty when the user comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSearch.setText("");
        mSearch.clearFocus();
    }

    /**
     * Needs an attached activity to get the input method service. Hides the keyboard for the
     * search field's window, then empties the field.
     */
    public void clearSearch() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        mSearch.setText("");
    }
}
