/*
 * Animates RecyclerView item changes with a 100 ms vertical slide, with no start delay and no
 * staggering. Removed rows are queued, and their animator moves them 48dp down. Added rows are
 * first placed 48dp low and then queued, so their animator only has to slide them back to zero.
 * Each holder is cast to BaseHolder without a check, so the list must hold only BaseHolder items.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.animation.BaseItemAnimator;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class ActionsAnimator extends BaseItemAnimator {
    @Override
    public long getDuration() {
        return 100;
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
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_Y, DisplayUtils.dpToPx(48));
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        super.animateAdd(holder);
        // The offset is set before queueing because getAddAnimator gives only an end value, and
        // the animator takes its start from the view's current translation.
        ViewCompat.setTranslationY(holder.itemView, DisplayUtils.dpToPx(48));
        mPendingAdditions.add((BaseHolder) holder);
        return true;
    }

    @Override
    public ObjectAnimator getAddAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_Y, 0f);
    }
}
