/*
 * Binds a link post into a card row that shows its domain, URL and a thumbnail. bind fills the
 * text fields and takes the thumbnail from imageManager's cache unless the same thumbnail is
 * already displayed. On a miss at positions where ValueChecks.isZeroOrOne holds, bind calls
 * onRecycled, which submits one request and fades the result in if the holder still shows that
 * thumbnail. Tapping the link wrapper opens the link, long-pressing shows a peek dialog, and reset
 * clears the thumbnail.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.UiSettings;
import app.common.AppLog;
import app.common.StringUtils2;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.messages.MessageListView;
import app.ui.ValueChecks;
import app.util.ContextUtils;
import app.util.TransitionHelper;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.peek.PeekingLinearLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import model2.Thing;

public class CardLinkHolder extends AbstractCardPostHolder {
    @BindView(R.id.holder_card_link_thumbnail)
    CustomImageView mLinkThumbnail;

    @BindView(R.id.holder_card_link_domain)
    CustomTextView mDomainTextView;

    @BindView(R.id.holder_card_link_url)
    CustomTextView mUrlTextView;

    @BindView(R.id.holder_card_link_wrapper)
    PeekingLinearLayout mLinkWrapper;

    /**
     * Accepts only card view types; any other type throws IllegalArgumentException.
     */
    public static CardLinkHolder create(Context context, ViewGroup parent, MessageListView postActions, int viewType) {
        if (UiSettings.isCardMode(viewType)) {
            View view = LayoutInflater.from(context).inflate(R.layout.holder_card_link, parent, false);
            return new CardLinkHolder(context, postActions, view, viewType);
        } else {
            throw new IllegalArgumentException("This ViewHolder is not compatible with the current UI mode!");
        }
    }

    private CardLinkHolder(Context context, MessageListView postActions, View itemView, int viewType) {
        super(context, postActions, itemView, viewType);

        // View type 6 enables the thumbnail's error tint.
        if (getViewType() == 6) {
            mLinkThumbnail.setShowErrorTint(true);
        }
    }

    /**
     * didNeedReload becomes true only when both the current and the incoming item have a non-empty
     * display thumbnail and the two strings are equal. In that case the cache lookup is skipped,
     * as long as a bitmap is on screen. An empty thumbnail on either side always forces the
     * lookup.
     */
    @Override
    public void bind(Thing data, int position) {
        super.bind(data, position);

        // Do we even need to reload the image?
        boolean didNeedReload = false;

        // Ensure we're the same link
        if (data != null && getData() != null) {
            // Check thumbnail
            if(!StringUtils2.isEmptyText(getData().getDisplayThumbnail(context)) && !StringUtils2.isEmptyText(data.getDisplayThumbnail(context))) {
                if(getData().getDisplayThumbnail(context).equals(data.getDisplayThumbnail(context))) {
                    didNeedReload = true;
                }
            }
        }

        mDomainTextView.setText(getData().getDomain());
        mUrlTextView.setText(getData().getUrl());

        // Only load correct thumbnails
        if(!didNeedReload || mLinkThumbnail.getBitmap() == null) {
            // Try to get the bitmap
            Bitmap bitmap = RedditApplication.imageManager.getBitmap(getData().getDisplayThumbnail(context));

            // Load it
            mLinkThumbnail.showBitmap(bitmap, getData().isAnyVisited(), false, false);

            // If it's null try to load it
            if(bitmap == null && ValueChecks.isZeroOrOne(position)) {
                // bind itself starts a load only at positions for which ValueChecks.isZeroOrOne
                // holds.
                onRecycled();
            }
        }
    }

    /**
     * Skips when a thumbnail is already displayed. The listener runs later, so it rechecks that
     * the holder is bound and the activity alive. It then shows the bitmap only if the key still
     * equals the current display thumbnail and the bitmap is usable and differs from the one
     * shown.
     */
    @Override
    public void onRecycled() {
        // If we have a bitmap no need to reload
        if(mLinkThumbnail.getBitmap() != null) {
            return;
        }

        // Small thumbnail request
        ImageRequest request = new ImageRequest("CardLinkHolder", getData().getDisplayThumbnail(context), true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String key, Bitmap bitmap) {
                // View was removed
                if(!isBound()) {
                    AppLog.logInfo("Was removed thumbnail!");
                    return;
                }

                // Activity is gone
                if(ContextUtils.isDestroyed(context)) {
                    return;
                }

                // Ideally retain existing bitmap
                if(key.equals(getData().getDisplayThumbnail(context)) && bitmap != null && !bitmap.isRecycled() && !bitmap.equals(mLinkThumbnail.getBitmap())) {
                    // Fade in the smaller thumbnail
                    mLinkThumbnail.showBitmap(bitmap, getData().isAnyVisited(), false, true);
                }
            }
        });

        // Load the image
        RedditApplication.imageManager.submitRequest(request);
    }

    /**
     * Unlike the long-press handler, taps are handled for every view type, including 100.
     */
    @OnClick
    protected void onLinkClicked() {
        // Hide the emerging bitmap
        mLinkThumbnail.cancelFadeIn();

        // Handle the click
        postActions.openLink(getEnterSharedElements(), getData());
    }

    @OnLongClick
    protected boolean onImageLongClicked() {
        // Long clicks are ignored for this view type
        if(getViewType() == 100) {
            return false;
        }

        // Hide the emerging bitmap
        mLinkThumbnail.cancelFadeIn();

        // Show the peek dialog
        ImagePeekDialogFragment.show(context, getData());

        // Consume it
        return true;
    }

    /**
     * Exit transitions share only the card view, on every API level.
     */
    @Override
    public Pair<View, String>[] getExitSharedElements() {
        return TransitionHelper.createSharedElementPairs(context, mCardView);
    }

    /**
     * Clears the thumbnail on every reset, whether or not one was shown; unlike the image holder,
     * no bitmap is released from imageManager here.
     */
    @Override
    public void reset() {
        super.reset();

        // Hide pending image loads
        mLinkThumbnail.cancelFadeIn();

        // Hide image
        mLinkThumbnail.setImageBitmap(null);
    }
}
