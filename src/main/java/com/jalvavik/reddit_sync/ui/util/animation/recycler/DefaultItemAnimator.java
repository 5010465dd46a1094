/*
 * Animates RecyclerView changes by fading: added rows go from alpha 0 to 1 and removed rows to 0
 * over 120 ms, all together with no start delay or stagger. Only BaseHolder rows are queued for
 * the base animator; other holders are reported finished at once and not animated. An optional
 * listener is called when a finish check finds nothing running; endAnimations drops it, so after
 * an end it is never called again.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.animation.BaseItemAnimator;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

/**
 * Fades added rows in and removed rows out, optionally notifying a listener once all running
 * animations finish.
 */
public class DefaultItemAnimator extends BaseItemAnimator {
    /**
     * Set only by the constructor and cleared by endAnimations; null means no notification.
     */
    private OnFinishedListener mListener;

    public DefaultItemAnimator() {

    }

    public DefaultItemAnimator(OnFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public long getDuration() {
        return 120;
    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public boolean getStaggerAnimations() {
        return false;
    }

    @Override
    public void endAnimations() {
        // Cleared before super runs, so any finish dispatch triggered while ending does not reach
        // the listener.
        mListener = null;
        super.endAnimations();
    }

    @Override
    protected void dispatchFinishedWhenDone() {
        super.dispatchFinishedWhenDone();

        // The base may dispatch while other animations still run; the listener fires only once
        // none is running.
        if (!isRunning() && mListener != null) {
            mListener.onFinished();
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Returning false for a non-BaseHolder row tells RecyclerView that no animation is pending
        // for it.
        super.animateRemove(holder);
        if (holder instanceof BaseHolder) {
            mPendingRemovals.add((BaseHolder) holder);
            return true;
        } else {
            dispatchRemoveFinished(holder);
            return false;
        }
    }

    @Override
    public ObjectAnimator getRemoveAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.ALPHA, 0f);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        if (holder instanceof BaseHolder) {
            // Alpha is set to 0 before queuing so the row stays invisible until its fade-in
            // starts.
            ViewCompat.setAlpha(holder.itemView, 0f);
            mPendingAdditions.add((BaseHolder) holder);
            return true;
        } else {
            dispatchAddFinished(holder);
            return false;
        }
    }

    @Override
    public ObjectAnimator getAddAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.ALPHA, 1f);
    }
}
