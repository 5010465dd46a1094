/*
 * Contract for a view that shows a cursor-backed list of things, with actions to hide, unhide,
 * open a link or open comments using shared-element pairs, plus empty check and refresh.
 */
package app.messages;

import android.database.Cursor;
import android.support.v4.util.Pair;
import android.view.View;

import model2.Thing;

public interface MessageListView extends BaseView
{
    Cursor getCursor();

    void hidePost(Thing item);

    void openLink(Pair<View, String>[] sharedElements, Thing item);

    void unhidePost(Thing item);

    void openComments(Pair<View, String>[] sharedElements, Thing item);

    /**
     * Reports whether the list currently shows no entries.
     */
    boolean isEmpty();

    void refresh();
}
