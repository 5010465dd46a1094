/*
 * Shows a post as a small card, with an optional thumbnail beside the text. bind keeps the bitmap
 * already shown when the new post's thumbnail address matches the old one; otherwise it takes
 * whatever the shared image manager has cached. onRecycled fetches a missing thumbnail, and its
 * callback draws the result only while the holder still shows a post with that address. reset
 * clears the bitmap and cancels the pending request.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import app.ui.ValueChecks;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

import app.common.AppLog;
import app.common.StringUtils2;

import app.image.ImageRequest;
import app.image.RequestListener;

import app.link.LinkHelper;

import app.messages.MessageListView;

import model2.Thing;

import org.apache.commons.lang3.ObjectUtils;

import app.Settings2;

import app.util.ContextUtils;
import app.util.DisplayUtils;

public class SmallCardHolder extends AbstractCardPostHolder {

    @BindView(R.id.holder_card_link_thumbnail)
    CustomImageView mLinkThumbnail;

    @BindView(R.id.holder_small_card_text_wrapper)
    LinearLayout mTextWrapper;

    /**
     * The smallCardsThumbnailAlignLeft setting picks the layout here, and bind reads it again to
     * choose which side to pad, so the two agree only while the setting is unchanged.
     */
    public static SmallCardHolder create(Context context, ViewGroup parent, MessageListView callback, int mode) {
        if (Settings2.getInstance().smallCardsThumbnailAlignLeft) {
            View v = LayoutInflater.from(context).inflate(R.layout.holder_small_card_thumbnail_left, parent, false);
            return new SmallCardHolder(context, callback, v, mode);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.holder_small_card_thumbnail_right, parent, false);
            return new SmallCardHolder(context, callback, v, mode);
        }
    }

    private SmallCardHolder(Context context, MessageListView callback, View v, int mode) {
        super(context, callback, v, mode);
    }

    @Override
    public void bind(Thing post, int position) {
        // If the thumbnail is the same, attempt to retain the old one
        boolean sameThumbnail = post != null && getData() != null && ObjectUtils.equals(post.getDisplayThumbnail(context), getData().getDisplayThumbnail(context));

        // sameThumbnail is computed first because getData() still returns the previous post until
        // super.bind replaces it.
        super.bind(post, position);

        // Set the thumbnail
        if (!StringUtils2.isEmptyText(getData().getDisplayThumbnail(context))) {
            mLinkThumbnail.setVisibility(View.VISIBLE);

            // The 68 dp padding goes on the side where the chosen layout puts the thumbnail, which
            // keeps the text clear of it.
            if (Settings2.getInstance().smallCardsThumbnailAlignLeft) {
                mTextWrapper.setPadding(DisplayUtils.dpToPx(68), 0, 0, 0);
            } else {
                mTextWrapper.setPadding(0, 0, DisplayUtils.dpToPx(68), 0);
            }

            // Reuses the drawn bitmap only when the address is unchanged and the bitmap has not
            // been recycled, since drawing a recycled bitmap throws.
            if (sameThumbnail && mLinkThumbnail.getBitmap() != null && !mLinkThumbnail.getBitmap().isRecycled()) {
                AppLog.logInfo("Skipped!");
                mLinkThumbnail.showBitmap(mLinkThumbnail.getBitmap(), getData().isAnyVisited(), false, false);
            } else {
                Bitmap bitmap = RedditApplication.imageManager.getBitmap(getData().getDisplayThumbnail(context));
                mLinkThumbnail.showBitmap(bitmap, getData().isAnyVisited(), false, false);
                // On a cache miss the view shows null for now; the download starts here only when
                // ValueChecks.isZeroOrOne(position) holds.
                if (bitmap == null && ValueChecks.isZeroOrOne(position)) {
                    onRecycled();
                }
            }
        } else {
            // Without a thumbnail the image leaves the layout and the padding drops to zero, so
            // the text uses the full width.
            mLinkThumbnail.setVisibility(View.GONE);
            mTextWrapper.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onRecycled() {
        if (mLinkThumbnail.getBitmap() != null) {
            return;
        }

        RedditApplication.imageManager.submitRequest(new ImageRequest("SmallCardHolder",
                getData().getDisplayThumbnail(context), true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // The result arrives later, when the screen may be destroyed or the holder
                // unbound, so both are checked before any view is touched.
                if (ContextUtils.isDestroyed(context)) {
                    return;
                }

                if (!isBound()) {
                    return;
                }

                // Draws only if the loaded address still matches the bound post and the bitmap is
                // usable and not the one already shown. The last argument is true here and false
                // in bind.
                if (url.equals(getData().getDisplayThumbnail(context))
                        && bitmap != null
                        && !bitmap.isRecycled()
                        && !bitmap.equals(mLinkThumbnail.getBitmap())) {
                    mLinkThumbnail.showBitmap(bitmap, getData().isAnyVisited(), false, true);
                }
            }
        }));
    }

    @OnClick
    protected void onPreviewClicked() {
        if (getViewType() == 100) {
            return;
        }

        mLinkThumbnail.cancelFadeIn();
        // postActions is used when set; otherwise LinkHelper opens the data field directly.
        if (postActions != null) {
            postActions.openLink(getEnterSharedElements(), getData());
        } else {
            LinkHelper.openLink(context, null, data);
        }
    }

    @OnLongClick
    protected boolean onImageLongClicked() {
        if (getViewType() == 100) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        mLinkThumbnail.cancelFadeIn();
        ImagePeekDialogFragment.show(context, getData());
        return true;
    }

    @Override
    public void reset() {
        super.reset();

        // With no bitmap shown there is nothing to clear or cancel.
        if (mLinkThumbnail.getBitmap() == null) {
            return;
        }

        mLinkThumbnail.cancelFadeIn();
        mLinkThumbnail.setImageBitmap(null);
        // Cancels using the address of the post still held by getData().
        RedditApplication.imageManager.cancelRequest(getData().getDisplayThumbnail(context));
    }

    @Nullable
    @Override
    public Pair<View, String>[] getExitSharedElements() {
        // No exit shared elements are offered.
        return null;
    }
}
