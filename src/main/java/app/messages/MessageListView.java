package app.messages;

import android.database.Cursor;
import android.support.v4.util.Pair;
import android.view.View;

import model2.Thing;

public interface MessageListView extends BaseView
{
    Cursor getCursor();

    void showMessage(Thing item);

    /**
     * The shared elements pair each view with its transition name for an animated open.
     */
    void showMessageWithTransition(Pair<View, String>[] sharedElements, Thing item);

    void selectMessage(Thing item);

    void selectMessageWithTransition(Pair<View, String>[] sharedElements, Thing item);

    /**
     * Reports whether the list currently shows any entries.
     */
    boolean hasItems();

    void refresh();
}
