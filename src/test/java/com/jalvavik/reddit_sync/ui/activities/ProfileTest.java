/*
 * Opens ProfileActivity from a reddit profile link, as LinkHandler sends it, and checks the header
 * trophies, the friend button, blocking from the menu and user tags. Before each test StandIn
 * starts with the account androiddev signed in and the tag store is reloaded; after each test
 * StandIn stops. Results are checked both on screen and in what StandIn returns from read for the
 * friends and blocked lists.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static redditapi.StandIn.showsText;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import app.link.LinkHandler;
import app.util.UserTagManager;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import redditapi.StandIn;

/** The profile screen, opened from a profile link as the program opens it, against the reddit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
        StandIn.signIn("androiddev");
        // Reloading makes UserTagManager read the stored tags afresh at the start of each test.
        UserTagManager.getInstance().reload();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void theProfileHeaderShowsTheUsersTrophies() throws Exception {
        // Waits for the list's first row, then for the trophy name to be shown in it.
        RecyclerView list = waitForRows(openProfile("kitten_fan").getView(), 1);
        waitFor(() -> showsText(list, "Verified Email"));
    }

    @Test
    public void aHyphenatedUsersProfileHeaderShowsTheirTrophies() throws Exception {
        // A user name with a hyphen goes through the same profile link and must still show its
        // trophy.
        RecyclerView list = waitForRows(openProfile("cat-lover").getView(), 1);
        waitFor(() -> showsText(list, "One-Year Club"));
    }

    @Test
    public void theFriendButtonAddsAndRemovesAFriend() throws Exception {
        RecyclerView list = waitForRows(openProfile("dev_dana").getView(), 3);
        Button friend = (Button) list.findViewById(R.id.friend_button);
        // The label starts as + friends, turns to - friends once StandIn lists the user as a
        // friend, and a second tap must remove the user from that list.
        assertEquals("+ friends", friend.getText().toString());

        friend.performClick();
        waitFor(() -> standIn.read("api/v1/me/friends").contains("dev_dana"));
        assertEquals("- friends", friend.getText().toString());

        friend.performClick();
        waitFor(() -> !standIn.read("api/v1/me/friends").contains("dev_dana"));
    }

    @Test
    public void theMenuBlocksTheUser() throws Exception {
        BasePostsFragment posts = openProfile("dev_dana");
        // The block menu item goes straight to onOptionsItemSelected; confirming must end in the
        // User blocked! toast and the name in StandIn's blocked list.
        posts.getActivity().onOptionsItemSelected(new RoboMenuItem(R.id.profile_block));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "User blocked!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standIn.read("prefs/blocked").contains("dev_dana"));
    }

    @Test
    public void aTagShowsNextToTheUsersNameAndIsKept() throws Exception {
        BasePostsFragment posts = openProfile("kitten_fan");
        waitForRows(posts.getView(), 3);
        tag(posts, "cat person");

        // The rows are bound again from the stored posts
        waitFor(() -> showsText(waitForRows(posts.getView(), 3), "kitten_fan (cat person)"));
        // A fresh reload reads the tag back from storage, so the check covers what was kept, not
        // only what the screen shows.
        UserTagManager.getInstance().reload();
        assertEquals("cat person", UserTagManager.getInstance().getTag("kitten_fan"));
    }

    @Test
    public void anEmptyTagIsRefused() throws Exception {
        BasePostsFragment posts = openProfile("kitten_fan");
        tag(posts, "");

        // An empty tag must end in the No text input toast and leave the user with no tag.
        assertEquals("No text input", ShadowToast.getTextOfLatestToast());
        assertFalse(UserTagManager.getInstance().hasTag("kitten_fan"));
    }

    private BasePostsFragment openProfile(String user) {
        // A bare TestActivity acts as the caller; the intent LinkHandler starts from it is built
        // into ProfileActivity, and the posts fragment in content_wrapper is returned.
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        LinkHandler.openProfileLink(caller, "https://www.reddit.com/user/" + user + "/");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        return (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    private static void tag(BasePostsFragment posts, String text) {
        // Opens the tag dialog from the menu, types the text, confirms and runs the looper so the
        // toast or the stored tag is in place when the caller checks.
        posts.getActivity().onOptionsItemSelected(new RoboMenuItem(R.id.profile_tag));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tag)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
