/*
 * Looks up the link fragment's four views by id in the inflated layout and assigns them to its
 * fields after the superclass binding has filled the inherited ones. Utils.findRequiredViewAsType
 * throws if an id is missing from the layout or the view found is not of the expected class, and
 * the message names the field.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import butterknife.internal.Utils;

public class PagerLinkFragment_ViewBinding extends AbstractPagerFragment_ViewBinding {
  private PagerLinkFragment target;

  @UiThread
  public PagerLinkFragment_ViewBinding(PagerLinkFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mArticleWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_article_wrapper, "field 'mArticleWrapper'", ScrollView.class);
    target.mArticleHeader = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_article_image, "field 'mArticleHeader'", CustomImageView.class);
    target.mArticleTitle = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_article_title, "field 'mArticleTitle'", CustomTextView.class);
    target.mArticleBody = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_article_body, "field 'mArticleBody'", CustomTextView.class);
  }
}
