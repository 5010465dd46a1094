/*
 * Connects ManageViewHolder's view fields to the views inside its row layout and clears them again
 * on unbind.
 */
package com.jalvavik.reddit_sync.sections.manage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class ManageViewHolder_ViewBinding implements Unbinder {
  private ManageViewHolder target;

  @UiThread
  public ManageViewHolder_ViewBinding(ManageViewHolder target, View source) {
    this.target = target;

    target.wrapper = Utils.findRequiredViewAsType(source, R.id.category_wrapper, "field 'wrapper'", RelativeLayout.class);
    target.innerWrapper = Utils.findRequiredViewAsType(source, R.id.category_inner_wrapper, "field 'innerWrapper'", RelativeLayout.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.category_grab, "field 'handle'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.category_text, "field 'text'", CustomTextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.category_info, "field 'subtext'", CustomTextView.class);
    // subColor is a plain View, so it is looked up without a type check.
    target.subColor = Utils.findRequiredView(source, R.id.category_color, "field 'subColor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageViewHolder target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.innerWrapper = null;
    target.handle = null;
    target.text = null;
    target.subtext = null;
    target.subColor = null;
  }
}
