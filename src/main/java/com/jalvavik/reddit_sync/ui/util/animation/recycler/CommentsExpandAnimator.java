/*
 * Animates comment expansion over 180 ms, with no delay or staggering. Added rows start
 * transparent and fade to full opacity. Removed rows slide down by mAdditionsHeight, a height held
 * by the base animator. Holders are cast to BaseHolder without a check.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.animation.BaseItemAnimator;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class CommentsExpandAnimator extends BaseItemAnimator {
    @Override
    public long getDuration() {
        return 180;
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
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        super.animateRemove(holder);
        mPendingRemovals.add((BaseHolder) holder);
        return true;
    }

    @Override
    public ObjectAnimator getRemoveAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_Y, mAdditionsHeight);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        // Alpha must be zero before queueing, since getAddAnimator gives only the end value 1 and
        // the animator takes its start from the view.
        ViewCompat.setAlpha(holder.itemView, 0f);
        mPendingAdditions.add((BaseHolder) holder);
        return true;
    }

    @Override
    public ObjectAnimator getAddAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.ALPHA, 1f);
    }
}
