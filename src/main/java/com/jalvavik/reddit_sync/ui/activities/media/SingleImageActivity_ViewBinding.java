/*
 * Binds the two views declared in SingleImageActivity, the placeholder image and the fake floating
 * action button, looking each up by its id in the source view and casting it to the field's type.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.TransitionImageView;

public class SingleImageActivity_ViewBinding extends AbstractImageActivity_ViewBinding {
  private SingleImageActivity target;

  @UiThread
  public SingleImageActivity_ViewBinding(SingleImageActivity target, View source) {
    // The parent binding runs first, so the fields declared in AbstractImageActivity are set
    // before this class's own lookups.
    super(target, source);

    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.placeholder_image_preview, "field 'mImageView'", TransitionImageView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fake_fab, "field 'mFab'", CustomFloatingActionButton.class);
  }
}
