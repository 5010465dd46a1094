/*
 * Serializable pair of section and list position that is read back from an activity's
 * "PreviousState" intent extra after a type check.
 */
package app.state;

import android.app.Activity;
import android.content.Context;

import app.ThemeColors;

import app.util.ThemeDrawables;

import java.io.Serializable;

public class ViewState implements Serializable {

    public int position;
    public int section;

    /**
     * With this constructor, section stays 0.
     */
    public ViewState(int position) {
        this.position = position;
    }

    public ViewState(int section, int position) {
        this.section = section;
        this.position = position;
    }

    /**
     * Returns null for a non-Activity context, a missing intent or extra, or an extra of another
     * type; the instanceof test keeps the cast from throwing.
     */
    public static ViewState getPreviousState(Context context) {
        if (context instanceof Activity
                && ((Activity) context).getIntent() != null
                && ((Activity) context).getIntent().hasExtra("PreviousState")
                && ((Activity) context).getIntent().getSerializableExtra("PreviousState") instanceof ViewState) {
            return (ViewState) ((Activity) context).getIntent().getSerializableExtra("PreviousState");
        }

        return null;
    }

    /**
     * Never returns null: when no state was passed it builds a new one from the current theme
     * values.
     */
    public static ViewState getPreviousStateOrDefault(Context context) {
        ViewState state = getPreviousState(context);

        if (state == null) {
            state = new ViewState(ThemeDrawables.getDefaultTintColor(), ThemeColors.getSurfaceColor());
        }

        return state;
    }
}
