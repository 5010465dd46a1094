/*
 * Fills CardAdHolder's five view fields from a row view by resource id and clears them again on
 * unbind. Each required lookup throws IllegalStateException naming the field if the id is missing
 * or, for the typed lookups, if the view has the wrong class.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;

public class CardAdHolder_ViewBinding implements Unbinder {
    private CardAdHolder target;

    @UiThread
    public CardAdHolder_ViewBinding(CardAdHolder target, View source) {
        this.target = target;

        target.mWrapper = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_base, "field 'mWrapper'", LinearLayout.class);
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_root, "field 'mCardView'", CustomCardView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_container, "field 'mContainer'", FrameLayout.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_message, "field 'mMessage'", TextView.class);
        // mIndicator is declared as a plain View, so the untyped lookup is enough here.
        target.mIndicator = Utils.findRequiredView(source, R.id.holder_card_ad_indicator, "field 'mIndicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CardAdHolder target = this.target;
        // unbind works once: target is cleared before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWrapper = null;
        target.mCardView = null;
        target.mContainer = null;
        target.mMessage = null;
        target.mIndicator = null;
    }
}
