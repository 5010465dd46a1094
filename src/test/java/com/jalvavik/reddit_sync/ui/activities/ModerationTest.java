/*
 * Exercises moderator actions against the StandIn server, logged in as a user who moderates
 * r/androiddev, with that subreddit as the default. Each test opens MainActivity or an activity
 * started from it and waits for listing rows. It then drives a post's mod popup through modMenu,
 * and polls either the server's JSON (through post and p008) or the Volley request log until the
 * change shows. Request URLs go into a CopyOnWriteArrayList because the queue's listener adds to
 * it while waitFor reads it.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.rowShowing;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.Settings2;

import com.android.volley.RequestQueue;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import redditapi.StandIn;

/**
 * A moderator's jobs against the reddit stand-in: sample_user moderates r/androiddev, where
 * dev_dana posted p008 ("Notes on the new list diffing helper").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough that the window's own layout passes keep every row
public class ModerationTest {
    /**
     * Rows are found by the title they show, so these titles identify the posts.
     */
    private static final String P008 = "Notes on the new list diffing helper";
    private static final String P001 = "Welcome to the sample subreddit";

    /**
     * Created in startStandIn and stopped in stopStandIn; tests read its current JSON through
     * read().
     */
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
        StandIn.login("sample_user"); // a moderator of r/androiddev
        Settings2.getInstance().defaultSubreddit = "androiddev";
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void thePostsModMenuReachesTheStandIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three rows must be laid out before modMenu can find p008's row and its mod button.
        RecyclerView list = waitForRows(activity.findViewById(R.id.content_wrapper), 3);

        modMenu(list, R.id.mod_approve);
        // The server's listing is polled until approved_by names the logged-in moderator.
        waitFor(() -> "sample_user".equals(p008().optString("approved_by")));

        // These items are tapped with no waits between them. The test then waits for removed, the
        // last item, and reads every other flag from one fetch of the post.
        for (int item : new int[]{R.id.mod_lock, R.id.mod_sticky, R.id.mod_spoiler, R.id.mod_nsfw, R.id.mod_distinguish, R.id.mod_remove}) {
            modMenu(list, item);
        }
        waitFor(() -> p008().optBoolean("removed"));
        JSONObject post = p008();
        assertTrue(post.optBoolean("locked"));
        assertTrue(post.optBoolean("stickied"));
        assertTrue(post.optBoolean("spoiler"));
        assertTrue(post.optBoolean("over_18"));
        assertEquals("moderator", post.optString("distinguished"));
        // The server records the remover in banned_by, which is checked alongside removed.
        assertEquals("sample_user", post.optString("banned_by"));
    }

    @Test
    public void theModeratorMenuOpensTheModQueueOfTheModeratedSubreddits() throws Exception {
        MainActivity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        caller.onOptionsItemSelected(new RoboMenuItem(R.id.menu_extra_moderator));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        List<String> asked = new CopyOnWriteArrayList<>();
        // The listener is added before ModActivity is built, so its first requests are recorded
        // too.
        RedditApplication.mediaRequestQueue.addRequestEventListener((request, event) -> asked.add(request.getUrl()));
        ModActivity activity = Robolectric.buildActivity(ModActivity.class, intent).setup().get();

        RecyclerView list = waitForRows(activity.findViewById(R.id.content_wrapper), 3);
        waitFor(() -> showsText(list, P008));
        // A post from r/pics must be absent, because the queue lists only the moderated
        // subreddits.
        assertFalse(showsText(list, "A cat on a keyboard")); // r/pics: not moderated

        // The sidebar asks for the about page of the listings' subreddit, r/mod (400 ms after its view is made)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The comparison uses full URLs built from the server's base URL; the 500 ms idle runs
        // past the sidebar's delay, and no modqueue about page may be asked for.
        waitFor(() -> asked.contains(standIn.server.getBaseUrl() + "r/mod/about/.json"));
        assertFalse(asked.toString().contains("modqueue/about"));
    }

    @Test
    public void aBanFromThePostsModMenuReachesTheStandIn() throws Exception {
        MainActivity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ban item starts BanActivity instead of calling the server, so its recorded Intent is
        // used to build that activity.
        modMenu(waitForRows(caller.findViewById(R.id.content_wrapper), 3), R.id.mod_ban);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BanActivity activity = Robolectric.buildActivity(BanActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.ban_duration)).setText("3");
        ((EditText) activity.findViewById(R.id.ban_reason)).setText("Link spam");
        ((EditText) activity.findViewById(R.id.ban_note)).setText("second time");
        activity.findViewById(R.id.ban_button).performClick();

        // The server's banned list is read only after the activity has finished.
        waitFor(activity::isFinishing);
        JSONObject ban = new JSONObject(standIn.read("r/androiddev/about/banned.json")).getJSONObject("data").getJSONArray("children").getJSONObject(0);
        assertEquals("dev_dana", ban.getString("name"));
        // The duration comes back as the string "3", as typed.
        assertEquals("3", ban.getString("duration"));
    }

    @Test
    public void pickingAnotherFlairAndThenThePostsOwnAgainKeepsItsOwn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // p001 carries News, the second of r/androiddev's flairs (Question, News)
        modMenu(waitForRows(activity.findViewById(R.id.content_wrapper), 3), P001, R.id.mod_flair);
        // The flair dialog appears asynchronously, so the wait is for the latest dialog to be an
        // AlertDialog with a list view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);

        List<String> sent = new CopyOnWriteArrayList<>();
        RedditApplication.mediaRequestQueue.addRequestEventListener((request, event) -> {
            // Only finished requests are recorded, so seeing selectflair means the server has
            // already handled it.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) sent.add(request.getUrl());
        });
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking Question and then News leaves the post's own flair chosen; the assertions check
        // that News and its css class stay rather than Question.
        choices.getListView().performItemClick(null, 0, 0); // Question
        choices.getListView().performItemClick(null, 1, 1); // back to News
        choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> sent.contains(standIn.server.getBaseUrl() + "r/androiddev/api/selectflair"));
        JSONObject post = post("p001");
        assertEquals("News", post.optString("link_flair_text"));
        assertEquals("news", post.optString("link_flair_css_class"));
    }

    /** Taps the mod button of p008's row and the given item of the menu it opens. */
    private static void modMenu(RecyclerView list, int item) {
        // Uses p008's title to find the row, then delegates to the three-argument form.
        modMenu(list, P008, item);
    }

    /** Taps the mod button of the row showing this title and the given item of the menu it opens. */
    private static void modMenu(RecyclerView list, String title, int item) {
        // The row is found by its title, not its position, so listing order does not matter. The
        // popup read next is the latest one shown.
        rowShowing(list, title).findViewById(R.id.holder_card_generic_buttons_mod).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the popup's click listener directly selects the item without tapping its view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** p008 as r/androiddev's listing on the stand-in now shows it. */
    private JSONObject p008() throws Exception {
        return post("p008");
    }

    /** The post with this id as r/androiddev's listing on the stand-in now shows it. */
    private JSONObject post(String id) throws Exception {
        // Each call fetches r/androiddev/new.json again, so the result reflects the server's state
        // now.
        JSONArray children = new JSONObject(standIn.read("r/androiddev/new.json")).getJSONObject("data").getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            if (id.equals(children.getJSONObject(i).getJSONObject("data").getString("id"))) {
                return children.getJSONObject(i).getJSONObject("data");
            }
        }
        // A missing id yields an empty object, so optString and optBoolean return defaults and
        // waitFor keeps polling instead of throwing.
        return new JSONObject();
    }
}
