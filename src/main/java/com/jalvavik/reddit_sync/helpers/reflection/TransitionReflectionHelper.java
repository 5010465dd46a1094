/*
 * Uses reflection to read the private activity-transition state held by the platform Activity and
 * call that object's onStop method. Any failure is swallowed silently, for example a missing field
 * or method, or a null state object.
 */
package com.jalvavik.reddit_sync.helpers.reflection;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class TransitionReflectionHelper {
    private TransitionReflectionHelper() {
    }

    public static void stopTransitions(Activity activity) {
        try {
            Field stateField = Activity.class.getDeclaredField("mActivityTransitionState");
            stateField.setAccessible(true);
            Object transitionState = stateField.get(activity);
            Method onStop = transitionState.getClass().getDeclaredMethod("onStop");
            onStop.invoke(transitionState);
        } catch (Exception ignored) {
        }
    }
}
