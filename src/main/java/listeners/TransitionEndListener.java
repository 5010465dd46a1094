package listeners;

import android.transition.Transition;

/**
 * A Transition.TransitionListener that only needs onTransitionEnd; the other callbacks do nothing.
 */
public abstract class TransitionEndListener implements Transition.TransitionListener {
    /**
     * Subclasses only have to write onTransitionEnd, which stays abstract; the other four
     * callbacks are empty.
     */
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
