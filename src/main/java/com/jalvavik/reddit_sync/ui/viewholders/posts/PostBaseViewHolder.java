/*
 * Common base for post rows: the constructor records the row's view type and binds the annotated
 * views, and bind marks the holder bound before storing the Thing that getData returns.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v4.util.Pair;
import android.view.View;

import butterknife.ButterKnife;

import model2.Thing;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

/**
 * A generic base view holder for post data
 */

public abstract class PostBaseViewHolder extends BaseHolder {
    protected Thing data;
    private int viewType, layoutId;

    public PostBaseViewHolder(Context context, View view, int viewType) {
        super(context, view);
        this.viewType = viewType;
        ButterKnife.bind(this, view);
    }

    @CallSuper
    public void bind(Thing data, int position) {
        super.markBound();
        setData(data);
    }

    private void setData(Thing data) {
        this.data = data;
    }

    public Thing getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    protected int getLayoutId() {
        return layoutId;
    }

    public void onRecycled() {

    }

    /**
     * Null stands for no shared elements unless a subclass overrides it.
     */
    public Pair<View, String>[] getEnterSharedElements() {
        return null;
    }

    public Pair<View, String>[] getExitSharedElements() {
        return null;
    }
}
