/*
 * Vertical message list that reports its first visible position and asks its
 * MessagingScrollListener for more when scrolled to the end. Each scroll event updates
 * first-visible tracking, then checks isAtBottom with adapter, animator and network conditions
 * before calling onReachedBottom. Holders are reset through a RecyclerListener as they are
 * recycled.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.util.NetworkUtils;

import com.jalvavik.reddit_sync.ui.util.recycler.MessageItemDecoration;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class MessagingRecyclerView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    private MessagingScrollListener listener;

    public MessagingRecyclerView(Context context) {
        super(context);
        setupRecyclerView();
    }

    public MessagingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    public void setListener(MessagingScrollListener listener) {
        this.listener = listener;
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        addItemDecoration(new MessageItemDecoration(getContext()));
        addOnScrollListener(new OnScrollListener() {

            // Lives in the anonymous listener, so only this scroll listener sees it; it starts at
            // 0.
            int lastFirstVisible = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                firstVisible = Math.max(0, firstVisible);
                if (firstVisible != lastFirstVisible) {
                    if (listener != null) {
                        listener.onFirstVisibleChanged(firstVisible);
                    }
                    lastFirstVisible = firstVisible;
                }
                // Checked on every scroll callback, so onReachedBottom can repeat while the end
                // stays in view; it waits while an item animation runs or the device is offline.
                if (isAtBottom() &&
                        getAdapter() != null &&
                        getAdapter().getItemCount() > 0 &&
                        (getItemAnimator() == null ||
                                (getItemAnimator() != null && !getItemAnimator().isRunning())) &&
                        NetworkUtils.isNetworkConnected(getContext()) &&
                        listener != null) {
                    listener.onReachedBottom();
                }
            }
        });
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                // Clears a BaseHolder as it is recycled so it can be rebound cleanly.
                if (holder instanceof BaseHolder) {
                    ((BaseHolder) holder).reset();
                }
            }
        });
        setHasFixedSize(false);
    }

    public boolean isAtBottom() {
        int visibleItemCount = this.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Adds the attached children to the first visible position, e.g. 5 children from position
        // 15 of 20 reach 20, so true; an empty list gives -1 + 0 against 0, so false.
        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
            return true;
        }
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public interface MessagingScrollListener {
        void onFirstVisibleChanged(int position);
        void onReachedBottom();
    }
}
