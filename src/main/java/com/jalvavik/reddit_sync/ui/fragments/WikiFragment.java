/*
 * Loads one wiki page, named by a URL argument, and renders it in a TableView. onViewCreated
 * derives the toolbar title as the subreddit path and the subtitle as the wiki page, both from
 * that URL. It then sends a WikiPageRequest with the fragment as both success and error listener;
 * the request is skipped under Robolectric. A response passes its HTML string to showContent,
 * while an error shows a generic error text; both hide the progress bar.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.WikiPageRequest;
import app.common.StringUtils2;
import app.common.TestEnvironment;
import app.link.LinkHandler;
import app.request.RequestHelper;
import app.ui.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.TableView;

public class WikiFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Read from the arguments in onViewCreated; getTitle and getSubtitle derive their values from
     * it on every call.
     */
    private String url;

    @BindView(R.id.fragment_wiki_content)
    TableView mContent;

    @BindView(R.id.fragment_wiki_progress)
    ProgressBar mProgress;

    @BindView(R.id.fragment_wiki_error)
    TextView mErrorTextView;

    public static WikiFragment newInstance(String url) {
        WikiFragment f = new WikiFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View view = inflater.inflate(getLayoutId(), container, false);

        // Butterknife injector
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the URL from args
        url = getArguments().getString("url");

        // If not valid, show an error and finish
        if (StringUtils2.isEmptyText(url)) {
            ToastUtils.showToast(getActivity(), R.string.common_generic_error);
            getActivity().finish();
        }

        // Update the toolbar
        if (getToolbar() != null) {
            getToolbar().setTitle(getTitle());
            getToolbar().setSubtitle(getSubtitle());
        }

        if (!TestEnvironment.isRobolectric()) {
            // Title and subtitle are recomputed from the URL and passed into the request; this
            // fragment receives both the response and any error.
            WikiPageRequest wikiPageRequest = new WikiPageRequest(getActivity(), getTitle(), getSubtitle(), this, this);
            RequestHelper.addListener(getActivity(), wikiPageRequest);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return LinkHandler.getSubredditPath(getUrl());
    }

    public String getSubtitle() {
        return LinkHandler.getWikiPage(getUrl());
    }

    /**
     * GONE removes the progress bar from the layout rather than just hiding it.
     */
    public void setLoading(boolean loading) {
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        setLoading(false);
        mErrorTextView.setText(R.string.common_generic_error);
    }

    public void showContent(String html) {
        mContent.setText(html);
        setLoading(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wiki;
    }

    @Override
    public void onResponse(String response) {
        showContent(response);
    }
}
