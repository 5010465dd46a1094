/*
 * Holds the views of a card ad row: the root card, a linear base, a frame container, a message
 * text and an indicator view.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;

/**
 * ViewHolder for card ads
 */

public class CardAdHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.holder_card_ad_container)
    FrameLayout mContainer;

    @BindView(R.id.holder_card_ad_message)
    TextView mMessage;

    @BindView(R.id.holder_card_ad_indicator)
    View mIndicator;

    @BindView(R.id.holder_card_ad_base)
    LinearLayout mWrapper;


    @BindView(R.id.holder_card_ad_root)
    CustomCardView mCardView;

    /**
     * The fields are only ever filled through CardAdHolder_ViewBinding.
     */
    protected CardAdHolder(View itemView) {
        // The constructor only hands itemView to RecyclerView.ViewHolder and looks up none of the
        // child views itself.
        super(itemView);
    }
}
