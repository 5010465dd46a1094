/*
 * Animates views in and out by scaling them to or from zero, and runs vote and save actions with
 * an optional circular-reveal effect on the pressed button. hideWithCallback and showWithCallback
 * first cancel any running property animation so the view settles before the visibility check
 * decides whether to animate; under Robolectric they set visibility directly. animateVote and vote
 * share the login and archived checks and both end in performVote, which turns the mode into a
 * vote or a save.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;

import action.PostSaver;
import action.VoteUpdater;

import app.AccountSession;
import app.common.AppLog;
import app.common.TestEnvironment;
import app.graphics.ColorFilterCache;
import app.ui.ToastUtils;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.dev.R;

import model2.Thing;

public final class ViewVisibilityAnimator {

    public static void hide(View viewToHide) {
        hideWithCallback(viewToHide, null);
    }

    public static void hideWithCallback(final View viewToHide, final AnimationCallback callback) {
        // Cancelling fires the cancel listener of an earlier show or hide on this view, snapping
        // it to that animation's end state; a view halfway through showing jumps to full scale and
        // stays VISIBLE, then scales down from 1 below.
        if (viewToHide.animate() != null) {
            viewToHide.animate().cancel();
        }

        if (TestEnvironment.isRobolectric()) {
            viewToHide.setVisibility(View.GONE);
            return;
        }

        // Only VISIBLE views animate; INVISIBLE or GONE views are left as they are and the
        // callback is never called.
        if (viewToHide.getVisibility() == View.VISIBLE) {
            viewToHide.setScaleX(1);
            viewToHide.setScaleY(1);

            final ViewPropertyAnimator propertyAnimator = viewToHide.animate().scaleX(0).scaleY(0).setDuration(120);
            propertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewToHide.setVisibility(View.GONE);
                    // A ViewPropertyAnimator keeps its listener for later animations on the same
                    // view, so it is cleared here to stop this listener firing on the next
                    // animate() call.
                    propertyAnimator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    viewToHide.setScaleX(0);
                    viewToHide.setScaleY(0);
                    viewToHide.setVisibility(View.GONE);
                    propertyAnimator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // withLayer needs API 16; it draws the view through a hardware layer while the
                // animation runs.
                propertyAnimator.withLayer();
            }

            propertyAnimator.start();
        }
    }


    public static void show(View viewToShow) {
        showWithCallback(viewToShow, null);
    }

    public static void showWithCallback(final View viewToShow, final AnimationCallback callback) {
        if (viewToShow.animate() != null) {
            viewToShow.animate().cancel();
        }

        if (TestEnvironment.isRobolectric()) {
            viewToShow.setVisibility(View.VISIBLE);
            return;
        }

        // Only GONE views animate in, so an INVISIBLE view stays INVISIBLE; the view becomes
        // VISIBLE first so the scale-up from 0 is seen.
        if (viewToShow.getVisibility() == View.GONE) {
            viewToShow.setVisibility(View.VISIBLE);

            viewToShow.setScaleX(0);
            viewToShow.setScaleY(0);

            final ViewPropertyAnimator propertyAnimator = viewToShow.animate().scaleX(1).scaleY(1).setDuration(120);
            propertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    AppLog.logInfo("Animation ended");
                    AppLog.logInfo("ScaleX: " + viewToShow.getScaleX());
                    AppLog.logInfo("ScaleY: " + viewToShow.getScaleY());
                    propertyAnimator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    // A cancelled show snaps to full size and stays VISIBLE, and the callback is
                    // skipped.
                    viewToShow.setScaleX(1);
                    viewToShow.setScaleY(1);
                    propertyAnimator.setListener(null);
                    animation.removeListener(this);
                    animation.removeAllListeners();
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                propertyAnimator.withLayer();
            }

            propertyAnimator.start();
        }
    }

    /**
     * Each supported mode maps to its own opaque ARGB colour; any other mode throws.
     */
    private static int colorForMode(int mode) {
        int reveal_color;
        if (mode == 0)
            reveal_color = 0xffff8b60;
        else if (mode == 1)
            reveal_color = 0xff9494ff;
        else if (mode == 2)
            reveal_color = 0xffebca3f;
        else
            throw new RuntimeException("Unsupported mode");
        return reveal_color;
    }

    public static void animateVote(final Context context, final Thing thing, final int mode, final View animation_view, final ImageButton source_button) {
        if (!isLoggedIn(context)) {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
            return;
        }

        // Archived things can still be saved (mode 2) but not voted on.
        if (thing.isArchived() && mode != 2) {
            ToastUtils.showToast(context,R.string.error_archived);
            return;
        }

        // True when the action turns the state on, e.g. upvoting a thing not yet upvoted; it only
        // picks whether the reveal grows or shrinks, since performVote sends the same request
        // either way.
        boolean enabling = false;

        if (mode == 0) {
            if (thing.isUpvoted()) {
                enabling = false;
            } else {
                enabling = true;
            }
        } else if (mode == 1) {
            if (thing.isDownvoted()) {
                enabling = false;
            } else {
                enabling = true;
            }
        } else if (mode == 2) {
            if (thing.isSaved()) {
                enabling = false;
            } else {
                enabling = true;
            }
        }

        // Before Lollipop, where circular reveal is unavailable, without a PowerManager, or in
        // power-save mode, the action runs at once with no animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || context.getSystemService(Context.POWER_SERVICE) == null
                || !(context.getSystemService(Context.POWER_SERVICE) instanceof PowerManager)
                || ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) {
            performVote(context, thing, mode);
            return;
        }

        animation_view.setBackgroundColor(colorForMode(mode));

        source_button.setColorFilter(ColorFilterCache.getFilter(colorForMode(mode)));
        // Centre of the button in its parent's coordinates, e.g. right 300 and width 100 give cx
        // 250.
        int cx = source_button.getRight() - source_button.getWidth() / 2;
        int cy = source_button.getBottom() - source_button.getHeight() / 2;
        int finalRadius = DisplayUtils.dpToPx(48);
        Animator reveal;
        if (enabling) {
            // Grows from 0 to 48 dp when turning on and shrinks from 48 dp to 0 when turning off.
            reveal = ViewAnimationUtils.createCircularReveal(animation_view, cx, cy, 0, finalRadius);
        } else {
            reveal = ViewAnimationUtils.createCircularReveal(animation_view, cx, cy, finalRadius, 0);
        }
        reveal.setDuration(350);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                animation_view.setVisibility(View.VISIBLE);
                // The button stays disabled for the 350 ms reveal so repeated taps cannot start
                // another one, and the action itself runs only in onAnimationEnd.
                source_button.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation_view.setVisibility(View.INVISIBLE);
                source_button.setEnabled(true);
                performVote(context, thing, mode);
            }
        });

        Animator fadeOut = ObjectAnimator.ofFloat(animation_view, "alpha", 1f, 0f);
        fadeOut.setDuration(350);
        if (enabling) {
            // When turning on, the fade starts 50 ms after the reveal.
            fadeOut.setStartDelay(50);
        }

        ObjectAnimator scaleDown_X = ObjectAnimator.ofFloat(source_button, "scaleX", 1.35f);
        // One reverse repeat makes each scale go from 1 to 1.35 and back, 150 ms each way, 300 ms
        // in total.
        scaleDown_X.setRepeatCount(1);
        scaleDown_X.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDown_X.setDuration(150);
        ObjectAnimator scaleDown_Y = ObjectAnimator.ofFloat(source_button, "scaleY", 1.35f);
        scaleDown_Y.setRepeatCount(1);
        scaleDown_Y.setRepeatMode(ObjectAnimator.REVERSE);
        scaleDown_Y.setDuration(150);

        AnimatorSet set = new AnimatorSet();
        // All four run at once, and the vote waits only for the reveal's end.
        set.playTogether(scaleDown_X, scaleDown_Y, reveal, fadeOut);
        set.start();
    }

    /**
     * Same checks as animateVote, then the action runs without any animation.
     */
    public static void vote(Context context, Thing thing, int action) {
        if (!isLoggedIn(context)) {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
            return;
        }

        if (thing.isArchived() && action != 2) {
            ToastUtils.showToast(context,R.string.error_archived);
            return;
        }

        performVote(context, thing, action);
    }

    // 0 upvotes, 1 downvotes, 2 saves
    private static void performVote(Context context, Thing thing, int action) {
        // Always sends +1 or -1 whatever the current vote; action values other than 0, 1 and 2 do
        // nothing.
        if (action == 0) {
            VoteUpdater.vote(context, 0, thing, 1);
        } else if (action == 1) {
            VoteUpdater.vote(context, 0, thing, -1);
        } else if (action == 2) {
            PostSaver.savePost(context, thing);
        }
    }

    private static boolean isLoggedIn(Context context) {
        // The context is not used; login state comes from the AccountSession singleton.
        return AccountSession.getInstance().isLoggedIn();
    }

    public interface AnimationCallback {
        void onFinished();
    }
}
