/*
 * Shows image loading progress in one of three modes: an indeterminate spinner, a determinate bar
 * with a cancel button, or a stopped bar with a retry button. init binds the child views and wires
 * the button, which toggles between states 1 and 2 and notifies the ProgressActionListener.
 * setState redraws every child, and show and hide control the whole view, with show deferred by a
 * cancellable task.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;

import app.common.AppLog;

/**
 * Handles loading progress for images.
 */
public class ImageProgressBar extends FrameLayout {
    static final String TAG = "ImageProgressBar";

    @BindView(R.id.ipb_cancel)
    ImageView cancelButton;

    @BindView(R.id.ipb_downloading)
    ProgressBar downloadingProgressBar;
    @BindView(R.id.ipb_indeterminate)
    ProgressBar interminateProgressBar;

    /**
     * May be null; clicks then do nothing, and state 1 does not make the cancel button visible.
     */
    ProgressActionListener listener;

    /**
     * Last value passed to setState, read by updateProgress and the click handler.
     */
    int state;
    /**
     * The delayed show now queued, or null after it runs; hide marks it cancelled instead of
     * clearing it.
     */
    DelayedShowTask pendingShow;

    public ImageProgressBar(Context context) {
        super(context);
        init();
    }

    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        View view = View.inflate(getContext(), R.layout.view_image_progress_bar, this);
        ButterKnife.bind(this, view);
        // Runs after binding because setState touches the bound child views.
        setState(0);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state changes before the listener is called, so a listener reading getState
                // sees the new value, e.g. cancel moves 1 to 2 first.
                if (listener != null && getState() == 1) {
                    setState(2);
                    listener.onCancelClicked();
                } else if (listener != null && getState() == 2) {
                    setState(1);
                    listener.onRetryClicked();
                }
            }
        });
    }

    // States: 0 = indeterminate, 1 = downloading, 2 = cancelled
    public void setState(int newState) {
        state = newState;
        // Runs after the assignment, so the bar always restarts at 0 and a previous download's
        // progress never carries over.
        updateProgress(0);

        interminateProgressBar.setFocusable(false);
        downloadingProgressBar.setFocusable(false);
        cancelButton.setFocusable(false);

        switch (state) {
            case 0:
                interminateProgressBar.setVisibility(View.VISIBLE);
                downloadingProgressBar.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;

            case 1:
                interminateProgressBar.setVisibility(View.GONE);
                downloadingProgressBar.setVisibility(View.VISIBLE);

                if (listener != null) {
                    cancelButton.setImageResource(R.drawable.ic_close_white_24dp);
                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                interminateProgressBar.setVisibility(View.GONE);
                downloadingProgressBar.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                break;

            default:
                throw new UnsupportedStateException(state);
        }
    }

    public void setListener(ProgressActionListener listener) {
        this.listener = listener;
    }

    public void updateProgress(int percentage) {
        if (state == 1) {
            downloadingProgressBar.setProgress(percentage);
        } else {
            downloadingProgressBar.setProgress(0);
        }
    }

    public int getState() {
        return state;
    }

    public void show() {
        // Schedules only when the view is GONE and no live task is pending, so repeated calls
        // during the 380 ms wait post one task; an INVISIBLE view is never shown this way.
        if ((pendingShow == null || pendingShow.cancelled) && getVisibility() == GONE) {
            AppLog.logInfoTagged(TAG, "Showing progress bar!");
            pendingShow = new DelayedShowTask();
            postDelayed(pendingShow, 380);
        }
    }

    public void hide() {
        AppLog.logInfoTagged(TAG, "Hiding progress bar!");
        // Cancel any pending show of this view
        cancelPendingShow();
        setVisibility(GONE);
    }

    void cancelPendingShow() {
        if (pendingShow != null) {
            pendingShow.cancelled = true;
            // The flag also lets show schedule a new task, since show treats a cancelled task like
            // none.
            removeCallbacks(pendingShow);
        }
    }

    class DelayedShowTask implements Runnable {
        boolean cancelled;

        @Override
        public void run() {
            if (!cancelled) {
                setVisibility(VISIBLE);
                // Clearing the field lets a later show schedule again after hide.
                pendingShow = null;
            }
        }
    }
}
