/*
 * View holder for a comment shown as a card. The constructor applies the full-width styling and
 * makes taps on the comment text open the comment thread. bind fills the title, author line and
 * processed body from the bound Thing. A tap on the card also opens comments through postActions,
 * while a tap on the title opens the parent post's comments path through LinkHelper. create
 * inflates the layout, and CardCommentHolder_ViewBinding fills the fields.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.Settings2;
import app.UiSettings;
import app.link.LinkHelper;
import app.messages.MessageListView;

import action.TextFormatter;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import model2.Thing;

public class CardCommentHolder extends PostBaseViewHolder {
    /**
     * Used without a null check in both comment-opening paths, so a holder that can be tapped
     * needs a non-null value.
     */
    protected MessageListView postActions;

    public CardCommentHolder(Context context, MessageListView postActions, View view, int viewType) {
        super(context, view, viewType);
        this.postActions = postActions;

        boolean isTablet = this.context.getResources().getBoolean(R.bool.landscape);
        int weight = UiSettings.resolveMode(this.context, getViewType(), isTablet);

        // Same full-width tweak as the post card: with the setting on and weight 1, horizontal
        // padding and corner radius drop to zero.
        if (Settings2.getInstance().cardFullWidth && weight == 1) {
            mBase.setPadding(0, mBase.getPaddingTop(), 0, mBase.getPaddingBottom());
            mCardView.setRadius(0);
        }

        // Only a text-click listener is given, with null as the second argument. Text taps open
        // comments exactly as a card tap does.
        mContent.setClickListeners(new ActiveTextView.OnTextClickListener() {
            @Override
            public void onTextClick() {
                CardCommentHolder.this.postActions.openComments(getExitSharedElements(), getData());
            }
        }, null);
    }

    @BindView(R.id.comment_row_card)
    CustomCardView mCardView;

    @BindView(R.id.comment_row_title)
    CustomTextView mTitle;

    @BindView(R.id.comment_row_info)
    CustomTextView mInfo;

    @BindView(R.id.comment_row_content)
    ActiveTextView mContent;

    @BindView(R.id.comment_row_base)
    FrameLayout mBase;

    public static CardCommentHolder create(Context context, ViewGroup viewGroup, MessageListView postActions, int viewType) {
        // Inflated against viewGroup for layout params but not attached, so attaching is left to
        // the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_card_comment, viewGroup, false);
        return new CardCommentHolder(context, postActions, view, viewType);
    }

    @Override
    public void bind(final Thing data, final int position) {
        super.bind(data, position);

        mCardView.setTintColor(getLayoutId());

        mTitle.setText(getData().getTitle());
        mInfo.setText(TextFormatter.formatAuthorLine(context, mInfo, null, getData(), true));

        // The processed body is shown rather than the raw text.
        mContent.setContent(getData().getBodyProcessed());
    }

    @OnClick
    protected void onCommentClicked() {
        postActions.openComments(getExitSharedElements(), getData());
    }

    @OnClick
    protected void onTitleClicked() {
        // Builds a relative path from subreddit and link ID; subreddit "pics" and link ID "abc"
        // give /r/pics/comments/abc.
        LinkHelper.openUrl(context, "/r/" + getData().getSubreddit() + "/comments/" + getData().getLinkId());
    }
}
