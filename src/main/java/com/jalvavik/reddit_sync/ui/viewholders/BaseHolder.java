/*
 * Base for list view holders that saves the layout position at bind time, holds at most one
 * animator, and restores the item view on reset. markBound() must run before comparisons, because
 * compareTo() and getBoundPosition() read the saved position, not the live one.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseHolder extends RecyclerView.ViewHolder implements Comparable {
  private ObjectAnimator animator;
  private boolean bound;

  protected boolean isBound() {
    return bound;
  }

  @Override
  public int compareTo(Object another) {
    // Compare by the layout position recorded when the holder was bound
    return comparePosition((BaseHolder) another);
  }

  /**
   * Cancels any animator already held before storing the new one, so two animations never drive
   * the same view; returns it for chaining.
   */
  public synchronized ObjectAnimator replaceAnimator(ObjectAnimator animator) {
    cancelAnimator();
    this.animator = animator;
    return this.animator;
  }

  public synchronized void cancelAnimator() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  public synchronized void reset() {
    bound = false;
    cancelAnimator();

    // Restore the item view's translation and alpha
    ViewCompat.setTranslationX(itemView, 0);
    ViewCompat.setTranslationY(itemView, 0);
    ViewCompat.setAlpha(itemView, 1f);
  }

  protected Context context;
  protected int position;

  public BaseHolder(Context context, View itemView) {
    super(itemView);
    this.context = context;
  }

  @CallSuper
  public void markBound() {
    this.position = getLayoutPosition();
    this.bound = true;
  }

  /**
   * Uses comparisons instead of subtraction, so extreme values cannot overflow; for example,
   * positions 3 and 7 give -1.
   */
  public int comparePosition(BaseHolder second) {
    return position < second.position ? -1 : position == second.position ? 0 : 1;
  }

  public View getItemView() {
    return this.itemView;
  }

  public int getBoundPosition() {
    return position;
  }
}
