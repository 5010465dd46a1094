/*
 * Toolbar that keeps its background as a ColorDrawable and recolours its foreground to contrast
 * with it. applyColorScheme picks black or white for the title, subtitle, image buttons, overflow
 * icon, TintedSpinner children and menu; on Marshmallow and later, outside the image viewers, it
 * also sets the light-status-bar flag for a pure white background. The three animate methods share
 * colorAnimator and targetColor. Each one applies the final foreground scheme at once, then on
 * Lollipop and later may run an ARGB animator that sends intermediate colours to the activity, to
 * the window bars or only to the toolbar background. While an animation runs, getCurrentColor
 * reports the target colour.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import animation.IntCallback;

import app.Settings2;
import app.ThemeColors;
import app.common.AppLog;
import app.graphics.ColorFilterCache;
import app.state.ViewState;
import app.util.IconHelper;
import app.util.ThemeDrawables;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.BaseDrawerActivity;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.upload.ImageButton;

import app.ui.ColorUtils;

public class CustomToolbar extends Toolbar {

    /**
     * Non-null only while an animation is active; an end listener clears it, and that listener
     * also runs after cancel().
     */
    private ValueAnimator colorAnimator;
    private int targetColor;
    /**
     * When true, both touch overrides return false without calling the superclass.
     */
    private boolean touchLocked;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(null);
    }

    public CustomToolbar(Context context) {
        super(context);
        applyTheme(null);
    }

    public void setTouchLocked(boolean locked) {
        touchLocked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked toolbar does not consume touches, so they fall through to views behind it.
        return !touchLocked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never steals events, so child views still receive touches while the
        // toolbar is locked.
        return !touchLocked && super.onInterceptTouchEvent(ev);
    }

    /**
     * Constructors pass a null state; the surface colour becomes the background, and the popup
     * theme follows night mode.
     */
    public void applyTheme(ViewState state) {
        int color = ThemeColors.getSurfaceColor(state);
        applyBackgroundColor(color);

        if (NightHelper.isNightModeOn()) {
            setPopupTheme(R.style.RedditSync_Toolbar_Night);
        } else {
            setPopupTheme(R.style.RedditSync_Toolbar_Day);
        }

        applyColorScheme(color);
    }

    public void reapplyColor() {
        // During an animation this reapplies the scheme for the target colour rather than for a
        // colour partway through.
        applyColorScheme(getCurrentColor());
    }

    public void applyColorScheme(int color) {
        // True only when the context is a support ContextThemeWrapper whose base is one of the two
        // image activities; those screens keep their own system UI flags.
        boolean fullScreen = (getContext() instanceof ContextThemeWrapper &&
                (((ContextThemeWrapper) getContext()).getBaseContext() instanceof SingleImageActivity
                        || ((ContextThemeWrapper) getContext()).getBaseContext() instanceof MultiImageActivity));

        if (!fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only exact opaque white gets dark status-bar icons; any other colour, however light,
            // clears the flag.
            if (color == 0xFFFFFFFF) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Passing 0 clears every system UI flag set on this view, not just the
                // light-status-bar flag.
                setSystemUiVisibility(0);
            }
        }

        // True when the background is not dark, which selects black foreground; a dark background
        // gives white.
        boolean dark = !ColorUtils.isDarkColor(color);

        if (dark) {
            setTitleTextColor(0xFF000000);
            // Subtitles use the same colour at alpha 0xCC, which is about 80% opacity (204 of
            // 255).
            setSubtitleTextColor(0xCC000000);
        } else {
            setTitleTextColor(0xFFFFFFFF);
            setSubtitleTextColor(0xCCFFFFFF);
        }

        // Navigation and action icons appear as image-button children; both button classes get the
        // same cached colour filter.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppCompatImageButton) {
                (((AppCompatImageButton) getChildAt(i))).setColorFilter(ColorFilterCache.getFilter(dark ? 0xFF000000 : 0xFFFFFFFF));
            } else if (getChildAt(i) instanceof ImageButton) {
                (((ImageButton) getChildAt(i))).setColorFilter(ColorFilterCache.getFilter(dark ? 0xFF000000 : 0xFFFFFFFF));
            }
        }

        Drawable overflow = getOverflowIcon();
        // mutate() gives this toolbar its own drawable state, so the filter does not tint other
        // places that share the same overflow drawable.
        overflow.mutate();
        overflow.setColorFilter(ColorFilterCache.getFilter(dark ? 0xFF000000 : 0xFFFFFFFF));
        setOverflowIcon(overflow);

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TintedSpinner) {
                ((TintedSpinner) getChildAt(i)).setTint(dark ? 0xFF000000 : 0xFFFFFFFF);

                // Spinner adapters that implement IntCallback receive the foreground colour
                // through onIndexChanged, so they can recolour their item views.
                if (((TintedSpinner) getChildAt(i)).getAdapter() instanceof IntCallback) {
                    ((IntCallback) ((TintedSpinner) getChildAt(i)).getAdapter()).onIndexChanged(dark ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        }

        // Menu items are tinted last, with the same black or white used for the other foreground
        // elements.
        ThemeColors.tintMenu(getMenu(), dark ? 0xFF000000 : 0xFFFFFFFF);
    }

    /**
     * Sets the toolbar background and, on Lollipop and later, the window status bar (through
     * ThemeDrawables.getTintColor) and possibly the navigation bar.
     */
    private void applyStatusBarColor(BaseActivity activity, int color) {
        applyBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ThemeDrawables.getTintColor(color));
            if (Settings2.getInstance().coloredNavigation) {
                activity.getWindow().setNavigationBarColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    View decor = activity.getWindow().getDecorView();
                    // Reads the existing decor flags so that only the light-navigation bit is
                    // toggled and all other flags are kept.
                    int flags = decor.getSystemUiVisibility();
                    if (!ColorUtils.isDarkColor(color)) {
                        decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                }
            } else {
                if (Settings2.getInstance().blackNavigation) {
                    activity.getWindow().setNavigationBarColor(Color.BLACK);
                }
            }
            // Checked after the coloured and black navigation options, so white navigation
            // overrides either one when it is enabled.
            if (Settings2.getInstance().whiteNavigation) {
                activity.getWindow().setNavigationBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Unlike the branch above, this replaces all decor flags with the
                    // light-navigation flag alone.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }
    }

    /**
     * The foreground scheme switches immediately, while the background transition is handed to the
     * activity through setStatusColor at each frame.
     */
    public void animateToolbarColor(final BaseDrawerActivity activity, final int color, final boolean animFromIconColor) {
        AppLog.logInfo("Style toolbar!");
        applyColorScheme(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animFromIconColor) {
            AppLog.logInfo("Animating toolbar color: " + color);
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), IconHelper.getIconRes());
            if (icon != null) {
                // Recent-apps entry gets the app icon and the new colour; it is skipped if the
                // icon cannot be decoded.
                activity.setTaskDescription(new ActivityManager.TaskDescription(activity.getTaskLabel(), icon, color));
            }

            if (colorAnimator != null) {
                // Cancelling runs the old animator's end listener first, which clears the field
                // before the new animator is assigned below.
                colorAnimator.cancel();
            }

            // Relies on the background being a ColorDrawable, which applyBackgroundColor ensures;
            // any other drawable would throw here.
            int previousColor = ((ColorDrawable) getBackground()).getColor();
            // When the colour is unchanged, nothing is animated and setStatusColor is not called
            // either.
            if (previousColor != color) {
                ColorDrawable newColorDrawable = new ColorDrawable(previousColor);
                colorAnimator = ValueAnimator.ofArgb(previousColor, color);
                // Stored so getCurrentColor can report the destination while the animation runs.
                targetColor = color;
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Use animation position to blend colors.
                        int newColor = (int) animator.getAnimatedValue();
                        activity.setStatusColor(newColor);
                    }
                });

                colorAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing the field tells getCurrentColor to read the live background
                        // again.
                        colorAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Do nothing.
                    }
                });

                // Installs a new drawable that starts at the old colour, so later setColor calls
                // change this instance instead of the drawable used before.
                setBackgroundDrawable(newColorDrawable);
                colorAnimator.setInterpolator(new FastOutSlowInInterpolator());
                // This path lasts 1250 ms with a fast-out-slow-in curve; the other two animate
                // methods use 1000 ms and the default interpolator.
                colorAnimator.setDuration(1250);
                colorAnimator.start();
            }
        } else {
            AppLog.logInfo("Setting toolbar color: " + color);
            // Without animation, the final colour is handed to the activity directly.
            activity.setStatusColor(color);
        }
    }

    /**
     * Same flow as animateToolbarColor, but it animates even when the colour is unchanged, and
     * each frame goes through applyStatusBarColor, so the toolbar background and the window bars
     * move together.
     */
    public void animateActivityColor(final BaseActivity activity, final int color, final boolean animFromIconColor) {
        applyColorScheme(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animFromIconColor) {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), IconHelper.getIconRes());
            if (icon != null) {
                activity.setTaskDescription(new ActivityManager.TaskDescription(activity.getTaskLabel(), icon, color));
            }

            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            int previousColor = ((ColorDrawable) getBackground()).getColor();
            ColorDrawable newColorDrawable = new ColorDrawable(previousColor);
            colorAnimator = ValueAnimator.ofArgb(previousColor, color);
            targetColor = color;

            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    // Use animation position to blend colors.
                    final int newColor = (int) animator.getAnimatedValue();
                    // Each frame re-reads the navigation settings and rewrites the window colours
                    // along with the toolbar background.
                    applyStatusBarColor(activity, newColor);
                }
            });
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    colorAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Do nothing.
                }
            });

            setBackgroundDrawable(newColorDrawable);
            colorAnimator.setDuration(1000);
            colorAnimator.start();

        } else {
            applyStatusBarColor(activity, color);
        }
    }

    /**
     * Only the toolbar background changes here; no window or task description is touched.
     */
    public void animateColor(final int color, final boolean animFromIconColor) {
        applyColorScheme(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animFromIconColor) {
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            int previousColor = ((ColorDrawable) getBackground()).getColor();
            ColorDrawable newColorDrawable = new ColorDrawable(previousColor);
            colorAnimator = ValueAnimator.ofArgb(previousColor, color);
            targetColor = color;

            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    // Use animation position to blend colors.
                    final int newColor = (int) animator.getAnimatedValue();
                    applyBackgroundColor(newColor);
                }
            });
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    colorAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Do nothing.
                }
            });

            setBackgroundDrawable(newColorDrawable);
            colorAnimator.setDuration(1000);
            colorAnimator.start();

        } else {
            applyBackgroundColor(color);
        }
    }

    /**
     * Returns targetColor while an animator is active, because the background then holds an
     * intermediate colour.
     */
    public int getCurrentColor() {
        if (colorAnimator != null) {
            return targetColor;
        } else {
            // Like the animate methods, this cast expects the background to be a ColorDrawable.
            return ((ColorDrawable) getBackground()).getColor();
        }
    }

    /**
     * Reuses an existing ColorDrawable by changing its colour; any other background is replaced
     * with a new ColorDrawable.
     */
    public void applyBackgroundColor(int newColor) {
        if (getBackground() != null && getBackground() instanceof ColorDrawable) {
            ((ColorDrawable) getBackground()).setColor(newColor);
        } else {
            setBackgroundDrawable(new ColorDrawable(newColor));
        }
    }
}
