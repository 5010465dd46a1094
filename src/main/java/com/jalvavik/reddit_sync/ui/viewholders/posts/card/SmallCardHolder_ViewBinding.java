/*
 * Adds the small card's thumbnail and text wrapper to the card binding. One lookup of the
 * thumbnail serves its field, its click handler and its long-click handler.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

public class SmallCardHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
    private SmallCardHolder target;

    private View linkThumbnailView;

    @UiThread
    public SmallCardHolder_ViewBinding(final SmallCardHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail', method 'onPreviewClicked', and method 'onImageLongClicked'");
        target.mLinkThumbnail = Utils.castView(view, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail'", CustomImageView.class);
        linkThumbnailView = view;
        // DebouncingOnClickListener drops taps that follow too closely, so a quick double tap
        // opens the link once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreviewClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The holder's result is returned as is, so false from it leaves the long press
                // unconsumed.
                return target.onImageLongClicked();
            }
        });

        target.mTextWrapper = Utils.findRequiredViewAsType(source, R.id.holder_small_card_text_wrapper, "field 'mTextWrapper'", LinearLayout.class);
    }
}
