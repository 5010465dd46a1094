package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import app.AccountSession;
import app.link.LinkHandler;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.SubmitFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import redditapi.StandIn;


/**
 * The inbox, search and submit screens, each opened from the intent the program sends, against
 * the reddit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxSearchSubmitTest {
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
        AccountSession.getInstance().updateSession("sample_user", "stand-in-refresh-token", new String[]{"androiddev"}, new String[0], false);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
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
        waitFor(() -> unreadOnStandIn() == 1);

        // and the menu marks the rest
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.messages_read_all));
        waitFor(() -> unreadOnStandIn() == 0);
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
        waitFor(() -> standIn.read("r/androiddev/new.json").contains("A post from the test"));
    }

    private int unreadOnStandIn() throws Exception {
        String json = standIn.read("message/unread.json");
        return json.split("\"kind\": ?\"t[14]\"").length - 1;
    }
}
