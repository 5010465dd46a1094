/*
 * Connects UploadImageDialogFragment's views and click handlers for ButterKnife.bind. The
 * constructor assigns the camera button, preview, button wrapper and indicator fields, and
 * attaches debounced listeners that forward camera and gallery clicks to the fragment. unbind
 * nulls those fields, removes both listeners and clears the target, so a second call throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.buttons.upload.CameraButton;

public class UploadImageDialogFragment_ViewBinding implements Unbinder {
  private UploadImageDialogFragment target;

  private View cameraButtonView;

  private View galleryButtonView;

  @UiThread
  public UploadImageDialogFragment_ViewBinding(final UploadImageDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The camera button is both a field and a click target. It is looked up once and then cast to
    // CameraButton for the field, while the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.dialog_upload_image_button_camera, "field 'mCameraButton' and method 'onCameraButtonClicked'");
    target.mCameraButton = Utils.castView(view, R.id.dialog_upload_image_button_camera, "field 'mCameraButton'", CameraButton.class);
    cameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraButtonClicked();
      }
    });
    // Required lookups: if one of these views is missing, binding fails and onCreateDialog stops.
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.dialog_upload_image_preview, "field 'mPreview'", CustomImageView.class);
    target.mButtonWrapper = Utils.findRequiredViewAsType(source, R.id.dialog_upload_image_button_wrapper, "field 'mButtonWrapper'", LinearLayout.class);
    target.mImageIndicator = Utils.findRequiredViewAsType(source, R.id.dialog_upload_image_indicator, "field 'mImageIndicator'", ImageView.class);
    // The gallery button is bound only for its click, so no field holds it.
    view = Utils.findRequiredView(source, R.id.dialog_upload_image_button_gallery, "method 'onGalleryButtonClicked'");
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
    UploadImageDialogFragment target = this.target;
    // target is nulled by the first call, so this check makes unbind a one-time operation.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraButton = null;
    target.mPreview = null;
    target.mButtonWrapper = null;
    target.mImageIndicator = null;

    // Listeners are removed from the stored views so they no longer call into the fragment after
    // unbinding.
    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;
  }
}
