package app.messages;

import android.os.Bundle;

import app.comments.CommentFilter;

import model2.Thing;

public interface ThreadView extends MessageListView
{
    /**
     * Stores the new sort in the arguments (under "access") and reloads the thread with it.
     */
    void changeSort(Bundle args, String sort);

    void setSelected(Thing thing, boolean animate);

    void search(String query);

    void load(boolean refresh);

    void clearSelection(boolean animate);

    void onSaveState(Bundle outState);

    void restoreState(Bundle args);

    void viewAllComments(Bundle args);

    void resetAndReload();

    void reload();

    /**
     * A tap on a comment: in search mode it returns the comment to the caller; otherwise it selects
     * or deselects it, or collapses it when tapToCollapse is on.
     */
    void onCommentClick(Thing thing);

    void onCommentLongClick(Thing thing);

    /**
     * Tells whether the thing is the selected comment, whose actions are shown.
     */
    boolean isSelected(Thing thing);

    void loadMore(Thing thing);

    void shareComment(Thing thing);

    void openExternally(Thing thing);

    void showCopyDialog(Thing thing);

    void copyText(Thing thing);

    Thing getPost();

    void showParent(Thing comment);

    String getPostId();

    void goToTopLevel(Thing comment);

    String getCommentId();

    void report(Thing comment);

    void resetPresenter();

    String getRefreshedText();

    void copyLink(Thing comment);

    String getNewCommentSuffix();

    void continueThread(Thing comment);

    void toggleSave(Thing data);

    CommentFilter getCommentTree();

    void delete(Thing comment);

    String getThreadKey();

    /**
     * Tells whether the current user wrote the comment; used to offer delete, edit, inbox replies
     * and distinguish.
     */
    boolean isOwnComment(Thing thing);

    boolean isNoParticipation();

    void toggleDistinguish(Thing comment);

    boolean isArchived();

    void replyToComment(Thing comment);

    boolean isLocked();

    void replyToPost();

    void toggleInboxReplies(Thing comment);

    boolean isContestMode();

    void editComment(Thing comment);

    String getSearchQuery();

    /**
     * Tells whether a "more" or "continue thread" request for this row is under way.
     */
    boolean isLoadingMore(Thing thing);

    boolean isSearch();
}
