/*
 * Slides RecyclerView rows sideways over 200 ms after a 40 ms delay: added rows come in from the
 * left and removed rows leave to the right. An optional OnFinishedListener is called when
 * dispatchFinishedWhenDone runs and nothing is still running. Holders that are not BaseHolder are
 * not animated and the method returns false for them.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.animation.BaseItemAnimator;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class EnterExitAnimator extends BaseItemAnimator {
    /**
     * Null when built with the no-argument constructor or after endAnimations, and then no
     * callback is made.
     */
    private OnFinishedListener mListener;

    public EnterExitAnimator() {

    }

    public EnterExitAnimator(OnFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public long getDuration() {
        return 200;
    }

    @Override
    public long getStartDelay() {
        return 40;
    }

    @Override
    public boolean getStaggerAnimations() {
        return false;
    }

    @Override
    public void endAnimations() {
        // Cleared before super so that no finish dispatch reached during the forced end calls the
        // listener. Later runs never call it either, since nothing sets the listener again.
        mListener = null;
        super.endAnimations();
    }

    @Override
    protected void dispatchFinishedWhenDone() {
        super.dispatchFinishedWhenDone();

        // Is our animation finished?
        if (!isRunning() && mListener != null) {
            mListener.onFinished();
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
        if (holder instanceof BaseHolder) {
            mPendingRemovals.add((BaseHolder) holder);
            return true;
        } else {
            dispatchAddFinished(holder);
            return false;
        }
    }

    @Override
    public ObjectAnimator getRemoveAnimator(BaseHolder viewHolder) {
        // The target is the row's own width, which moves it fully past the right edge.
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, viewHolder.itemView.getWidth());
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        // Rows that are not BaseHolder skip the slide and are reported finished at once. Returning
        // false tells RecyclerView that no pending run is needed for them.
        if (holder instanceof BaseHolder) {
            ViewCompat.setTranslationX(holder.itemView, -holder.itemView.getWidth());
            mPendingAdditions.add((BaseHolder) holder);
            return true;
        } else {
            dispatchAddFinished(holder);
            return false;
        }
    }

    @Override
    public ObjectAnimator getAddAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, 0f);
    }
}
