/*
 * Exercises SubmitActivity against StandIn: an image upload from the text editor, a link post
 * followed by a flair pick, and a chosen image that must survive recreation over a shared one.
 * Each test starts StandIn signed in as androiddev and stops it afterwards. Gallery picks are
 * answered through receiveResult with PNG files copied from stubs/data/media into the cache
 * directory. Each result is checked on the StandIn side: uploaded bytes are fetched back by URL
 * and compared, and new posts are found in the listing JSON by title through postOnStandIn.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.rowShowing;
import static redditapi.StandIn.waitFor;
import static redditapi.StandIn.waitForRows;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.Settings2;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.PostMoreFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.UploadImageDialogFragment;
import com.jalvavik.reddit_sync.ui.fragments.SubmitFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import redditapi.StandIn;

/**
 * The submit screen against the reddit stand-in: an image picked in the editor is uploaded and its
 * link written into the text; a link post is submitted and then given a flair.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough that the list keeps every row
public class UploadAndLinkSubmitTest {
    private StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
        StandIn.signIn("androiddev");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void anUploadedImagesLinkLandsInTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // createIntent with 0 and androiddev opens the form whose editor the image link is written
        // into.
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class,
                SubmitActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "androiddev")).setup().get();
        SubmitFragment form = (SubmitFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        EditText editor = (EditText) form.getView().findViewById(R.id.editor);
        editor.setText("Look: ");
        // The cursor goes to the end so the inserted link follows Look: instead of replacing or
        // preceding it.
        editor.setSelection(editor.length());

        // The editor's image button opens the upload dialog, whose gallery button asks for an image
        form.getView().findViewById(R.id.editor_formatting_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment upload = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UploadImageDialogFragment.TAG);
        // The gallery button must show the word Gallery before it is tapped.
        StandIn.assertShowsWord(upload.getDialog().findViewById(R.id.dialog_upload_image_button_gallery), "Gallery");
        upload.getDialog().findViewById(R.id.dialog_upload_image_button_gallery).performClick();
        // The tap starts an activity for result with ACTION_GET_CONTENT, and that same intent is
        // answered below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File png = new File(activity.getCacheDir(), "cat.png");
        // The PNG is copied into the activity's cache directory and returned as a file URI, as a
        // gallery pick would return it.
        Files.copy(new File("stubs/data/media/cat.png").toPath(), png.toPath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();

        // Upload; the link comes back in the insert dialog, which writes it into the text
        ((AlertDialog) upload.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both dialogs share UploadImageDialogFragment.TAG, so the wait ends when the fragment
        // under that tag is a new, non-null instance: the insert dialog that replaced the upload
        // one.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(UploadImageDialogFragment.TAG) != upload
                && activity.getSupportFragmentManager().findFragmentByTag(UploadImageDialogFragment.TAG) != null);
        DialogFragment insert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UploadImageDialogFragment.TAG);
        ((AlertDialog) insert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The backreference \1 requires the link text and the target to be the same URL, and
        // matches checks the whole text, so the editor must read Look: followed by [u](u) for one
        // URL u and nothing more.
        Matcher link = Pattern.compile("Look: \\[(\\S+)\\]\\(\\1\\)").matcher(editor.getText().toString());
        assertTrue(editor.getText().toString(), link.matches());
        // The URL must start with StandIn's base URL plus media/, and reading it back must give
        // the PNG's bytes exactly.
        assertTrue(link.group(1), link.group(1).startsWith(standIn.server.getBaseUrl() + "media/"));
        try (InputStream in = new URL(link.group(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), IOUtils.toByteArray(in));
        }
    }

    @Test
    public void aLinkPostGetsTheFlairChosenFromTheSubredditsChoices() throws Exception {
        // createIntent with 1 and androiddev opens a form with title and url fields.
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class,
                SubmitActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "androiddev")).setup().get();
        SubmitFragment form = (SubmitFragment) submit.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        ((EditText) form.getView().findViewById(R.id.title)).setText("A link from the test");
        ((EditText) form.getView().findViewById(R.id.url)).setText("https://developer.android.com/studio");
        form.submit();
        // The wait ends once StandIn's new listing holds the submitted title.
        waitFor(() -> standIn.read("r/androiddev/new.json").contains("A link from the test"));

        // The author's own post in the list: its menu offers flair, the choices come from the subreddit
        Settings2.getInstance().defaultSubreddit = "androiddev";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePostsFragment posts = (BasePostsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        View row = rowShowing(waitForRows(posts.getView(), 4), "A link from the test");
        row.findViewById(R.id.holder_card_generic_buttons_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment more = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PostMoreFragment.TAG);
        more.getDialog().findViewById(R.id.more_flair).performClick();
        // The wait ends once the latest dialog is an AlertDialog with a list view, the flair
        // choices.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);

        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // The subreddit offers exactly two flairs; position 1 is clicked with a null view, then
        // confirmed, and the test passes once the post's flair on StandIn reads News.
        assertEquals(2, choices.getListView().getCount());
        choices.getListView().performItemClick(null, 1, 1); // News
        choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "News".equals(flairOnStandIn("A link from the test")));
    }

    @Test
    public void anImageChosenOverASharedOneIsTheOneUploadedAfterRotation() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png");
        Files.copy(new File("stubs/data/media/red.png").toPath(), shared.toPath());
        Files.copy(new File("stubs/data/media/blue.png").toPath(), chosen.toPath());
        Intent share = new Intent(RuntimeEnvironment.getApplication(), SubmitActivity.class).setAction(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        // The share intent carries red.png as EXTRA_STREAM, so the form starts with the shared
        // image.
        ActivityController<SubmitActivity> submit = Robolectric.buildActivity(SubmitActivity.class, share).setup();

        // The user chooses another image from the gallery, then turns the device
        SubmitFragment form = (SubmitFragment) submit.get().getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        // The choose button's pick is answered with blue.png, replacing the shared image before
        // recreation.
        form.getView().findViewById(R.id.choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(submit.get()).getNextStartedActivityForResult();
        shadowOf(submit.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // recreate destroys and rebuilds the activity as a configuration change does; the chosen
        // image must outlive it instead of the shared one coming back from the intent.
        submit.recreate();

        // The fragment is looked up again because the old reference belongs to the destroyed
        // activity.
        form = (SubmitFragment) submit.get().getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        ((EditText) form.getView().findViewById(R.id.title)).setText("A chosen photo");
        ((EditText) form.getView().findViewById(R.id.subreddit)).setText("androiddev");
        form.submit();
        waitFor(() -> standIn.read("r/androiddev/new.json").contains("A chosen photo"));
        // The post's url field points at the uploaded image, whose bytes must equal blue.png and
        // not red.png.
        try (InputStream in = new URL(postOnStandIn("A chosen photo", "url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(chosen.toPath()), IOUtils.toByteArray(in));
        }
    }

    private String flairOnStandIn(String title) throws Exception {
        // link_flair_text holds the flair's text in the listing.
        return postOnStandIn(title, "link_flair_text");
    }

    private String postOnStandIn(String title, String field) throws Exception {
        // Parses StandIn's listing as data.children[i].data and returns the named field of the
        // first post whose title matches, or null when none does; optString gives an empty string
        // for a missing field.
        JSONArray children = new JSONObject(standIn.read("r/androiddev/new.json")).getJSONObject("data").getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject post = children.getJSONObject(i).getJSONObject("data");
            if (title.equals(post.optString("title"))) {
                return post.optString(field);
            }
        }
        return null;
    }
}
