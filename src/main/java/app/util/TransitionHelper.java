/*
 * Prepares shared-element activity transitions on Lollipop and later; on earlier releases it does
 * nothing. createSharedElementPairs filters the given views through canShareView, then adds the
 * floating or reply button, the system bar backgrounds and the toolbar, pairing each with a
 * transition name. removeTransitionFromSharedElements strips transitions of one class from the
 * window's shared-element enter and return sets. delayEnterTransition holds the enter transition
 * until the first frame is about to draw.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

import animation.FragmentProvider;
import app.common.AppLog;
import app.common.StringUtils2;

import java.util.ArrayList;

public final class TransitionHelper {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void removeTransitionsOfType(Class<? extends Transition> cls, Transition transition) {
        if (transition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            AppLog.logInfoTagged("TransitionHelper", "Transition set detected with size: " + transitionSet.getTransitionCount());
            // Walks from the end so that removing an entry does not shift the indices still to be
            // visited. Matching uses the exact class, so subclasses of cls are kept. A transition
            // that is not a TransitionSet is left alone even if it is of that class.
            for (int transitionCount = transitionSet.getTransitionCount() - 1; transitionCount >= 0; transitionCount--) {
                if (transitionSet.getTransitionAt(transitionCount).getClass().equals(cls)) {
                    AppLog.logInfoTagged("TransitionHelper", "Removed instance of: " + cls);
                    transitionSet.removeTransition(transitionSet.getTransitionAt(transitionCount));
                }
            }
        }
    }

    public static void removeTransitionFromSharedElements(Activity activity, Class<? extends Transition> cls) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (supportsTransitions()) {
            removeTransitionsOfType(cls, activity.getWindow().getSharedElementEnterTransition());
            removeTransitionsOfType(cls, activity.getWindow().getSharedElementReturnTransition());
        }
    }

    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean canShareView(View view) {
        boolean canShare;
        // A view qualifies only if it has a positive size and is shown, attached, parented and
        // carries a non-empty transition name.
        if (view == null || view.getHeight() <= 0 || view.getWidth() <= 0 || !view.isShown() || !view.isAttachedToWindow() || view.getParent() == null || StringUtils2.isEmptyText(view.getTransitionName())) {
            canShare = false;
        } else {
            canShare = true;
        }
        // A CustomImageView must also hold a bitmap.
        if (view instanceof CustomImageView) {
            return canShare && ((CustomImageView) view).getBitmap() != null;
        }
        return canShare;
    }

    public static Pair<View, String>[] createSharedElementPairs(Context context, View... views) {
        int i = 0;
        if (!supportsTransitions()) {
            return null;
        }
        // Null, not an empty array, is returned whenever nothing can be shared, so callers must
        // handle null.
        if (views == null || views.length == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        while (true) {
            int i2 = i;
            if (i2 >= views.length) {
                break;
            }
            View view = views[i2];
            if (canShareView(view)) {
                arrayList.add(new Pair(view, view.getTransitionName()));
            }
            i = i2 + 1;
        }
        // The extra views below are added only when at least one caller view passed canShareView.
        // With none, the transition is skipped entirely.
        if (arrayList == null || arrayList.size() == 0) {
            AppLog.logInfo("Transition skipped");
            return null;
        }
        if (context instanceof Activity) {
            // The submit-text view marks the posts fragment, whose floating button is shared. In a
            // comments fragment, the reply button itself is shared under the same "fab" name.
            if (context instanceof FragmentProvider) {
                Fragment fragment = ((FragmentProvider) context).getFragment();
                if (fragment != null && fragment.getView() != null) {
                    if (fragment.getView().findViewById(R.id.fragment_posts_vertical_submit_text) != null) {
                        AppLog.logInfo("Added the FAB to the transition");
                        View fab = fragment.getView().findViewById(R.id.fragment_posts_vertical_fab);
                        if (canShareView(fab)) {
                            arrayList.add(new Pair(fab, "fab"));
                        }
                    } else if (fragment.getView().findViewById(R.id.fragment_comments_reply) != null) {
                        AppLog.logInfo("Added the FAB to the transition");
                        View replyButton = fragment.getView().findViewById(R.id.fragment_comments_reply);
                        if (canShareView(replyButton)) {
                            arrayList.add(new Pair(replyButton, "fab"));
                        }
                    }
                }
            }
            Activity activity = (Activity) context;
            View decorView = activity.getWindow().getDecorView();
            // The system bar backgrounds get the framework's transition names. They are added only
            // when found in the decor view and passing canShareView.
            View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);
            if (canShareView(navigationBar)) {
                AppLog.logInfo("Added the navigation bar to the transition");
                arrayList.add(new Pair(navigationBar, "android:navigation:background"));
            }
            View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
            if (canShareView(statusBar)) {
                AppLog.logInfo("Added the status bar to the transition");
                arrayList.add(new Pair(statusBar, "android:status:background"));
            }
            View toolbar = activity.findViewById(R.id.toolbar);
            if (canShareView(toolbar) && canShareView(toolbar)) {
                AppLog.logInfo("Added the tool bar to the transition");
                arrayList.add(new Pair(toolbar, "toolbar"));
            }
        }
        return (Pair[]) arrayList.toArray(new Pair[arrayList.size()]);
    }

    /**
     * Postpones the enter transition, then restarts it from a one-shot pre-draw listener on the
     * decor view, so it begins once the first laid-out frame is about to draw. Returning true lets
     * that frame draw. A failure while registering the listener is only logged, and the
     * postponement made before the try stays in place.
     */
    public static void delayEnterTransition(final Activity activity) {
        if (!supportsTransitions()) {
            return;
        }
        activity.postponeEnterTransition();
        try {
            final View decorView = activity.getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                    activity.startPostponedEnterTransition();
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
