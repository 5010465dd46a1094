/*
 * Animates comment collapse over 180 ms. Removed rows fade to transparent. Each added row is made
 * transparent when queued, then either fades in or slides up, depending on where its bound
 * position lies relative to mRemovalFirstPosition. Holders are cast to BaseHolder without a check.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.animation.BaseItemAnimator;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class CommentsCollapseAnimator extends BaseItemAnimator {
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
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.ALPHA, 0f);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        ViewCompat.setAlpha(holder.itemView, 0f);
        mPendingAdditions.add((BaseHolder) holder);
        return true;
    }

    @Override
    public ObjectAnimator getAddAnimator(BaseHolder viewHolder) {
        // Rows above the first removed position fade in after a delay of one duration, which is
        // the length of the fade-out. Other rows are shown at once, pushed down by mRemovalHeight
        // and slid up to zero. For example, with mRemovalFirstPosition 5, a row at 3 starts fading
        // at 180 ms and a row at 7 slides up.
        boolean removingBefore = viewHolder.getBoundPosition() < mRemovalFirstPosition;

        if (removingBefore) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder.itemView, View.ALPHA, 1f);
            oa.setStartDelay(getDuration());
            return oa;
        } else {
            // Alpha is reset here because animateAdd left it at zero and this branch animates only
            // translation.
            viewHolder.itemView.setAlpha(1f);
            viewHolder.itemView.setTranslationY(mRemovalHeight);
            return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_Y, 0f);
        }
    }
}
