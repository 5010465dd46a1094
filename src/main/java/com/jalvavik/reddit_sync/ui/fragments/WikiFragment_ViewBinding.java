package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.ViewFinder;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.TableView;

public class WikiFragment_ViewBinding implements Unbinder {
    private WikiFragment target;

    @UiThread
    public WikiFragment_ViewBinding(WikiFragment target, View source) {
        this.target = target;

        target.mContent = ViewFinder.findViewAsType(source, R.id.fragment_wiki_content, "field 'mContent'", TableView.class);
        target.mProgress = ViewFinder.findViewAsType(source, R.id.fragment_wiki_progress, "field 'mProgress'", ProgressBar.class);
        target.mErrorTextView = ViewFinder.findViewAsType(source, R.id.fragment_wiki_error, "field 'mErrorTextView'", TextView.class);
    }
}
