package app.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.PostMoreFragment;

import app.messages.MessageListView;
import model2.Thing;

/**
 * Opens a post's "more" menu: the bottom sheet for the post in the given UI mode.
 */
public class PostMenus {

    public static void showPostMenu(Context context, int uiMode, MessageListView listener, View anchor, Thing post) {
        PostMoreFragment fragment = PostMoreFragment.newInstance(uiMode, post);
        fragment.setListener(listener);
        // The context must be an AppCompatActivity; any other context, such as the application's,
        // throws ClassCastException.
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), PostMoreFragment.TAG);
    }
}
