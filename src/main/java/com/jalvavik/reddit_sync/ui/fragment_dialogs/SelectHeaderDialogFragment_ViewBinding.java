/*
 * Connects SelectHeaderDialogFragment's views and click handlers for ButterKnife.bind. The
 * constructor looks up the wrapper and preview by id and attaches debounced listeners that forward
 * the edit and gallery button clicks to the fragment. unbind clears those fields and listeners,
 * and a second call throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

public class SelectHeaderDialogFragment_ViewBinding implements Unbinder {
  private SelectHeaderDialogFragment target;

  /**
   * Kept so unbind can remove the click listener attached below.
   */
  private View editButtonView;

  private View galleryButtonView;

  @UiThread
  public SelectHeaderDialogFragment_ViewBinding(final SelectHeaderDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required. The description string names the field or method that needed the
    // view.
    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.dialog_select_header_wrapper, "field 'mWrapper'", RelativeLayout.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.dialog_select_image_preview, "field 'mPreview'", CustomImageView.class);
    view = Utils.findRequiredView(source, R.id.dialog_select_image_button_edit, "method 'onEditButtonClicked'");
    editButtonView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so
    // onEditButtonClicked runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_select_image_button_gallery, "method 'onGalleryButtonClicked'");
    galleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryButtonClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectHeaderDialogFragment target = this.target;
    // target is nulled by the first call, so this check makes unbind a one-time operation.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWrapper = null;
    target.mPreview = null;

    editButtonView.setOnClickListener(null);
    editButtonView = null;
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;
  }
}
