/*
 * Drives CommentsActivity for post p005 against a StandIn server started before each test, with
 * AccountSession logged in as sample_user. open() builds the activity and blocks until a known
 * comment body is on screen. The tests then act through the fragment's presenter, VoteUpdater, or
 * the dialogs these open. await() polls conditions while advancing the main looper; the conditions
 * read the presenter's cursor through row() and the server's current JSON through onStandIn(). The
 * text helpers walk the view tree, and the JSON find walks a parsed reply for an object by id.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.AccountSession;
import app.Settings2;
import action.VoteUpdater;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.WikiActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ParentCommentFragment;
import com.jalvavik.reddit_sync.ui.views.EditorView;
import com.jalvavik.reddit_sync.ui.views.TableView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import model2.Thing;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import redditapi.StandIn;

/**
 * The comments screen against the reddit stand-in: the thread of p005 (c001 with a nested reply,
 * c004, and a "more" row standing for c005 and c006).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough to lay out the whole thread
public class CommentsFragmentTest {
    /**
     * A fresh server for each test; onStandIn reads from it, and the retry test stops its server
     * mid-test.
     */
    private StandIn standIn;
    private Context context;

    @Before
    public void start() throws Exception {
        standIn = StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // The session is set before any activity is built, so every request in the test goes out
        // as sample_user.
        AccountSession.getInstance().updateSession("sample_user", "refresh", new String[]{"androiddev"}, new String[0], true);
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void commentsOfAPostShowInTheList() {
        CommentsFragment fragment = open();
        assertTrue(texts(fragment.getView()).contains("Thanks, that worked."));
        assertTrue(texts(fragment.getView()).contains("View more (2)"));
        assertTrue(texts(fragment.getView()).toString().contains("kitten_fan")); // a comment row shows its author
        // A comment's buttons sit in its action bar, which shows only once the comment is expanded
        View row = (View) find(fragment.getView(), "Run the main looper after you set the adapter, the layout pass needs it.").getParent();
        // The row is the parent of the comment's text view; its upvote button exists but is hidden
        // while the comment is collapsed.
        assertFalse(row.findViewById(R.id.comment_actions_upvote).isShown());
        // Each level stands further right: c003 answers c002, which answers c001
        int[] top = new int[2], nested = new int[2];
        // Compares x positions in window coordinates, so a nested reply must start further right
        // than its ancestor.
        find(fragment.getView(), "Run the main looper after you set the adapter, the layout pass needs it.").getLocationInWindow(top);
        find(fragment.getView(), "Glad it helped!").getLocationInWindow(nested);
        assertTrue(nested[0] > top[0]);
    }

    @Test
    public void loadMoreAddsTheHiddenComments() {
        final CommentsFragment fragment = open();
        // Tapping the "more" row triggers a load; await then waits until both ids are in the
        // cursor and the first body is drawn.
        find(fragment.getView(), "View more (2)").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both hidden replies are rows of the list now, and the first of them shows
                return row(fragment, "c005") != null && row(fragment, "c006") != null
                        && texts(fragment.getView()).contains("A LinearLayoutManager is needed too, or nothing binds.");
            }
        });
    }

    @Test
    public void voteAndReplyReachTheStandInAndShowOnTheNextRead() {
        final CommentsFragment fragment = open();
        Thing c001 = row(fragment, "c001");
        VoteUpdater.vote(fragment.getActivity(), 1, c001, 1);

        // Reply through the presenter's reply action and the edit dialog it opens
        fragment.presenter.replyToComment(c001);
        // The second VoteUpdater argument is 1 for comment rows here and 0 in the post-vote test;
        // editor() then idles the looper so the reply dialog is attached.
        EditFragment edit = editor(fragment);
        StandIn.find(edit.getView(), EditorView.class).setEditorText("Same here.");
        // Submits the text typed into the EditorView; await below waits for the posted reply to
        // appear in the list.
        edit.onDoneButtonClicked();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(fragment.getView()).contains("Same here.");
            }
        });
        // The reply stands directly below the comment it answers
        Cursor cursor = fragment.presenter.getCursor();
        // Scans the cursor for c001's position, so the check below can require the reply at the
        // very next position, directly below its parent.
        int parent = 0;
        while (!"c001".equals(Thing.fromCursorAt(cursor, parent).getId())) {
            parent++;
        }
        assertEquals("Same here.", Thing.fromCursorAt(cursor, parent + 1).getBodyRaw());

        // The next read comes from the stand-in: it recorded both
        fragment.refreshComments();
        // A fresh read after refreshComments must show both the vote and the reply, proving the
        // server kept them and the cursor isn't just holding local state.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Thing c = row(fragment, "c001");
                return c != null && c.getLikes() == 1 && texts(fragment.getView()).contains("Same here.");
            }
        });
        // Re-reads the row after the await, since the cursor is replaced on reload.
        assertEquals(1, row(fragment, "c001").getLikes());
    }

    @Test
    public void aReplyWithStruckTextShowsItStruckThrough() {
        final CommentsFragment fragment = open();
        fragment.presenter.replyToComment(row(fragment, "c001"));
        EditFragment edit = editor(fragment);
        // Markdown strike markers, e.g. "Use ~~ponds~~ lakes." is shown as "Use ponds lakes." with
        // a strike span over characters 4 to 9.
        StandIn.find(edit.getView(), EditorView.class).setEditorText("Use ~~ponds~~ lakes.");
        edit.onDoneButtonClicked();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return find(fragment.getView(), "Use ponds lakes.") != null;
            }
        });
        Spanned shown = (Spanned) ((TextView) find(fragment.getView(), "Use ponds lakes.")).getText();
        // Takes the first strike span; the text it covers must be exactly the struck word.
        StrikethroughSpan struck = shown.getSpans(0, shown.length(), StrikethroughSpan.class)[0];
        assertEquals("ponds", shown.subSequence(shown.getSpanStart(struck), shown.getSpanEnd(struck)).toString());
    }

    @Test
    public void theRetryOfTwoFailedRepliesResendsTheLatest() {
        final CommentsFragment fragment = open();
        // The server is stopped before either reply, so both submissions fail; stopping it again
        // in the @After step comes second.
        standIn.server.stop(); // the connection drops: both replies fail
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = null;
        for (String text : new String[]{"First try.", "Second try."}) {
            fragment.presenter.replyToComment(row(fragment, "c001"));
            EditFragment edit = editor(fragment);
            StandIn.find(edit.getView(), EditorView.class).setEditorText(text);
            edit.onDoneButtonClicked();
            // Copies the last notification into a final local for the lambda; each pass then waits
            // until notification 0 is a different object, so the second pass doesn't accept the
            // first failure's notification.
            final Notification before = shown;
            await(() -> notifications.getNotification(0) != null && notifications.getNotification(0) != before);
            shown = notifications.getNotification(0);
        }
        // A tap on the "Touch to retry" notification sends this intent
        assertEquals("Error submitting comment", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The retry intent saved in the notification holds the text of the later reply, not the
        // earlier one.
        assertEquals("Second try.", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("inputText"));
    }

    @Test
    public void aSecondVoteTheSameWayClearsIt() {
        final CommentsFragment fragment = open();
        VoteUpdater.vote(fragment.getActivity(), 1, row(fragment, "c004"), 1);
        // The first upvote must set the cursor's likes to 1 and the server's likes to true before
        // the second vote is sent.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thing c = row(fragment, "c004");
                return c != null && c.getLikes() == 1 && Boolean.TRUE.equals(onStandIn("c004").opt("likes"));
            }
        });

        // The holder's upvote button again, with the row as it now stands
        VoteUpdater.vote(fragment.getActivity(), 1, row(fragment, "c004"), 1);
        // The vote is sent again with the row re-read from the cursor; both the local likes and
        // the server's likes field must then be cleared.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thing c = row(fragment, "c004");
                return c != null && c.getLikes() == 0 && onStandIn("c004").isNull("likes");
            }
        });
    }

    @Test
    public void aVoteOnThePostShowsAndASecondClearsIt() {
        final CommentsFragment fragment = open();
        // The post row's upvote button, as the post holders send it
        VoteUpdater.vote(fragment.getActivity(), 0, row(fragment, "p005"), 1);
        // The post row lives in the same cursor as the comments, so row() finds p005 too.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thing p = row(fragment, "p005");
                return p != null && p.getLikes() == 1 && Boolean.TRUE.equals(onStandIn("p005").opt("likes"));
            }
        });

        VoteUpdater.vote(fragment.getActivity(), 0, row(fragment, "p005"), 1);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thing p = row(fragment, "p005");
                return p != null && p.getLikes() == 0 && onStandIn("p005").isNull("likes");
            }
        });
    }

    @Test
    public void aReportReachesTheStandIn() {
        CommentsFragment fragment = open();
        // The comment menu's report item, as the presenter takes it
        fragment.presenter.report(row(fragment, "c004"));
        // Runs the pending dialog show, so getLatestDialog returns the report dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.report)).setText("Spam");
        // Sets the report reason in the dialog field, then confirms with the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject c = onStandIn("c004");
                // The reason must appear as the first entry of the first user_reports pair on the
                // server.
                return c.optInt("num_reports") == 1 && c.getJSONArray("user_reports").getJSONArray(0).getString(0).equals("Spam");
            }
        });
    }

    @Test
    public void theParentOfANestedReplyShows() {
        CommentsFragment fragment = open();
        // Settings2 is a shared singleton, so the mode is restored in finally and later tests
        // start from 0.
        Settings2.getInstance().parentNavigationMode = 2; // the comment's own parent, not the top of its thread
        try {
            // The comment row's parent action, as the holder passes it on
            fragment.presenter.showParent(row(fragment, "c003"));
            // Runs the pending fragment transaction, so the ParentCommentFragment can be found by
            // tag.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Settings2.getInstance().parentNavigationMode = 0;
        }
        ParentCommentFragment parent = (ParentCommentFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("ParentCommentFragment");
        // The parent of c003 is c002, so the dialog shows c002's body and not c003's own.
        assertTrue(texts(parent.getView()).contains("Thanks, that worked."));
        assertTrue(!texts(parent.getView()).contains("Glad it helped!"));
    }

    @Test
    public void saveAndHideReachTheStandIn() {
        final CommentsFragment fragment = open();
        // The comment's save button and the post's hide action, as the presenter takes them
        fragment.presenter.toggleSave(row(fragment, "c004"));
        // Saves a comment and hides the post back to back; the await checks both the cursor and
        // the server for each.
        fragment.presenter.hidePost(fragment.presenter.getPost());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thing c = row(fragment, "c004"), p = row(fragment, "p005");
                return c != null && c.isSaved() && onStandIn("c004").optBoolean("saved")
                        && p != null && p.isHidden() && onStandIn("p005").optBoolean("hidden");
            }
        });
    }

    @Test
    public void editAndDeleteOfTheUsersOwnComment() {
        final CommentsFragment fragment = open();
        fragment.presenter.editComment(row(fragment, "c002"));
        EditFragment edit = editor(fragment);
        // The editor opens pre-filled with the comment's current body.
        assertEquals("Thanks, that worked.", StandIn.find(edit.getView(), EditorView.class).getText());
        StandIn.find(edit.getView(), EditorView.class).setEditorText("Thanks, that worked at once.");
        edit.onDoneButtonClicked();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return texts(fragment.getView()).contains("Thanks, that worked at once.")
                        && "Thanks, that worked at once.".equals(onStandIn("c002").optString("body"));
            }
        });

        fragment.presenter.delete(row(fragment, "c002"));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After delete is confirmed, the row stays in the cursor with author "[deleted]", and its
        // old body is gone from the screen and from the server.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Thing c = row(fragment, "c002");
                return c != null && "[deleted]".equals(c.getAuthor())
                        && !texts(fragment.getView()).contains("Thanks, that worked at once.")
                        && "[deleted]".equals(onStandIn("c002").optString("author"));
            }
        });
    }

    @Test
    public void aModeratorDistinguishesAndStickiesTheirComment() {
        final CommentsFragment fragment = open();
        // sample_user moderates androiddev; the comment menu's distinguish item, as the presenter takes it
        fragment.presenter.toggleDistinguish(row(fragment, "c002"));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Taking the dialog's neutral button must leave the comment both distinguished as
        // moderator and stickied on the server.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject c = onStandIn("c002");
                return "moderator".equals(c.optString("distinguished")) && c.optBoolean("stickied");
            }
        });
    }

    @Test
    public void anEmptyReplyIsRefused() {
        CommentsFragment fragment = open();
        fragment.presenter.replyToComment(row(fragment, "c001"));
        EditFragment edit = editor(fragment);
        // Done with empty text: the dialog must stay open and the editor field must show an error
        // instead of sending.
        edit.onDoneButtonClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.getDialog().isShowing());
        assertEquals("We need something here", ((TextView) StandIn.find(edit.getView(), EditorView.class).findViewById(R.id.editor)).getError().toString());
    }

    @Test
    public void theReplyEditorsBoldButtonShowsInTheFormattingRowAndATapWrapsTheSelection() {
        CommentsFragment fragment = open();
        fragment.presenter.replyToComment(row(fragment, "c001"));
        EditFragment edit = editor(fragment);
        // The bold button is looked up inside the formatting scroll row; a non-zero size proves it
        // was laid out, not just inflated.
        ImageView bold = (ImageView) edit.getView().findViewById(R.id.edit_horizontal_scroll).findViewById(R.id.editor_formatting_bold);
        assertTrue(bold.getWidth() > 0 && bold.getHeight() > 0);
        assertNotNull(bold.getDrawable());

        EditText editor = (EditText) edit.getView().findViewById(R.id.editor);
        editor.setText("Same here, thanks");
        // Selects characters 0 to 9, "Same here", which the bold tap wraps in double asterisks.
        editor.setSelection(0, 9);
        // The tap is dispatched through the dialog window's decor view at the button's centre, not
        // through performClick.
        StandIn.tapCentre(edit.getDialog().getWindow().getDecorView(), bold); // a finger on the button
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("**Same here**, thanks", editor.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the text out, so that a tap finds its link
    public void aLinkInThePostsSelfTextOpensItsScreen() {
        // p001's self text links to r/androiddev's wiki; links are enabled by default
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(context, "p001", null, "androiddev", false)).setup().get();
        // This test opens p001 rather than p005, so it builds its own activity instead of calling
        // open().
        final CommentsFragment fragment = activity.findFragment(CommentsFragment.class, R.id.comments_wrapper);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(fragment.getView()).toString().contains("Please read the wiki before you post.");
            }
        });
        // Taps the word "wiki" in the self text's rendered text view; finding the link span
        // depends on the native text layout.
        StandIn.tapText(StandIn.find(fragment.getView(), TableView.class).getTextView(), "wiki");
        assertEquals(WikiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every test starts here: builds CommentsActivity for p005 and blocks until the thread has
     * loaded and drawn a known comment body.
     */
    private CommentsFragment open() {
        final CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(context, "p005", null, "androiddev", false)).setup().get();
        final CommentsFragment fragment = activity.findFragment(CommentsFragment.class, R.id.comments_wrapper);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(fragment.getView()).contains("Run the main looper after you set the adapter, the layout pass needs it.");
            }
        });
        return fragment;
    }

    /** The edit dialog that the presenter's last action opened, once shown. */
    private static EditFragment editor(CommentsFragment fragment) {
        // Runs the pending fragment transaction; without it, findFragmentByTag can return null for
        // a dialog that was just requested.
        shadowOf(Looper.getMainLooper()).idle();
        return (EditFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("EditFragment");
    }

    /**
     * Scans the presenter's cursor by index and rebuilds each Thing; it returns null when the
     * cursor is null, closed, or holds no row with the id, so callers inside await check for null.
     */
    private static Thing row(CommentsFragment fragment, String id) {
        Cursor cursor = fragment.presenter.getCursor();
        for (int i = 0; cursor != null && !cursor.isClosed() && i < cursor.getCount(); i++) {
            Thing thing = Thing.fromCursorAt(cursor, i);
            if (id.equals(thing.getId())) {
                return thing;
            }
        }
        return null;
    }

    /** The thing with this id as the stand-in serves it now, read from p005's comments over HTTP. */
    private JSONObject onStandIn(String id) throws Exception {
        // Re-reads the whole comments reply for p005 from the server on each call, so the result
        // reflects changes the app has sent.
        return find(new JSONArray(standIn.read("comments/p005.json")), id);
    }

    /**
     * Depth-first search of parsed JSON; an object matches only if its id equals the given one and
     * it also has a "name" key. Object keys follow org.json's iteration order, and the first match
     * wins.
     */
    private static JSONObject find(Object json, String id) {
        if (json instanceof JSONObject && id.equals(((JSONObject) json).optString("id")) && ((JSONObject) json).has("name")) {
            return (JSONObject) json;
        }
        List<Object> children = new ArrayList<>();
        if (json instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                children.add(((JSONObject) json).opt(keys.next()));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                children.add(((JSONArray) json).opt(i));
            }
        }
        for (Object child : children) {
            JSONObject found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls for up to 15 seconds: each pass advances the main looper by 20 ms, then sleeps 20 ms
     * of real time so background threads can finish. A timeout raises an AssertionError, which the
     * catch leaves alone, while exceptions from the condition are wrapped in one.
     */
    private static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Frames and item animations wait on the looper's clock
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the text of every TextView under the view in depth-first order; other leaf views
     * add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first TextView, in depth-first order, whose whole text equals the given string
     * exactly, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
