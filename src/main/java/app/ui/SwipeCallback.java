/*
 * Lets the user swipe an unhidden post toward the start edge to hide it through the ComposeView
 * listener, fading the row as it moves. Swiping is offered only while the device has a network
 * connection and an account is logged in, and long-press dragging is off.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import app.AccountSession;
import app.messages.ComposeView;
import app.posts.PostViewTypes;
import app.util.NetworkUtils;

import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;

import model2.Thing;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private Context context;
    private ComposeView actionListener;

    public SwipeCallback(Context context, @NonNull ComposeView actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
    public float getSwipeVelocityThreshold(float dp) {
        // Hands super three quarters of the incoming value, so the swipe velocity cap is lower
        // than the default.
        return super.getSwipeVelocityThreshold(dp * 0.75f);
    }

    @Override
    public float getSwipeEscapeVelocity(float dp) {
        return super.getSwipeEscapeVelocity(dp);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return NetworkUtils.isNetworkConnected(context) && AccountSession.getInstance().isLoggedIn();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only post view holders whose sync type is a post mode and whose post is not hidden get
        // flags, allowing swipes toward START only; every other row returns 0 and cannot be moved.
        if (viewHolder instanceof PostBaseViewHolder && PostViewTypes.isPostMode(((PostBaseViewHolder) viewHolder).getData().getSyncType()) && !((PostBaseViewHolder) viewHolder).getData().isHidden()) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
        }

        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports a move as done without changing the adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PostBaseViewHolder) {
            viewHolder.setIsRecyclable(true);
            Thing post = ((PostBaseViewHolder) viewHolder).getData();

            actionListener.hidePost(post);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with distance: a 1000 px wide row dragged 400 px gets alpha 1
            // - 400 / 1000 = 0.6, which is also where the 0.4 swipe threshold is reached.
            float alpha = 1f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // onChildDraw set alpha directly, so it is reset here for a row that snaps back or is
        // reused.
        viewHolder.itemView.setAlpha(1);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A swipe counts once the row has moved 40% of its width.
        return .4f;
    }
}
