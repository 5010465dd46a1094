package app.messages;

import android.os.Bundle;

import app.state.SavedListState;

public interface ComposeView extends MessageListView
{
    void restoreDraft(Bundle arguments, int composeTypeMessages);

    /**
     * The arguments bundle is updated so the recipient survives recreation.
     */
    void setRecipient(Bundle arguments, String string, String username);

    void setComposeFields(Bundle arguments, String replyText, String subject1, String replyText2);

    /**
     * Returns a boolean result alongside setting the sending state.
     */
    boolean setSending(boolean subject);

    /**
     * Stores the current fields in the arguments so the draft can be restored later.
     */
    void saveDraft(Bundle arguments, String to, String body, String subject1);

    int getUiMode();

    /**
     * Asks for the next page; false when none was requested.
     */
    boolean isValid();

    String getSubject();

    String getRecipient();

    String getBody();

    SavedListState getAttachment();

    boolean isReply();

    void clear();

    void saveState(Bundle bundle);

    void loadArguments(Bundle arguments);

    void reload();

    void recoverFromError();

    void resetPresenter();
}
