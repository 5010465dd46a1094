/*
 * Shows a progress dialog that checks gold status through IsGoldRequest, then hands off to the
 * right saved-items dialog. A mode integer in the arguments, set by one of three factory methods,
 * picks the follow-up. Mode 0 opens the subreddit filter. Modes 1 and 2 fetch the saved categories
 * and open CategoryFilterDialog, and mode 2 also passes a post along. Both network callbacks run
 * after onCreateDialog has returned, and on success this dialog dismisses itself once the next one
 * is shown. A non-gold account, an empty category list and request errors instead swap the spinner
 * for a message through showError.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.SavedCategoriesRequest;
import app.api.IsGoldRequest;
import app.graphics.ColorFilterCache;
import app.request.RequestHelper;
import app.util.ContextUtils;
import app.util.NightHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;

import model2.Thing;

public class SavedFragment extends AppCompatDialogFragment {

  /**
   * Views from the fragment_saved layout. showError hides the progress wrapper and shows the error
   * wrapper in its place.
   */
  @BindView(R.id.fragment_saved_error_wrapper)
  LinearLayout errorWrapper;
  @BindView(R.id.fragment_saved_progress_wrapper)
  RelativeLayout progressBarWrapper;
  @BindView(R.id.fragment_saved_progress)
  ProgressBar progressBar;
  @BindView(R.id.fragment_saved_error_text)
  TextView errorText;
  @BindView(R.id.fragment_saved_error_icon)
  ImageView errorIcon;

  /**
   * Mode 0: after a successful gold check, open SavedSubredditFilterFragment.
   */
  public static SavedFragment forSubredditFilter() {
    SavedFragment savedFragment = new SavedFragment();

    Bundle args = new Bundle();
    args.putInt("mode", 0);
    savedFragment.setArguments(args);

    return savedFragment;
  }

  /**
   * Mode 1: fetch the saved categories and open the category filter with no post attached.
   */
  public static SavedFragment forCategoryFilter() {
    SavedFragment savedFragment = new SavedFragment();

    Bundle args = new Bundle();
    args.putInt("mode", 1);
    savedFragment.setArguments(args);

    return savedFragment;
  }

  /**
   * Mode 2: like mode 1, but the post is stored under "Post" and passed on to
   * CategoryFilterDialog.
   */
  public static SavedFragment forPost(Thing post) {
    SavedFragment savedFragment = new SavedFragment();

    Bundle args = new Bundle();
    args.putInt("mode", 2);
    args.putSerializable("Post", post);
    savedFragment.setArguments(args);

    return savedFragment;
  }

  @Override()
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // postRef is null for modes 0 and 1, because only forPost stores "Post".
    final int mode = getArguments().getInt("mode");
    final Thing postRef = getArguments().containsKey("Post")
        ? (Thing) getArguments().getSerializable("Post") : null;

    View customView = View.inflate(getActivity(), R.layout.fragment_saved, null);
    ButterKnife.bind(this, customView);

    IsGoldRequest request = new IsGoldRequest(getActivity(), new Response.Listener<Boolean>() {
      @Override
      public void onResponse(Boolean isGold) {
        // The answer can arrive after the activity has gone. Returning here avoids showing
        // fragments on a destroyed activity.
        if (ContextUtils.isDestroyed(getActivity())) {
          return;
        }
        if (isGold) {
          if (mode == 0) {
            SavedSubredditFilterFragment.newInstance()
                .show(getActivity().getSupportFragmentManager(), "saved_subreddit_filter_fragment");
            dismissSafely();
          } else if (mode == 1 || mode == 2) {
            SavedCategoriesRequest savedCategoriesRequest =
                new SavedCategoriesRequest(getActivity(), new Response.Listener<String[]>() {
                  @Override
                  public void onResponse(String[] response) {
                    if (ContextUtils.isDestroyed(getActivity())) {
                      return;
                    }
                    // An empty array is a successful response, but there is nothing to choose
                    // from, so it is shown as an error instead of opening an empty dialog.
                    if (response.length == 0) {
                      showError("You have no saved categories", R.drawable.ic_error_red_24dp);
                    } else {
                      // postRef is null in mode 1. The category dialog is shown first, and only
                      // then is this dialog dismissed.
                      CategoryFilterDialog.newInstance(response, postRef)
                          .show(getActivity().getSupportFragmentManager(),
                              "saved_category_filter_fragment");
                      dismissSafely();
                    }
                  }
                }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                showError("Error grabbing saved categories", R.drawable.ic_error_red_24dp);
              }
            });
            RequestHelper.addListener(getActivity(), savedCategoriesRequest);
          } else {
            // Only values 0, 1 and 2 are set by the factories. Any other value means the arguments
            // came from elsewhere, and it fails with the mode in the message.
            throw new RuntimeException("Unsupported mode: " + mode);
          }
        } else {
          showError("This feature requires reddit gold", R.drawable.ic_error_red_24dp);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if (ContextUtils.isDestroyed(getActivity())) {
          return;
        }
        showError("Error checking gold status", R.drawable.ic_error_red_24dp);
      }
    });

    // The request is only submitted here. The dialog built below keeps showing the progress layout
    // until a callback changes it.
    RequestHelper.addListener(getActivity(), request);

    // Return complete dialog
    return new AlertDialog.Builder(getActivity()).setView(customView).setCancelable(true).create();
  }

  /**
   * Dismissing on pause means this dialog does not survive the app going to the background or the
   * activity being recreated.
   */
  @Override
  public void onPause() {
    dismissSafely();
    super.onPause();
  }

  /**
   * Any exception from dismiss is swallowed. Calling this more than once, as the success paths
   * followed by onPause can do, therefore has no further effect.
   */
  protected void dismissSafely() {
    try {
      dismiss();
    } catch (Exception e) {
    }
  }

  /**
   * Hides the spinner and shows the message with the given icon. The icon is tinted white in night
   * mode and black otherwise, using a filter from ColorFilterCache.
   */
  protected void showError(String error, @DrawableRes int resId) {
    progressBarWrapper.setVisibility(View.GONE);
    errorWrapper.setVisibility(View.VISIBLE);
    errorText.setText(error);
    errorIcon.setImageResource(resId);
    errorIcon.setColorFilter(ColorFilterCache.getFilter(NightHelper.isNightModeOn()
        ? Color.WHITE : Color.BLACK));
  }
}
