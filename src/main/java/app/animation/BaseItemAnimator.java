/*
 * Drives RecyclerView item animations by queuing removed, moved and added holders into three
 * pending lists, then turning each into an ObjectAnimator in runPendingAnimations. Subclasses
 * supply the add and remove animators, duration, per-item delay and staggering through
 * AnimatorConfig, while the default move animator brings translationY back to zero. Every animator
 * built is kept in mAnimations, and its listener reports start and finish to RecyclerView, resets
 * the view and stops tracking it. The animator counts as running while any tracked animator has
 * started or any pending list is non-empty, and it reports all animations finished once both are
 * clear.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import app.common.AppLog;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseItemAnimator extends SimpleItemAnimator implements AnimatorConfig {

    private static final boolean DEBUG = false;

    /**
     * Thrown by every mode switch here when the int is not one of the three MODE constants.
     */
    class InvalidModeException extends RuntimeException {
        public InvalidModeException() {
            super("Invalid animation mode");
        }
    }

    /**
     * A mode selects the pending list, the dispatch call and the animator factory; any other value
     * throws InvalidModeException.
     */
    protected static final int MODE_REMOVAL = 0;
    protected static final int MODE_ADDITION = 1;
    protected static final int MODE_MOVE = 2;

    /**
     * Every animator built in runPendingAnimations, kept until its own finish callback or
     * endAnimations drops it; isRunning scans it for started ones.
     */
    protected ArrayList<Animator> mAnimations = new ArrayList<>();

    {
        // Instance initializer, so every subclass opts into change animations, which then reach
        // animateChange.
        setSupportsChangeAnimations(true);
    }

    /**
     * Each pending list logs every queued holder; runPendingAnimations sorts it, builds an
     * animator per holder and then clears it.
     */
    protected ArrayList<BaseHolder> mPendingRemovals = new ArrayList<BaseHolder>() {
        public boolean add(BaseHolder holder) {
            AppLog.Info(BaseItemAnimator.this.TAG, "Animate remove added: " + holder);
            return super.add(holder);
        }
    };
    protected ArrayList<BaseHolder> mPendingAdditions = new ArrayList<BaseHolder>() {
        public boolean add(BaseHolder holder) {
            AppLog.Info(BaseItemAnimator.this.TAG, "Animate addition added: " + holder);
            return super.add(holder);
        }
    };
    protected ArrayList<BaseHolder> mPendingMoves = new ArrayList<BaseHolder>() {
        public boolean add(BaseHolder holder) {
            AppLog.Info(BaseItemAnimator.this.TAG, "Animate move added: " + holder);
            return super.add(holder);
        }
    };

    /**
     * Summed heights and first bound positions of the pending removals and additions, refreshed by
     * calculateViewHolderValues before any animator is built in runPendingAnimations.
     */
    protected int mRemovalHeight = 0;
    protected int mRemovalFirstPosition = 0;
    protected int mAdditionsHeight = 0;
    protected int mAdditionsFirstPosition = 0;

    /**
     * Set to the runtime subclass name, so log lines show which animator wrote them.
     */
    private final String TAG;

    public BaseItemAnimator() {
        TAG = this.getClass().getSimpleName();
        AppLog.Info(TAG, "Creating a new animator: " + TAG);
    }

    /**
     * Called from each finish callback; RecyclerView hears that all animations are done only once
     * no tracked animator has started and all three pending lists are empty.
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            AppLog.Info(TAG, "All moves finished!");
            dispatchAnimationsFinished();
        }
    }

    /**
     * Running means at least one tracked animator has started (a delayed animator counts once
     * start() was called) or some holder is still queued.
     */
    @Override
    public final boolean isRunning() {
        if (!mAnimations.isEmpty()) {
            for(Animator mAnimation : mAnimations)
            {
                if (mAnimation.isStarted()) {
                    return true;
                }
            }
        }

        return !(mPendingRemovals.isEmpty() && mPendingAdditions.isEmpty() && mPendingMoves.isEmpty());
    }

    /**
     * Cancels the holder's own animator, then for each pending list that held it, drops it and
     * reports that kind finished; a queued move also has its offset translation cleared. Holders
     * that are not BaseHolder are ignored.
     */
    @Override
    public final void endAnimation(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder instanceof BaseHolder) {
            ((BaseHolder) viewHolder).cancelAnimator();
            if (mPendingMoves.remove(viewHolder)) {
                ViewCompat.setTranslationY(viewHolder.itemView, 0);
                dispatchMoveFinished(viewHolder);
            }
            if (mPendingRemovals.remove(viewHolder)) {
                dispatchRemoveFinished(viewHolder);
            }
            if (mPendingAdditions.remove(viewHolder)) {
                dispatchAddFinished(viewHolder);
            }
        }
    }

    /**
     * Empties one pending list from the end, so removing by index never shifts entries still to
     * visit, and reports each holder finished for that mode; endAnimation then finds it already
     * gone from the list and only cancels its animator.
     */
    protected final void cancelPendingList(int mode) {
        ArrayList<BaseHolder> list = getPendingList(mode);
        for (int i = list.size() - 1; i >= 0; i--) {
            BaseHolder holder = list.remove(i);
            endAnimation(holder);

            if (MODE_REMOVAL == mode) {
                dispatchRemoveFinished(holder);
            } else if (MODE_ADDITION == mode) {
                dispatchAddFinished(holder);
            } else if (MODE_MOVE == mode) {
                ViewCompat.setTranslationY(holder.itemView, 0);
                dispatchMoveFinished(holder);
            } else {
                throw new InvalidModeException();
            }
        }
    }

    /**
     * Cancels every tracked animator, flushes pending moves, removals and additions in that order,
     * and finally reports all animations finished.
     */
    @Override
    public void endAnimations() {
        AppLog.Info(TAG, "End all animations!");

        if (mAnimations.size() > 0) {
            for (int i = mAnimations.size() - 1; i >= 0; i--) {
                Animator item = mAnimations.remove(i);

                AppLog.Info(TAG, "Cancelled an active animation");
                item.cancel();
                mAnimations.remove(item);
            }
        }

        if (mPendingMoves.size() > 0) {
            AppLog.Info(TAG, "Cancelling pending moves: " + mPendingMoves.size());
            cancelPendingList(MODE_MOVE);
        }
        if (mPendingRemovals.size() > 0) {
            AppLog.Info(TAG, "Cancelling pending removals: " + mPendingRemovals.size());
            cancelPendingList(MODE_REMOVAL);
        }
        if (mPendingAdditions.size() > 0) {
            AppLog.Info(TAG, "Cancelling pending additions: " + mPendingAdditions.size());
            cancelPendingList(MODE_ADDITION);
        }

        dispatchAnimationsFinished();
    }

    /**
     * Maps a mode to its pending list; getObjectAnimator also reads a holder's index here to scale
     * its start delay.
     */
    protected final ArrayList<BaseHolder> getPendingList(int mode) {
        if (MODE_REMOVAL == mode) {
            return mPendingRemovals;
        } else if (MODE_ADDITION == mode) {
            return mPendingAdditions;
        } else if (MODE_MOVE == mode) {
            return mPendingMoves;
        } else {
            throw new InvalidModeException();
        }
    }

    /**
     * Only cancels any animation already on the holder and returns true; it does not add the
     * holder to mPendingRemovals.
     */
    @Override
    @CallSuper
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        endAnimation(viewHolder);
        return true;
    }

    /**
     * Only cancels any animation already on the holder and returns true; it does not add the
     * holder to mPendingAdditions.
     */
    @Override
    @CallSuper
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        endAnimation(viewHolder);
        return true;
    }

    /**
     * Puts the view back at its old place by translation and queues it, so the move animator can
     * slide translationY to zero. Example: fromY 100, current translationY 0 and toY 160 give
     * deltaY 60, so translationY becomes -60. A zero delta or a holder that is not a BaseHolder
     * finishes the move at once and returns false, and nothing is queued.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder oldHolder, int fromX, int fromY, int toX, int toY) {
        endAnimation(oldHolder);

        if (oldHolder instanceof BaseHolder) {
            if (oldHolder.itemView != null) {
                final int deltaY = toY - (int) (fromY + ViewCompat.getTranslationY(oldHolder.itemView));

                if (deltaY == 0) {
                    dispatchMoveFinished(oldHolder);
                    return false;
                }
                ViewCompat.setTranslationY(oldHolder.itemView, -deltaY);
            }
            mPendingMoves.add((BaseHolder) oldHolder);
            return true;
        } else {
            dispatchMoveFinished(oldHolder);
            return false;
        }
    }

    /**
     * Default move animation: slides translationY from the offset set in animateMove back to zero;
     * duration and delay are applied later by getObjectAnimator.
     */
    public ObjectAnimator getMoveAnimator(BaseHolder holder) {
        return ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_Y, 0);
    }

    /**
     * A BaseHolder newHolder turns the change into a move of oldHolder; otherwise the change is
     * reported finished at once, for newHolder when present or else for oldHolder as the old item.
     */
    @Override
    public final boolean animateChange(
            RecyclerView.ViewHolder oldHolder,
            RecyclerView.ViewHolder newHolder,
            int fromX,
            int fromY,
            int toX,
            int toY) {
        if (newHolder instanceof BaseHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        } else if (null != newHolder) {
            dispatchChangeFinished(newHolder, false);
            return false;
        } else {
            dispatchChangeFinished(oldHolder, true);
            return false;
        }
    }

    /**
     * Shared cancel and end handler: restores the view's alpha and translations, clears transient
     * state, detaches the listener, reports the mode's finish, stops tracking the animator and
     * then checks whether everything is done.
     */
    protected final void onAnimatorFinished(BaseHolder holder, ObjectAnimator anim, int mode) {
        if (holder != null && holder.getItemView() != null) {
            ViewCompat.setAlpha(holder.getItemView(), 1);
            ViewCompat.setTranslationX(holder.getItemView(), 0);
            ViewCompat.setTranslationY(holder.getItemView(), 0);
            ViewCompat.setHasTransientState(holder.getItemView(), false);
        }

        if (anim != null) {
            anim.removeAllListeners();
        }

        if (MODE_REMOVAL == mode) {
            AppLog.Info(TAG, "Remove finished");
            dispatchRemoveFinished(holder);
        } else if (MODE_ADDITION == mode) {
            AppLog.Info(TAG, "Add finished");
            dispatchAddFinished(holder);
        } else if (MODE_MOVE == mode) {
            AppLog.Info(TAG, "Move finished");
            dispatchMoveFinished(holder);
        } else {
            throw new InvalidModeException();
        }

        final boolean removed = mAnimations.remove(anim);
        AppLog.Info(TAG, "Removed: " + removed);

        dispatchFinishedWhenDone();
    }

    /**
     * Maps a mode to RecyclerView's matching starting dispatch; run from the animator's start
     * callback.
     */
    protected final void onAnimationStarted(BaseHolder holder, int mode) {
        if (MODE_REMOVAL == mode) {
            AppLog.Info(TAG, "Remove started");
            dispatchRemoveStarting(holder);
        } else if (MODE_ADDITION == mode) {
            AppLog.Info(TAG, "Add started");
            dispatchAddStarting(holder);
        } else if (MODE_MOVE == mode) {
            AppLog.Info(TAG, "Move started");
            dispatchMoveStarting(holder);
        } else {
            throw new InvalidModeException();
        }
    }

    /**
     * Builds the animator for one holder: picks the mode's factory, adds a delay scaled by the
     * holder's index in its still-uncleared pending list, sets the duration, marks the view
     * transient and attaches start, cancel and end callbacks. Example: getStartDelay 50 and index
     * 3 add 150 ms to any delay the factory set. The result is what the holder's replaceAnimator
     * returns for the new animator.
     */
    protected final ObjectAnimator getObjectAnimator(final BaseHolder holder, final int mode) {
        ObjectAnimator anim;
        if (MODE_REMOVAL == mode) {
            anim = getRemoveAnimator(holder);
        } else if (MODE_ADDITION == mode) {
            anim = getAddAnimator(holder);
        } else if (MODE_MOVE == mode) {
            anim = getMoveAnimator(holder);
        } else {
            throw new InvalidModeException();
        }

        if (getStartDelay() > 0) {
            anim.setStartDelay(anim.getStartDelay() + (getPendingList(mode).indexOf(holder) * getStartDelay()));
        }
        anim.setDuration(getDuration());

        // Transient state asks RecyclerView to keep this view instead of recycling it while it
        // animates; onAnimatorFinished clears it.
        ViewCompat.setHasTransientState(holder.getItemView(), true);
        final ObjectAnimator finalAnim = anim;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onAnimationStarted(holder, mode);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimatorFinished(holder, finalAnim, mode);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimatorFinished(holder, finalAnim, mode);
            }
        });
        return holder.replaceAnimator(anim);
    }

    /**
     * Sums item heights and reads the first holder's bound position for removals and additions; it
     * runs after sorting, so index 0 is the first holder in sorted order.
     */
    protected void calculateViewHolderValues() {
        mRemovalHeight = 0;
        mRemovalFirstPosition = 0;
        mAdditionsHeight = 0;

        for (BaseHolder mPendingRemoval : mPendingRemovals) {
            mRemovalHeight += mPendingRemoval.itemView.getHeight();
        }

        if (mPendingRemovals.size() > 0) {
            mRemovalFirstPosition = mPendingRemovals.get(0).getBoundPosition();
        }

        for (BaseHolder mPendingAddition : mPendingAdditions) {
            mAdditionsHeight += mPendingAddition.itemView.getHeight();
        }

        if (mPendingAdditions.size() > 0) {
            mAdditionsFirstPosition = mPendingAdditions.get(0).getBoundPosition();
        }
    }

    /**
     * Sorts each pending list by BaseHolder's natural ordering, so per-item delays follow that
     * order, computes the shared totals, builds animators for removals, moves and additions,
     * clearing each list after its loop, and starts any tracked animator not yet started.
     */
    @Override
    public final void runPendingAnimations() {
        // Flags are taken before the lists are cleared, since the staggering below needs to know
        // which kinds were queued.
        boolean removalsPending = !mPendingRemovals.isEmpty();
        boolean movesPending = !mPendingMoves.isEmpty();
        boolean additionsPending = !mPendingAdditions.isEmpty();

        AppLog.Info(TAG, "Pending removals: " + mPendingRemovals.size());
        AppLog.Info(TAG, "Pending moves: " + mPendingMoves.size());
        AppLog.Info(TAG, "Pending additions: " + mPendingAdditions.size());

        // Sort the pending holders
        Collections.sort(mPendingRemovals);
        Collections.sort(mPendingMoves);
        Collections.sort(mPendingAdditions);

        calculateViewHolderValues();

        if (removalsPending || movesPending || additionsPending) {
            if (removalsPending) {
                for (BaseHolder holder : mPendingRemovals) {
                    mAnimations.add(getObjectAnimator(holder, MODE_REMOVAL));
                }
                // Cleared only after the loop, because getObjectAnimator reads each holder's index
                // from this list.
                mPendingRemovals.clear();
            }

            if (movesPending) {
                for (final BaseHolder holder : mPendingMoves) {
                    ObjectAnimator anim = getObjectAnimator(holder, MODE_MOVE);

                    // When staggering, moves start after the removals
                    if (getStaggerAnimations() && removalsPending) {
                        anim.setStartDelay(anim.getStartDelay() + getDuration());
                    }

                    mAnimations.add(anim);
                }
                mPendingMoves.clear();
            }

            if (additionsPending) {
                for (final BaseHolder holder : mPendingAdditions) {
                    ObjectAnimator anim = getObjectAnimator(holder, MODE_ADDITION);

                    // When staggering, additions start after the removals and moves
                    if (getStaggerAnimations()) {
                        // With staggering each earlier stage adds one full duration. Example:
                        // duration 300 with removals and moves both pending adds 600 ms on top of
                        // the per-item delay.
                        long mStartDelayInitial = anim.getStartDelay();

                        // Stagger with removals
                        if (removalsPending) {
                            mStartDelayInitial += getDuration();
                        }

                        // Stagger with moves
                        if (movesPending) {
                            mStartDelayInitial += getDuration();
                        }

                        anim.setStartDelay(mStartDelayInitial);
                    }

                    mAnimations.add(anim);
                }

                mPendingAdditions.clear();
            }

            // Start each animator
            for (Animator animator : mAnimations) {
                // Animators still running from an earlier call are left alone rather than
                // restarted.
                if (!animator.isStarted()) {
                    animator.start();
                }
            }
        }
    }

    /**
     * Always true, so RecyclerView may pass the same holder as both old and new to animateChange.
     */
    @Override
    public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    /**
     * Gives the same answer whatever the payloads.
     */
    @Override
    public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        return true;
    }
}
