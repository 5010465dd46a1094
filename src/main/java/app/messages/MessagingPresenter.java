/*
 * Operations a messages screen calls on its presenter: loading and paging the message list,
 * switching mode through the arguments bundle, saving and restoring state, and acting on one
 * message.
 */
package app.messages;

import android.os.Bundle;

import java.util.ArrayList;

import flair.model.Message;

public interface MessagingPresenter extends BaseView
{
    ArrayList<Message> getMessages();

    void setMode(Bundle arguments, int mode);

    void editMessage(Message message);

    void loadMore(boolean refresh);

    int getMessageCount();

    void onItemClick(Message message);

    void compose();

    void openConversation(Message message);

    void markAsRead(Message message);

    void openProfile(Message message);

    void openSubreddit(Message message);

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void onResume();

    void retry();

    void reset();
}
