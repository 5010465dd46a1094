/*
 * Shows request failures as an indefinite snackbar with a retry button, and stops the attached
 * SwipeRefreshLayout's spinner when an error arrives. showError picks the message by error type
 * and attaches a runnable that opens a details dialog on long press. showErrorWithRetry and
 * showErrorMessage show a string resource instead. Only one snackbar is held at a time: a new
 * message is dropped while one is shown or queued, and the field is cleared when the snackbar is
 * dismissed or its action is tapped.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.AppLog;
import app.request2.SubredditNotFoundError;

import com.android.volley.ErrorUtil;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;
import com.android.volley.errors.OAuthTooManyRequests;
import com.jalvavik.reddit_sync.dev.R;

public class ErrorSnackbar {

    public interface RetryAction {
        void onRetry();
    }

    /**
     * The constructor fixes the view the snackbar anchors to, the refresh layout, and the default
     * retry action that showError and showErrorMessage use.
     */
    View view;
    Context context;
    VolleyError error;
    RetryAction retryAction;
    /**
     * Current snackbar, or null; showSnackbar refuses a new one while this one is shown or queued.
     */
    Snackbar snackbar;
    SwipeRefreshLayout refreshLayout;

    public ErrorSnackbar(@NonNull Context context, @NonNull View view, @NonNull SwipeRefreshLayout layout, @NonNull RetryAction action) {
        this.context = context;
        this.view = view;
        this.refreshLayout = layout;
        this.retryAction = action;
    }

    /**
     * Dismisses a shown or queued snackbar but leaves the field set; the onDismissed callback
     * installed by showSnackbar clears it.
     */
    public void dismissSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShownOrQueued()) {
                snackbar.dismiss();
            }
        }
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshingDismiss(refreshing, false);
    }

    /**
     * Unlike dismissSnackbar, this dismisses only a snackbar already on screen, not one still
     * queued; the refresh state is applied either way.
     */
    public void setRefreshingDismiss(boolean refreshing, boolean dismissIfShown) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }

        if (dismissIfShown && snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Nulls the field at once, so a following showSnackbar is not blocked, but only when the
     * snackbar is on screen; a queued one is left in place.
     */
    public void clearSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                snackbar = null;
            }
        }
    }

    /**
     * Compares the resolved string resource with the snackbar's text view through String.equals,
     * and gives false when no snackbar is shown or queued.
     */
    public boolean isMessageShowing(int stringResource) {
        if (isSnackbarShown()) {
            TextView textView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
            return context.getString(stringResource).equals(textView.getText());
        } else {
            return false;
        }
    }

    public boolean isSnackbarShown() {
        return snackbar != null && snackbar.isShownOrQueued();
    }

    /**
     * Branch order matters: the three error classes are tested first, then any error carrying a
     * network response, and everything else, null included, gets the generic message. Each branch
     * passes a runnable that builds a dialog from ErrorUtil's view of the same error for long
     * press.
     */
    public void showError(VolleyError error) {
        this.error = error;

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (error instanceof OAuthError) {
            String message = context.getResources().getString(R.string.common_oauth_error);
            showSnackbar(message, R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Invalid token")
                            .create();
                    alertDialog.show();
                }
            });
        } else if (error instanceof OAuthTooManyRequests) {
            String message = context.getResources().getString(R.string.common_too_many_error);
            showSnackbar(message, R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Too many request")
                            .create();
                    alertDialog.show();
                }
            });
        } else if (error instanceof SubredditNotFoundError) {
            // The snackbar text is the error's own message; if that is null or empty, showSnackbar
            // returns without showing anything, though the spinner has already stopped.
            String message = error.getMessage();
            showSnackbar(message, R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle(error.getMessage())
                            .create();
                    alertDialog.show();
                }
            });
        } else if (error != null && error.networkResponse != null) {
            // A response with status 404, for example, shows "Error loading page: 404".
            showSnackbar("Error loading page: " + error.networkResponse.statusCode, R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Error loading page")
                            .create();
                    alertDialog.show();
                }
            });
        } else {
            String message = context.getResources().getString(R.string.common_generic_error);
            showSnackbar(message, R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Error loading page")
                            .create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * No long-press runnable is passed, so a long press on this snackbar shows the "No debug
     * information available" toast instead of a dialog.
     */
    public void showErrorWithRetry(@StringRes int stringResource, @StringRes int buttonStringResource, RetryAction action) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        String message = context.getResources().getString(stringResource);
        showSnackbar(message, buttonStringResource, action, null);
    }

    public void showErrorMessage(@StringRes int stringResource) {
        showErrorWithRetry(stringResource, R.string.common_retry, retryAction);
    }

    /**
     * Returns without showing anything when the context is null, the text is empty, or a snackbar
     * is already shown or queued, so the first message wins until it goes away.
     */
    private void showSnackbar(String text, @StringRes int buttonStringResource, RetryAction action, final Runnable onLongClickRunnable) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (snackbar != null) {
            if (snackbar.isShownOrQueued()) {
                return;
            }
        }

        // LENGTH_INDEFINITE keeps it up until the action is tapped or something dismisses it.
        snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE);

        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);

        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setAction(buttonStringResource,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the field before onRetry lets the retry show a fresh snackbar
                        // right away instead of being refused as a duplicate.
                        snackbar = null;

                        if (action != null) {
                            action.onRetry();
                        }
                    }
                });

        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // The parameter shadows the field, hence the qualified name; this runs after any
                // dismissal, including the one caused by tapping the action.
                ErrorSnackbar.this.snackbar = null;
            }
        });

        // Each listener is attached in its own try block, so a missing child view is only logged
        // and the snackbar is still shown.
        try {
            snackbar.getView().findViewById(R.id.snackbar_action).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onLongClickRunnable != null) {
                        // The runnable is posted to the view's queue rather than run inside the
                        // touch handling; returning true consumes the long press, so no click
                        // follows.
                        view.post(onLongClickRunnable);
                    } else {
                        ToastUtils.showToast(context, "No debug information available");
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

        try {
            snackbar.getView().findViewById(R.id.snackbar_text).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onLongClickRunnable != null) {
                        view.post(onLongClickRunnable);
                    } else {
                        ToastUtils.showToast(context, "No debug information available");
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

        snackbar.show();
    }

}
