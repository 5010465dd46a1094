package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.AccountSession;
import app.Settings2;
import app.link.LinkHandler;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.SubmitFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import redditapi.RedditApiServer;

/**
 * The inbox, search and submit screens, each opened from the intent the program sends, against
 * the reddit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxSearchSubmitTest {
    private RedditApiServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new RedditApiServer(new File("stubs/data"), 0);
        System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
        // The program keeps its loads idle when it sees Robolectric's fingerprint (TestEnvironment)
        ShadowBuild.setFingerprint("generic/sdk/generic:15/AP3A/1:user/release-keys");
        AccountSession.getInstance().updateSession("sample_user", "stand-in-refresh-token", new String[]{"androiddev"}, new String[0], false);
    }

    @After
    public void stopStandIn() {
        System.clearProperty(Settings2.BASE_URL_KEY);
        server.stop();
    }

    @Test
    public void theUnreadInboxListsTheMessagesAndMarkingReadReachesTheStandIn() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("section", 1);
        MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
        MessagingFragment inbox = activity.findFragment(MessagingFragment.class, R.id.content_wrapper);

        RecyclerView list = waitForRows(inbox.getView(), 3);
        assertTrue(showsText(list, "Your cat photo"));
        assertEquals(2, unreadOnStandIn());

        // Tapping a message marks it read
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.holder_message_card).performClick();
        waitFor(new Check() { public boolean done() throws Exception { return unreadOnStandIn() == 1; } });

        // and the menu marks the rest
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.messages_read_all));
        waitFor(new Check() { public boolean done() throws Exception { return unreadOnStandIn() == 0; } });
    }

    @Test
    public void aProfileLinkShowsTheUsersOverview() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHandler.openProfileLink(caller, "https://www.reddit.com/user/kitten_fan/");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // The overview holds the user's comments and posts
        RecyclerView list = waitForRows(posts.getView(), 3);
        assertTrue(showsText(list, "Glad it helped!"));
        assertTrue(showsText(list, "kitten_fan • 3 years ago • pics"));
    }

    @Test
    public void aSearchListsTheMatchingPosts() throws Exception {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        SearchActivity.start(caller, null, "robolectric");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        RecyclerView list = waitForRows(posts.getView(), 2);
        assertTrue(showsText(list, "in a Robolectric test the list stays empty"));
    }

    @Test
    public void submittingATextPostReachesTheStandInButNotWithoutATitle() throws Exception {
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class,
                SubmitActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 0, "androiddev")).setup().get();
        SubmitFragment form = (SubmitFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);

        // No title: the form says so and nothing is sent
        form.submit();
        assertEquals("You must enter a title", ShadowToast.getTextOfLatestToast());

        ((EditText) form.getView().findViewById(R.id.title)).setText("A post from the test");
        form.submit();
        waitFor(new Check() { public boolean done() throws Exception { return read("r/androiddev/new.json").contains("A post from the test"); } });
    }

    // ---------------------------------------------------------------- helpers

    private interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 400 && !check.done(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.done());
    }

    private static RecyclerView waitForRows(final View root, final int rows) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Check() {
            public boolean done() {
                list[0] = findList(root);
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= rows;
            }
        });
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 4000);
        return list[0];
    }

    private int unreadOnStandIn() throws Exception {
        String json = read("message/unread.json");
        return json.split("\"kind\": ?\"t[14]\"").length - 1;
    }

    private String read(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
