/*
 * Drives row reordering for an ItemTouchHelper, with movement limited to up and down and with
 * swiping and long-press drag both off. A drag therefore begins only when code starts it. Each
 * step over another row passes both adapter positions to the listener, and its return decides
 * whether the move is accepted. When the row is let go, the holder's drag styling is cleared and
 * the listener hears that the drag ended.
 */
package com.jalvavik.reddit_sync.sections.manage.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import app.swipe.DragAwareViewHolder;
import app.swipe.ItemMoveListener;

/**
 * Rows are dragged up and down from their grab handle (no long press, no swipe); the listener
 * hears each step and the end of the drag.
 */
public class ManageTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public ManageTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state marks the holder as selected; holders that are not
        // DragAwareViewHolder get no styling.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragAwareViewHolder) {
            ((DragAwareViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragAwareViewHolder) {
            ((DragAwareViewHolder) viewHolder).onItemClear();
        }
        // Runs at the end of every drag, even one that moved nothing, so the listener may save an
        // unchanged order.
        listener.onMoveFinished();
    }
}
