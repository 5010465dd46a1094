/*
 * Attaches the self-text card's table view to the holder after the parent card binding has bound
 * the shared card views. Butter Knife throws if the layout has no view with that id.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.TableView;

public class CardSelftextHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
    private CardSelftextHolder target;

    @UiThread
    public CardSelftextHolder_ViewBinding(CardSelftextHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mTableView = Utils.findRequiredViewAsType(source, R.id.holder_card_tableview, "field 'mTableView'", TableView.class);
    }
}
