/*
 * Slides a view, typically a toolbar, out of sight when content scrolls down and back in when it
 * scrolls up. Each scroll callback compares the new offset with the last accepted one, cancels the
 * animation running the other way, and starts a 110 ms move to either minus the view's height or
 * zero. One hide and one show animator are tracked; when either ends or is cancelled,
 * onAnimationDone clears both, so isShowing and isHiding are true only while a move is pending.
 * resetPosition and hideToolbar set the position directly without animating.
 */
package app.util;

import android.animation.Animator;
import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public class ToolbarAnimator {
    /**
     * Pending hide animation; it becomes null once any animation ends or is cancelled.
     */
    protected ViewPropertyAnimator hideAnimator;
    /**
     * The last scroll offset that passed every gate. Direction is judged against it, and
     * resetPosition sets it back to 0.
     */
    private int lastScrollY;
    /**
     * While true, scroll callbacks neither animate nor store the offset.
     */
    private boolean scrollLocked;
    protected ViewPropertyAnimator showAnimator;

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    /**
     * Cancels both animations and snaps the view back to rest. It also clears the lock and the
     * offset, so the next scroll is judged from 0: a first callback with scrollY 40 counts as
     * downward and hides the view.
     */
    public void resetPosition(View view) {
        this.lastScrollY = 0;
        setScrollLocked(false);
        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
        }
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
        }
        if (view != null) {
            view.setTranslationY(0.0F);
        }
    }

    /**
     * Unlike resetPosition, this keeps the stored offset and lock. It does nothing at all when
     * shouldShowDrawer is false for the activity.
     */
    public void cancelAnimations(Activity activity, View view) {
        if (!ScreenUtils.shouldShowDrawer(activity)) {
            return;
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
        }
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
        }
        if (view != null) {
            view.setTranslationY(0.0F);
        }
    }

    /**
     * Hides at once by translation rather than animation. The view must be non-null, because its
     * height is read after the reset.
     */
    public void hideToolbar(Activity activity, View view) {
        if (!ScreenUtils.shouldShowDrawer(activity)) {
            return;
        }
        resetPosition(view);
        view.setTranslationY((float) (-view.getHeight()));
    }

    /**
     * Behaves like onScroll, but scrolling is ignored while the refresh layout reports a refresh
     * in progress. A null layout counts as not refreshing.
     */
    public void onScrollWithRefresh(Activity activity, View view, SwipeRefreshLayout swipeRefreshLayout, int scrollY) {
        if (activity == null || activity.isFinishing() || view == null) {
            return;
        }
        // Toolbar motion applies only when shouldShowDrawer is true and the activity, if it is a
        // BaseActivity, has not locked its toolbar.
        if (ScreenUtils.shouldShowDrawer(activity) && (!(activity instanceof BaseActivity) || !((BaseActivity) activity).isToolbarLocked())) {
            if ((swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) && !this.scrollLocked) {
                if (scrollY > this.lastScrollY) {
                    if (this.showAnimator != null) {
                        this.showAnimator.cancel();
                    }
                    // A new animator is created only when none is hiding, so repeated downward
                    // callbacks do not restart the move. y() sets the absolute top position, so
                    // minus the height lifts the whole view above its parent's top edge.
                    if (this.hideAnimator == null) {
                        this.hideAnimator = view.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).y((float) (-view.getHeight())).setDuration(110);
                    }
                } else if (scrollY < this.lastScrollY) {
                    if (this.hideAnimator != null) {
                        this.hideAnimator.cancel();
                    }
                    // Mirrors the hide branch, moving the view's top back to 0.
                    if (this.showAnimator == null) {
                        this.showAnimator = view.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).y(0.0F).setDuration(110);
                    }
                }
                // Equal offsets start nothing but are still stored. A callback stopped by a gate
                // above leaves the comparison base unchanged.
                this.lastScrollY = scrollY;
            }
        }
    }

    /**
     * For example, moving from 100 to 140 hides the view, moving from 140 to 90 shows it, and a
     * repeated 90 does nothing.
     */
    public void onScroll(Activity activity, View view, int scrollY) {
        if (activity == null || activity.isFinishing() || view == null) {
            return;
        }
        if (ScreenUtils.shouldShowDrawer(activity) && (!(activity instanceof BaseActivity) || !((BaseActivity) activity).isToolbarLocked())) {
            if (!this.scrollLocked) {
                if (scrollY > this.lastScrollY) {
                    if (this.showAnimator != null) {
                        this.showAnimator.cancel();
                    }
                    if (this.hideAnimator == null) {
                        this.hideAnimator = view.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).y((float) (-view.getHeight())).setDuration(110);
                    }
                } else if (scrollY < this.lastScrollY) {
                    if (this.hideAnimator != null) {
                        this.hideAnimator.cancel();
                    }
                    if (this.showAnimator == null) {
                        this.showAnimator = view.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                ToolbarAnimator.this.onAnimationDone(this, animator);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).y(0.0F).setDuration(110);
                    }
                }
                this.lastScrollY = scrollY;
            }
        }
    }

    /**
     * Runs when either animation ends or is cancelled. It detaches the listeners from the view's
     * animator and drops both references, so the next scroll in either direction creates a fresh
     * animator.
     */
    private void onAnimationDone(Animator.AnimatorListener animatorListener, Animator animator) {
        if (this.showAnimator != null) {
            this.showAnimator.setListener(null);
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.setListener(null);
        }
        this.hideAnimator = null;
        this.showAnimator = null;
        if (animator != null) {
            animator.removeListener(animatorListener);
            animator.removeAllListeners();
        }
    }

    public boolean isShowing() {
        return this.showAnimator != null;
    }

    public boolean isHiding() {
        return this.hideAnimator != null;
    }
}
