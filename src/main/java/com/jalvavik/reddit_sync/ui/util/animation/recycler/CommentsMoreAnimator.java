/*
 * Animates RecyclerView rows over 200 ms with staggering on. Added rows start one view-width to
 * the left and slide in to their normal place. Removed rows fade to transparent. Holders are cast
 * to BaseHolder without a check.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.animation.BaseItemAnimator;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class CommentsMoreAnimator extends BaseItemAnimator {
    @Override
    public long getDuration() {
        return 200;
    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public boolean getStaggerAnimations() {
        // This is the only animator in this document that turns staggering on.
        return true;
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
        // The negative width puts the row fully past the left edge. A view not yet measured has
        // width 0, so it gets no offset.
        ViewCompat.setTranslationX(holder.itemView, -holder.itemView.getWidth());
        mPendingAdditions.add((BaseHolder) holder);
        return true;
    }

    @Override
    public ObjectAnimator getAddAnimator(BaseHolder viewHolder) {
        return ObjectAnimator.ofFloat(viewHolder.itemView, View.TRANSLATION_X, 0f);
    }
}
