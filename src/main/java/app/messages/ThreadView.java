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

    void storeState(Bundle outState);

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

    void select(Thing comment);

    String getSubredditMods();

    void report(Thing comment);

    String getFilterSubNames();

    void hide(Thing comment);

    void resetList();

    String getPreviews();

    void share(Thing comment);

    String getDarkerDepth();

    void copy(Thing comment);

    void reply(Thing data);

    CommentFilter getUserFlair();

    void unsave(Thing comment);

    String getPostsMode();

    /**
     * Used to choose between save and unsave actions.
     */
    boolean isSaved(Thing thing);

    boolean isLoggedIn();

    void lock(Thing comment);

    boolean isAdmin();

    void distinguish(Thing comment);

    boolean isArchived();

    void approve(Thing comment);

    boolean isLocked();

    void ignore(Thing comment);

    String canFly();

    /**
     * Used to choose between hide and show actions for a thing.
     */
    boolean isHidden(Thing thing);

    boolean hideNsfw();
}
