/*
 * Shows one subreddit as a card whose taps open that subreddit. The constructor binds the views,
 * picks the card style once from settings and screen orientation, and sets description link taps.
 * setData() fills the name, description and reader count for each item.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.Settings2;
import app.UiSettings;
import app.common.StringUtils2;
import app.link.LinkHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;

import model2.Thing;

public class SubredditHolder extends PostBaseViewHolder {
  @BindView(R.id.holder_subreddit_base)
  LinearLayout mBaseView;

  @BindView(R.id.holder_subreddit_title)
  CustomTextView mSubTextView;

  @BindView(R.id.holder_subreddit_desc)
  ActiveTextView mDescTextView;

  @BindView(R.id.holder_subreddit_card)
  CustomCardView mCardView;

  public static SubredditHolder create(Context context, ViewGroup viewGroup) {
    return new SubredditHolder(context, LayoutInflater.from(context).inflate(R.layout.holder_subreddit, viewGroup, false));
  }

  private SubredditHolder(Context context, View view) {
    super(context, view, 6);
    ButterKnife.bind(this, view);

    boolean landscape = this.context.getResources().getBoolean(R.bool.landscape);
    int mode = UiSettings.resolveMode(this.context, getViewType(), landscape);

    // Decided once per holder, so a later settings change affects only new holders. In this case
    // horizontal padding is removed, vertical padding is kept and the card corners are squared.
    if (Settings2.getInstance().cardFullWidth && mode == 1) {
      mBaseView.setPadding(0, mBaseView.getPaddingTop(), 0, mBaseView.getPaddingBottom());
      mCardView.setRadius(0);
    }

    // A link tap in the description opens the subreddit itself; no long-click listener is set.
    mDescTextView.setLinkListeners(new ActiveTextView.LinkClickListener() {
      @Override
      public void onLinkClick() {
        LinkHelper.openUrl(SubredditHolder.this.context, "/r/" + getData().getSubreddit());
      }
    }, null);
  }

  public void setData(Thing thing) {
    super.bind(thing, 0);

    mSubTextView.setText(thing.getSubreddit());
    // With no author text, the title is used; otherwise the author text is set as content. Either
    // way a reader line follows: for example, getLikes() of 1200 adds "1200 readers".
    if (StringUtils2.isEmptyText(thing.getAuthor())) {
      mDescTextView.setText(thing.getTitle() + "\n" + thing.getLikes() + " readers");
    } else {
      mDescTextView.setContent(thing.getAuthor());
      mDescTextView.append("\n" + thing.getLikes() + " readers");
    }

    mCardView.setSelectedState(thing.shouldHideNsfw(context));
  }

  @OnClick
  public void onSubClicked() {
    LinkHelper.openUrl(context, "/r/" + getData().getSubreddit());
  }
}
