package com.jalvavik.reddit_sync.sections.manage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.binding.ViewFinder;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

/**
 * Fills the holder's bound fields from the inflated view; each lookup carries the field name for
 * its error message.
 */
public class ManageViewHolder_ViewBinding implements Unbinder {
  private ManageViewHolder target;

  @UiThread
  public ManageViewHolder_ViewBinding(ManageViewHolder target, View source) {
    this.target = target;

    target.wrapper = ViewFinder.findViewAsType(source, R.id.category_wrapper, "field 'wrapper'", RelativeLayout.class);
    target.innerWrapper = ViewFinder.findViewAsType(source, R.id.category_inner_wrapper, "field 'innerWrapper'", RelativeLayout.class);
    target.handle = ViewFinder.findViewAsType(source, R.id.category_grab, "field 'handle'", ImageView.class);
    target.text = ViewFinder.findViewAsType(source, R.id.category_text, "field 'text'", CustomTextView.class);
    target.subtext = ViewFinder.findViewAsType(source, R.id.category_info, "field 'subtext'", CustomTextView.class);
    // subColor is a plain View, so no type check is made.
    target.subColor = ViewFinder.findView(source, R.id.category_color, "field 'subColor'");
  }
}
