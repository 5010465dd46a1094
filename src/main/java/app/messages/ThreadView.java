package app.messages;

import android.os.Bundle;

import app.comments.CommentFilter;

import model2.Thing;

public interface ThreadView extends MessageListView
{
    /**
     * The second argument is text for the case when the shown thing has been deleted.
     */
    void setArgument(Bundle bundle, String onThingDeleted);

    void setSelected(Thing thing, boolean selected);

    void setTitle2(String onThingDeletedMessage);

    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);

    void onSaveState(Bundle outState);

    void restoreState(Bundle args);

    void viewAllComments(Bundle args);

    void refresh2();

    void reload();

    /**
     * Marks one thing for emphasis without changing the current selection.
     */
    void highlight(Thing thing);

    void expand(Thing thing);

    /**
     * Tells whether the thing's children are currently shown.
     */
    boolean isExpanded(Thing thing);

    void collapse(Thing thing);

    void upvote(Thing thing);

    void downvote(Thing thing);

    void clearVote(Thing thing);

    void save(Thing thing);

    Thing getSelectedItem();

    void upvote2(Thing comment);

    String getAuthor();

    void clearVote2(Thing comment);

    String getSubreddit();

    void hide(Thing comment);

    void resetPresenter();

    String getPermalink();

    void share(Thing comment);

    String getDomain();

    void expandTree2(Thing comment);

    void reply(Thing data);

    CommentFilter getUserFlair();

    void unsave(Thing comment);

    String getLinkUrl();

    /**
     * Used to choose between save and unsave actions.
     */
    boolean isSaved(Thing thing);

    boolean isLoggedIn();

    void lock(Thing comment);

    boolean isAdmin();

    void distinguish(Thing comment);

    boolean isArchived();

    void approve();

    void toggleInboxReplies(Thing comment);

    boolean isLocked();

    void ignore(Thing comment);

    String getId();

    /**
     * Used to choose between hide and show actions for a thing.
     */
    boolean isHidden(Thing thing);

    boolean isStickied();
}
