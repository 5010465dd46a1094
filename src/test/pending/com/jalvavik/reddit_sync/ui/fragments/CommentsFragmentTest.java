package com.jalvavik.reddit_sync.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AccountSession;
import app.Settings2;
import app.api.CommentsRequest;
import app.request.RequestHelper;
import action.VoteUpdater;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.views.EditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import model2.Thing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redditapi.RedditApiServer;

/**
 * The comments screen against the reddit stand-in: the thread of p005 (c001 with a nested reply,
 * c004, and a "more" row standing for c005 and c006).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {
    private RedditApiServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = new RedditApiServer(new File("stubs/data"), 0);
        System.setProperty("api_base_url", server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        AccountSession.getInstance().updateSession("sample_user", "refresh", new String[]{"androiddev"}, new String[0], true);
        // Under Robolectric the presenter never asks the network itself: the screen shows what the
        // program's CommentsRequest has stored
        Settings2.getInstance().cacheComments = true;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void commentsOfAPostShowInTheList() {
        CommentsFragment fragment = open();
        assertTrue(texts(fragment.getView()).contains("Thanks, that worked."));
        assertTrue(texts(fragment.getView()).contains("View more (2)"));
    }

    @Test
    public void loadMoreAddsTheHiddenComments() {
        final CommentsFragment fragment = open();
        find(fragment.getView(), "View more (2)").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = texts(fragment.getView());
                return shown.contains("A LinearLayoutManager is needed too, or nothing binds.")
                        && shown.contains("Paused looper mode makes this easier to reason about.");
            }
        });
    }

    @Test
    public void voteAndReplyReachTheStandInAndShowOnTheNextRead() {
        final CommentsFragment fragment = open();
        Thing c001 = row(fragment, "c001");
        VoteUpdater.vote(fragment.getActivity(), 1, c001, 1);

        // Reply through the presenter's reply action and the edit dialog it opens
        fragment.presenter.distinguish(c001);
        shadowOf(Looper.getMainLooper()).idle();
        EditFragment edit = (EditFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("EditFragment");
        editor(edit.getView()).setEditorText("Same here.");
        edit.onDoneButtonClicked();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(fragment.getView()).contains("Same here.");
            }
        });

        // The next read comes from the stand-in: it recorded both
        read();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Thing c = row(fragment, "c001");
                return c != null && c.getLikes() == 1 && texts(fragment.getView()).contains("Same here.");
            }
        });
        assertEquals(1, row(fragment, "c001").getLikes());
    }

    @Test
    public void anEmptyReplyIsRefused() {
        CommentsFragment fragment = open();
        fragment.presenter.distinguish(row(fragment, "c001"));
        shadowOf(Looper.getMainLooper()).idle();
        EditFragment edit = (EditFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("EditFragment");
        edit.onDoneButtonClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.getDialog().isShowing());
        assertEquals("We need something here", ((TextView) editor(edit.getView()).findViewById(R.id.editor)).getError().toString());
    }

    private CommentsFragment open() {
        read();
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

    /** Stores the thread of p005 through the program's own request, as a refresh does. */
    private void read() {
        final boolean[] done = {false};
        RequestHelper.addListener(context, new CommentsRequest(context, "p005", "androiddev", null, "confidence", true, false,
                new Response.Listener<Void>() {
                    public void onResponse(Void response) {
                        done[0] = true;
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        throw new AssertionError(error);
                    }
                }));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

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

    private static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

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

    private static EditorView editor(View view) {
        if (view instanceof EditorView) {
            return (EditorView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditorView found = editor(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
