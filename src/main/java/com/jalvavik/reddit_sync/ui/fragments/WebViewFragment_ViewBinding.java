package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import binding.ViewFinder;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomWebView;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.mProgressBar = ViewFinder.findViewAsType(source, R.id.webview_progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.mWebView = ViewFinder.findViewAsType(source, R.id.webview, "field 'mWebView'", CustomWebView.class);
    }
}
