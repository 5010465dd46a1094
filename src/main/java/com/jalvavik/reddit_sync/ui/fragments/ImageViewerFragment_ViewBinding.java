/*
 * Binds an ImageViewerFragment to the views of its image viewer layout: the image surfaces, error
 * and debug messages, the progress bar, a bottom sheet with link, description and actions, and the
 * gif playback controls. The constructor resolves each id against source and assigns the typed
 * views to the fragment's fields. It also attaches debounced click listeners that forward to the
 * fragment's handler methods, and stores the views that receive listeners in this binding. unbind
 * reverses both steps once, clearing the fragment's fields and detaching the listeners, and throws
 * if called again.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.drag.CustomPhotoViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.drag.SubsamplingViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewerFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private ImageViewerFragment target;

  /**
   * Each of these view fields exists so unbind can remove the listener set on it. They are held
   * whether or not the fragment also keeps the same view as a typed field.
   */
  private View gifHdButtonView;

  private View gifBackButtonView;

  private View gifVolumeButtonView;

  private View gifButtonView;

  private View peekAreaButtonView;

  private View speedMinusView;

  private View speedPlusView;

  private View openCommentsView;

  private View openExternallyView;

  private View copyUrlView;

  private View shareUrlView;

  private View linkSearchView;

  private View saveButtonView;

  private View altDownloadButtonView;

  /**
   * Takes the fragment and the root of its inflated layout. Every lookup is required, so a layout
   * that lacks any of these ids makes the constructor throw, with the quoted field or method name
   * in the message.
   */
  @UiThread
  public ImageViewerFragment_ViewBinding(final ImageViewerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts. A view whose class differs from the one given
    // here fails during binding rather than at first use.
    target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    target.mImageContent = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'mImageContent'", RelativeLayout.class);
    // Both image surfaces are bound here, so the layout must contain both ids.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", CustomPhotoViewVerticalDragLayout.class);
    target.mSubsamplingImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_image_view, "field 'mSubsamplingImageView'", SubsamplingViewVerticalDragLayout.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.image_error_message, "field 'mErrorMessage'", TextView.class);
    target.mErrorButton = Utils.findRequiredViewAsType(source, R.id.image_error_open_button, "field 'mErrorButton'", Button.class);
    target.mDebugLogMessage = Utils.findRequiredViewAsType(source, R.id.image_debug_log_message, "field 'mDebugLogMessage'", CustomTextView.class);
    target.mErrorMessageWrapper = Utils.findRequiredViewAsType(source, R.id.image_error_message_wrapper, "field 'mErrorMessageWrapper'", LinearLayout.class);
    target.mImageProgressBar = Utils.findRequiredViewAsType(source, R.id.image_progress_bar, "field 'mImageProgressBar'", ImageProgressBar.class);
    target.mOptionsButton = Utils.findRequiredViewAsType(source, R.id.image_options_button, "field 'mOptionsButton'", AppCompatImageView.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.image_bottomsheet, "field 'mBottomSheet'", LinearLayout.class);
    target.mBottomSheetPeekArea = Utils.findRequiredViewAsType(source, R.id.image_bottomsheet_peek_area, "field 'mBottomSheetPeekArea'", RelativeLayout.class);
    target.mBottomSheetContent = Utils.findRequiredViewAsType(source, R.id.image_bottomsheet_content, "field 'mBottomSheetContent'", LinearLayout.class);
    target.mBottomSheetTitle = Utils.findRequiredViewAsType(source, R.id.image_options_title, "field 'mBottomSheetTitle'", TextView.class);
    target.mBottomSheetDescription = Utils.findRequiredViewAsType(source, R.id.image_options_description, "field 'mBottomSheetDescription'", ActiveTextView.class);
    target.mBottomSheetScrollView = Utils.findRequiredViewAsType(source, R.id.image_options_nested, "field 'mBottomSheetScrollView'", NestedScrollView.class);
    // These two lookups skip the type check and store a plain View, so a widget of any class with
    // this id is accepted.
    target.mBottomSheetPadding = Utils.findRequiredView(source, R.id.image_bottomsheet_padding, "field 'mBottomSheetPadding'");
    target.mBottomSheetTextButton = Utils.findRequiredView(source, R.id.image_options_text_button, "field 'mBottomSheetTextButton'");
    target.mBottomSheetLinkTextView = Utils.findRequiredViewAsType(source, R.id.image_link, "field 'mBottomSheetLinkTextView'", CustomTextView.class);
    // When a view is both a field and a click target, it is looked up once with findRequiredView.
    // castView then checks its type before the field is assigned, and the same untyped reference
    // is kept for unbind.
    view = Utils.findRequiredView(source, R.id.image_hd, "field 'mGifHdButton' and method 'onGifHdButtonClicked'");
    target.mGifHdButton = Utils.castView(view, R.id.image_hd, "field 'mGifHdButton'", AppCompatImageView.class);
    gifHdButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGifHdButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_gif_back, "field 'mGifBackButton' and method 'onGifBackButtonClicked'");
    target.mGifBackButton = Utils.castView(view, R.id.image_gif_back, "field 'mGifBackButton'", AppCompatImageView.class);
    gifBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGifBackButtonClicked();
      }
    });
    // The volume and gif controls pass the clicked view to their handlers, while the HD and back
    // buttons call handlers that take no arguments.
    view = Utils.findRequiredView(source, R.id.image_gif_volume, "field 'mGifVolumeButton' and method 'onVolumeButtonClicked'");
    target.mGifVolumeButton = Utils.castView(view, R.id.image_gif_volume, "field 'mGifVolumeButton'", AppCompatImageView.class);
    gifVolumeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVolumeButtonClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_gif_controls, "field 'mGifButton' and method 'onGifButtonClicked'");
    target.mGifButton = Utils.castView(view, R.id.image_gif_controls, "field 'mGifButton'", AppCompatImageView.class);
    gifButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGifButtonClicked(view);
      }
    });
    // The gif time, size label, seek bar and its wrapper get fields but no listeners from this
    // binding.
    target.mGifTime = Utils.findRequiredViewAsType(source, R.id.image_gif_time, "field 'mGifTime'", TextView.class);
    target.mImageSize = Utils.findRequiredViewAsType(source, R.id.image_size, "field 'mImageSize'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.image_gif_seek, "field 'mSeekBar'", SeekBar.class);
    target.mSeekBarWrapper = Utils.findRequiredViewAsType(source, R.id.image_gif_seek_wrapper, "field 'mSeekBarWrapper'", FrameLayout.class);
    // Wrappers are stored as plain View, again without a type check.
    target.mDebugWrapper = Utils.findRequiredView(source, R.id.image_options_debug_wrapper, "field 'mDebugWrapper'");
    target.mDescriptionWrapper = Utils.findRequiredView(source, R.id.image_options_description_wrapper, "field 'mDescriptionWrapper'");
    target.mGifSpeedWrapper = Utils.findRequiredView(source, R.id.gif_speed_wrapper, "field 'mGifSpeedWrapper'");
    target.mGifSpeedLabel = Utils.findRequiredViewAsType(source, R.id.gif_speed_label, "field 'mGifSpeedLabel'", TextView.class);
    // From here on the views are bound for clicks only. The fragment has no field for them, so the
    // references held here are the only ones used to detach their listeners.
    view = Utils.findRequiredView(source, R.id.image_bottomsheet_peek_area_button, "method 'onPeekAreaClicked'");
    peekAreaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPeekAreaClicked();
      }
    });
    // Debouncing applies here as well, so very fast repeated taps on minus or plus can collapse
    // into a single handler call.
    view = Utils.findRequiredView(source, R.id.gif_speed_minus, "method 'onSpeedMinusClicked'");
    speedMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSpeedMinusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_speed_plus, "method 'onSpeedPlusClicked'");
    speedPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSpeedPlusClicked();
      }
    });
    // The action entries for comments, external open, copy and share each forward a click to a
    // handler that takes no arguments.
    view = Utils.findRequiredView(source, R.id.image_action_comments, "method 'onOpenComments'");
    openCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOpenComments();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_action_external, "method 'onOpenExternally'");
    openExternallyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOpenExternally();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_action_copy, "method 'onCopyUrl'");
    copyUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCopyUrl();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_action_share, "method 'onShareUrl'");
    shareUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShareUrl();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_link_search, "method 'onSearchClicked'");
    linkSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchClicked();
      }
    });
    // The save action and the alternate download button both call onSaveImage, so the two entry
    // points share one save path.
    view = Utils.findRequiredView(source, R.id.image_action_save, "method 'onSaveImage'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSaveImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_options_alt_download_button, "method 'onSaveImage'");
    altDownloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSaveImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is cleared. The rest of the method can still
    // reach the fragment, while a repeat call already sees null and throws.
    ImageViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, including the plain View wrappers, so
    // the fragment keeps no view of the released layout.
    target.mCoordinator = null;
    target.mImageContent = null;
    target.mImageView = null;
    target.mSubsamplingImageView = null;
    target.mErrorMessage = null;
    target.mErrorButton = null;
    target.mDebugLogMessage = null;
    target.mErrorMessageWrapper = null;
    target.mImageProgressBar = null;
    target.mOptionsButton = null;
    target.mBottomSheet = null;
    target.mBottomSheetPeekArea = null;
    target.mBottomSheetContent = null;
    target.mBottomSheetTitle = null;
    target.mBottomSheetDescription = null;
    target.mBottomSheetScrollView = null;
    target.mBottomSheetPadding = null;
    target.mBottomSheetTextButton = null;
    target.mBottomSheetLinkTextView = null;
    target.mGifHdButton = null;
    target.mGifBackButton = null;
    target.mGifVolumeButton = null;
    target.mGifButton = null;
    target.mGifTime = null;
    target.mImageSize = null;
    target.mSeekBar = null;
    target.mSeekBarWrapper = null;
    target.mDebugWrapper = null;
    target.mDescriptionWrapper = null;
    target.mGifSpeedWrapper = null;
    target.mGifSpeedLabel = null;

    // Only click listeners need clearing in this binding, since none of these views was given a
    // long-click listener. Each reference is nulled right after, so the binding itself holds no
    // views.
    gifHdButtonView.setOnClickListener(null);
    gifHdButtonView = null;
    gifBackButtonView.setOnClickListener(null);
    gifBackButtonView = null;
    gifVolumeButtonView.setOnClickListener(null);
    gifVolumeButtonView = null;
    gifButtonView.setOnClickListener(null);
    gifButtonView = null;
    peekAreaButtonView.setOnClickListener(null);
    peekAreaButtonView = null;
    speedMinusView.setOnClickListener(null);
    speedMinusView = null;
    speedPlusView.setOnClickListener(null);
    speedPlusView = null;
    openCommentsView.setOnClickListener(null);
    openCommentsView = null;
    openExternallyView.setOnClickListener(null);
    openExternallyView = null;
    copyUrlView.setOnClickListener(null);
    copyUrlView = null;
    shareUrlView.setOnClickListener(null);
    shareUrlView = null;
    linkSearchView.setOnClickListener(null);
    linkSearchView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    // Any listener-bearing view added to the constructor needs a matching pair of lines here, or
    // it will keep calling the fragment after unbind.
    altDownloadButtonView.setOnClickListener(null);
    altDownloadButtonView = null;
  }
}
