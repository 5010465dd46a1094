/*
 * Connects WikiFragment's three bound fields, the content TableView, the progress bar and the
 * error text, to views found by ID in the inflated layout. It fails with a message naming the
 * field if a view is missing or of the wrong type. unbind sets all three fields back to null and
 * forgets the target, so a second call throws IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.TableView;

public class WikiFragment_ViewBinding implements Unbinder {
    private WikiFragment target;

    @UiThread
    public WikiFragment_ViewBinding(WikiFragment target, View source) {
        this.target = target;

        target.mContent = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_content, "field 'mContent'", TableView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_progress, "field 'mProgress'", ProgressBar.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_error, "field 'mErrorTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WikiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
        target.mProgress = null;
        target.mErrorTextView = null;
    }
}
