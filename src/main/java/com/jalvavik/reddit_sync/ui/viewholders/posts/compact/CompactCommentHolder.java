/*
 * Shows a comment as a card row with the post title, an author line and the processed body. create
 * chooses the layout by mode. The constructor flattens the card for modes 4 and 9 and routes link
 * taps in the body to the comments. bind fills the three texts each time the holder is reused.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import action.TextFormatter;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import app.link.LinkHelper;

import app.messages.MessageListView;

import model2.Thing;

public class CompactCommentHolder extends PostBaseViewHolder {

    @BindView(R.id.comment_row_content)
    ActiveTextView mContent;

    @BindView(R.id.comment_row_info)
    CustomTextView mInfo;

    @BindView(R.id.comment_row_title)
    CustomTextView mTitle;

    @BindView(R.id.comment_row_card)
    CustomCardView mCardView;

    protected MessageListView callback;

    /**
     * Modes 4 and 9 share the compact layout and mode 7 uses the smaller-card one; any other mode
     * throws, so callers may pass only these three.
     */
    public static CompactCommentHolder create(Context context, ViewGroup parent, MessageListView callback, int mode) {
        View v;

        switch (mode) {
            case 4:
            case 9:
                v = LayoutInflater.from(context).inflate(R.layout.holder_compact_comment, parent, false);
                break;
            case 7:
                v = LayoutInflater.from(context).inflate(R.layout.holder_smaller_card_comment, parent, false);
                break;
            default:
                throw new RuntimeException("Unsupported mode");
        }

        return new CompactCommentHolder(context, callback, v, mode);
    }

    public CompactCommentHolder(Context context, MessageListView callback, View view, int mode) {
        super(context, view, mode);

        this.callback = callback;

        // Mode 7 keeps the layout's own rounded corners and shadow.
        switch (mode) {
            case 4:
            case 9:
                mCardView.setRadius(0.0f);
                mCardView.setCardElevation(0.0f);
                break;
        }

        // A tap on a link in the body opens the comments just as a tap on the card does. The
        // long-click listener is empty, so long presses on links do nothing here.
        mContent.setLinkListeners(new ActiveTextView.LinkClickListener() {
            @Override
            public void onLinkClick() {
                CompactCommentHolder.this.callback.openComments(getExitSharedElements(), getData());
            }
        }, new ActiveTextView.LinkLongClickListener() {
            @Override
            public void onLinkLongClick() {
            }
        });
    }

    @Override
    public void bind(Thing post, int position) {
        // post must not be null, since its title is read straight after super.bind.
        super.bind(post, position);

        // Bind the title, info and description
        mTitle.setText(post.getTitle());
        mInfo.setText(TextFormatter.formatAuthorLine(context, mInfo, null, post, true));
        mContent.setContent(post.getBodyProcessed());
    }

    @OnClick
    protected void onCommentClicked() {
        callback.openComments(getExitSharedElements(), getData());
    }

    @OnClick
    protected void onTitleClicked() {
        // The path is relative: subreddit android and link id abc give /r/android/comments/abc,
        // which is passed to LinkHelper.openUrl.
        LinkHelper.openUrl(context, "/r/" + getData().getSubreddit() + "/comments/" + getData().getLinkId());
    }
}
