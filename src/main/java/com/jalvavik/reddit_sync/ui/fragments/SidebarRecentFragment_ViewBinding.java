/*
 * Binds SidebarRecentFragment's two view fields from the inflated view and nulls them on unbind.
 * There are no click handlers, so no views are kept besides the target, and a second unbind
 * throws.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class SidebarRecentFragment_ViewBinding implements Unbinder {

    private SidebarRecentFragment target;

    @UiThread
    public SidebarRecentFragment_ViewBinding(SidebarRecentFragment target, View view) {
        this.target = target;

        target.mSidebarTop = Utils.findRequiredViewAsType(view, R.id.sidebar_top, "field 'mSidebarTop'", RelativeLayout.class);
        // The list id comes from the preference support library's R.
        target.mListView = Utils.findRequiredViewAsType(view, android.support.v7.preference.R.id.list, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SidebarRecentFragment target = this.target;
        // target doubles as the "still bound" flag. Clearing it makes a repeated unbind fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSidebarTop = null;
        target.mListView = null;
    }
}
