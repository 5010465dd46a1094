/*
 * Butter Knife binding that finds each view of the image peek dialog layout by id and assigns it
 * to the matching field of the fragment, then nulls those fields again on unbind. The constructor
 * binds once against the inflated root, and unbind clears the stored target before the fields, so
 * a second unbind throws instead of running twice.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExternalButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;
import com.jalvavik.reddit_sync.ui.views.video.TextureVideoView;

public class ImagePeekDialogFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind; null afterwards marks the binding as already cleared.
     */
    private ImagePeekDialogFragment target;

    @UiThread
    public ImagePeekDialogFragment_ViewBinding(ImagePeekDialogFragment target, View source) {
        this.target = target;

        // Required lookups throw at bind time if the id is missing from the layout or the view has
        // a different type.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_root, "field 'mRootView'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_image, "field 'mImageView'", ImageView.class);
        // The two video views are optional lookups, so either field may stay null when the
        // inflated layout lacks that id, and the fragment must check before use.
        target.mVideoView = Utils.findOptionalViewAsType(source, R.id.dialog_fragment_image_preview_video, "field 'mVideoView'", CustomExoPlayerView.class);
        target.mVideoViewLegacy = Utils.findOptionalViewAsType(source, R.id.dialog_fragment_image_preview_video_legacy, "field 'mVideoViewLegacy'", TextureVideoView.class);
        target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_error, "field 'mErrorMessage'", TextView.class);
        target.mImageGrid = Utils.findRequiredViewAsType(source, R.id.image_grid, "field 'mImageGrid'", GridView.class);
        target.mPeekOptionsWrapper = Utils.findRequiredViewAsType(source, R.id.peek_options, "field 'mPeekOptionsWrapper'", LinearLayout.class);
        target.mExternalButton = Utils.findRequiredViewAsType(source, R.id.peek_external, "field 'mExternalButton'", ExternalButton.class);
        target.mShareButton = Utils.findRequiredViewAsType(source, R.id.peek_share, "field 'mShareButton'", ShareButton.class);
        target.mCopyButton = Utils.findRequiredViewAsType(source, R.id.peek_copy, "field 'mCopyButton'", CopyButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePeekDialogFragment target = this.target;
        // Unbinding twice fails loudly here rather than silently nulling fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mProgressBar = null;
        target.mImageView = null;
        target.mVideoView = null;
        target.mVideoViewLegacy = null;
        target.mErrorMessage = null;
        target.mImageGrid = null;
        target.mPeekOptionsWrapper = null;
        target.mExternalButton = null;
        target.mShareButton = null;
        target.mCopyButton = null;
    }
}
