/*
 * Connects PagerImageFragment's view fields and click handlers to an inflated view tree. After the
 * superclass binds the shared views, the constructor looks up each view by id, casts it to the
 * field's type and stores it on the target. The indicator and download views get click listeners
 * that call onIndicatorClicked and onDownloadClicked, and both views are kept in fields of the
 * binding.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;
import com.jalvavik.reddit_sync.ui.views.video.TextureVideoView;

public class PagerImageFragment_ViewBinding extends AbstractPagerFragment_ViewBinding {
  private PagerImageFragment target;

  private View indicatorView;

  private View downloadView;

  @UiThread
  public PagerImageFragment_ViewBinding(final PagerImageFragment target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is absent, while the two player lookups below are optional
    // and leave the field null.
    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_image, "field 'mImagePreview'", SubsamplingScaleImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_swipe_indicator, "field 'mIndicator' and method 'onIndicatorClicked'");
    target.mIndicator = Utils.castView(view, R.id.fragment_swipe_indicator, "field 'mIndicator'", ImageView.class);
    indicatorView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap on the
    // indicator starts its action once.
    indicatorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndicatorClicked();
      }
    });
    target.mImageProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_progress_bar, "field 'mImageProgressBar'", ImageProgressBar.class);
    target.mVideoView = Utils.findOptionalViewAsType(source, R.id.fragment_swipe_video_player, "field 'mVideoView'", CustomExoPlayerView.class);
    target.mLegacyVideoView = Utils.findOptionalViewAsType(source, R.id.fragment_swipe_video_player_legacy, "field 'mLegacyVideoView'", TextureVideoView.class);
    view = Utils.findRequiredView(source, R.id.fragment_swipe_download, "method 'onDownloadClicked'");
    downloadView = view;
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
  }
}
