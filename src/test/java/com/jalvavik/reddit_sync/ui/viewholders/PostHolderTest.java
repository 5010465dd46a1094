/*
 * Drives the post list's rows under Robolectric against the local reddit server that StandIn
 * starts from stubs/data. Each server-backed test starts that server before building MainActivity,
 * so the activity's first loads use its base URL. It then pumps the main looper until rows exist,
 * finds a row by the title it shows, and checks that row's text, colours, positions, clipboard
 * result or button visibility. The server is stopped in a finally block. The last test needs no
 * server: it inflates every layout resource.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.Settings2;
import app.UiSettings;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.PostMoreFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.xmlpull.v1.XmlPullParser;

import redditapi.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PostHolderTest {

    /**
     * Tests assign Settings2 fields such as defaultSubreddit and showHideButton directly on the
     * shared instance, so it is reloaded before each test.
     */
    @Before
    public void loadThisTestsSettings() {
        Settings2.getInstance().reload();
    }

    @Test
    public void theFirstPostsHolderShowsItsTitleFlairScoreAndComments() throws Exception {
        // Started before the activity is built, because start sets the base-URL system property
        // that the program's loads read.
        StandIn standIn = StandIn.start();
        try {
            // Assigned after StandIn.start, because start itself calls Settings2.reload.
            Settings2.getInstance().defaultSubreddit = "androiddev";

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the work that activity setup queued on the main looper, which includes
            // attaching the posts fragment.
            shadowOf(Looper.getMainLooper()).idle();
            BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            // Polls for up to 400 rounds of 50 ms, about 20 s, until the fragment's cursor holds
            // rows. Unlike StandIn.waitFor it asserts nothing, so a timeout leaves the list empty
            // and the assertNotNull below fails.
            for (int i = 0; i < 400 && (posts.getCursor() == null || posts.getCursor().getCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RecyclerView list = StandIn.find(posts.getView(), RecyclerView.class);
            PostBaseViewHolder holder = null;
            // Takes the first child whose holder is a PostBaseViewHolder and skips children bound
            // to any other holder type.
            for (int i = 0; holder == null && i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder child = list.getChildViewHolder(list.getChildAt(i));
                if (child instanceof PostBaseViewHolder) {
                    holder = (PostBaseViewHolder) child;
                }
            }
            assertNotNull(holder);

            // r/androiddev's stickied p001 in stubs/data/posts.json
            String texts = texts(holder.itemView, new StringBuilder()).toString();
            // texts() ends each TextView's text with '|', so each expected string must sit inside
            // a single TextView. The whole dump is used as the failure message.
            assertTrue(texts, texts.contains("News Welcome to the sample subreddit: read the wiki first"));
            assertTrue(texts, texts.contains("45 points\n0 comments"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // tall enough to lay out the three posts
    public void aPostMarkedReadFromItsMoreSheetShowsItsTitleInAnotherColour() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Settings2.getInstance().defaultSubreddit = "androiddev";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // waitForRows measures and lays the list out at 1080x4000, so the three posts are
            // attached as children that rowShowing can find.
            RecyclerView list = StandIn.waitForRows(activity.findViewById(R.id.content_wrapper), 3);
            // Opens that post's more sheet. The idle lets the sheet show before its dialog is read
            // through PostMoreFragment.TAG.
            StandIn.rowShowing(list, "Notes on the new list diffing helper").findViewById(R.id.holder_card_generic_buttons_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PostMoreFragment.TAG)).getDialog()
                    .findViewById(R.id.more_mark_as_read).performClick();

            // The same list shows it at once, with no reload
            StandIn.waitFor(() -> titleColour(list, "How do I test a RecyclerView under Robolectric?") != titleColour(list, "Notes on the new list diffing helper"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void aCompactRowShowsItsHideButtonOnlyWhenTheSettingIsOn() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Settings2.getInstance().defaultSubreddit = "androiddev";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A RoboMenuItem carrying only the item id is enough to reach the activity's menu
            // handling without inflating a menu.
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.ui_compact)); // the Layout menu
            // Switching layout rebuilds the rows, so the test polls until the welcome row exists
            // again with its hide button.
            StandIn.waitFor(() -> hideButton(activity) != null);
            assertEquals(View.VISIBLE, hideButton(activity).getVisibility());

            // Changed before the switch to list mode, so the rows bound for the new layout read
            // the new value.
            Settings2.getInstance().showHideButton = false;
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.ui_list));
            StandIn.waitFor(() -> hideButton(activity) != null && hideButton(activity).getVisibility() == View.GONE);
        } finally {
            UiSettings.getInstance().setMode(1); // the chosen mode is held in a static that outlives the test
            standIn.stop();
        }
    }

    /**
     * Returns null when the list, the welcome row or its hide button is missing, so waitFor can
     * poll it safely while rows are still rebuilding.
     */
    private static View hideButton(MainActivity activity) {
        RecyclerView list = StandIn.find(activity.findViewById(R.id.content_wrapper), RecyclerView.class);
        View row = list == null ? null : StandIn.rowShowing(list, "Welcome to the sample subreddit");
        return row == null ? null : row.findViewById(R.id.holder_list_hide);
    }

    @Test
    public void byNightACardsSubredditNameReadsOnTheCard() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            NightHelper.setMode(RuntimeEnvironment.getApplication(), 2);
            // The front page colours each post's subreddit name (stubs/data: r/androiddev's p001)
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // No defaultSubreddit is set here, so the activity opens the front page, where the
            // description line colours the subreddit name.
            View card = StandIn.rowShowing(StandIn.waitForRows(activity.findViewById(R.id.content_wrapper), 3), "Welcome to the sample subreddit");
            Spanned info = (Spanned) ((TextView) card.findViewById(R.id.holder_card_generic_desc)).getText();
            // Finds the first "androiddev" in the description. Asking for spans over [name,
            // name+1) returns the colour spans that cover its first character, and colour[0]
            // throws if there are none.
            int name = info.toString().indexOf("androiddev");
            ForegroundColorSpan[] colour = info.getSpans(name, name + 1, ForegroundColorSpan.class);
            int background = StandIn.find(card, CardView.class).getCardBackgroundColor().getDefaultColor();

            // WCAG's contrast ratio; 3 is its least for large or bold text
            int text = colour[0].getForegroundColor();
            // calculateContrast gives a ratio from 1 to 21; for example, white on black is 21. It
            // requires an opaque background colour.
            assertTrue(Integer.toHexString(text) + " on " + Integer.toHexString(background), ColorUtils.calculateContrast(text, background) >= 3);
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void aHeldFingerPeeksAtACardsImageAndCopiesItsLinkWhereItLifts() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Settings2.getInstance().defaultSubreddit = "pics";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            StandIn.waitFor(() -> StandIn.showsText(window, "A cat on a keyboard"));
            // r/pics' p002 in stubs/data: a 64x48 picture
            View image = StandIn.rowShowing(StandIn.find(window, RecyclerView.class), "A cat on a keyboard").findViewById(R.id.holder_card_image_preview_wrapper);
            // Reused: it first holds the image's screen position and later the Copy button's.
            int[] at = new int[2];
            image.getLocationOnScreen(at);
            // The DOWN event goes to the decor view in screen coordinates, as a real finger's
            // would.
            touch(window, MotionEvent.ACTION_DOWN, at[0] + image.getWidth() / 2f, at[1] + image.getHeight() / 2f);
            // Advancing the clock by the long-press timeout while the finger stays down lets the
            // pending long-press callback fire and open the peek dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
            ImagePeekDialogFragment peek = (ImagePeekDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ImagePeekDialogFragment.TAG);
            ImageView picture = peek.getDialog().findViewById(R.id.dialog_fragment_image_preview_image);
            StandIn.waitFor(() -> picture.getDrawable() != null);
            // Maps the drawable's bounds through the image matrix to get its drawn size. The
            // picture must be scaled to the view's full width, within 1 px.
            RectF drawn = new RectF(picture.getDrawable().getBounds());
            picture.getImageMatrix().mapRect(drawn);
            assertEquals(picture.getWidth(), drawn.width(), 1);

            // The same finger slides onto Copy and lifts there
            View copy = peek.getDialog().findViewById(R.id.peek_copy);
            copy.getLocationOnScreen(at);
            // MOVE and then UP continue the same gesture, so the lift over Copy acts on the peek
            // without a fresh DOWN.
            touch(window, MotionEvent.ACTION_MOVE, at[0] + copy.getWidth() / 2f, at[1] + copy.getHeight() / 2f);
            touch(window, MotionEvent.ACTION_UP, at[0] + copy.getWidth() / 2f, at[1] + copy.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idle();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link is absolute, built on the local server's base URL.
            assertEquals(standIn.server.getBaseUrl() + "media/cat.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertFalse(peek.isAdded());

            // An ordinary long click must also open the peek; performLongClick returns true only
            // when a listener handles it.
            assertTrue(image.performLongClick());
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ImagePeekDialogFragment.TAG));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void byDefaultACardsImagePreviewSitsBelowItsDescription() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Settings2.getInstance().defaultSubreddit = "pics"; // "Preview after description" left at its default, on
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            StandIn.waitFor(() -> StandIn.showsText(window, "A cat on a keyboard"));
            View card = StandIn.rowShowing(StandIn.find(window, RecyclerView.class), "A cat on a keyboard");
            int[] preview = new int[2];
            int[] description = new int[2];
            // Screen y grows downwards, so a larger y for the preview places it below the
            // description.
            card.findViewById(R.id.holder_card_image_preview_wrapper).getLocationOnScreen(preview);
            card.findViewById(R.id.holder_card_generic_desc).getLocationOnScreen(description);
            assertTrue("preview at y " + preview[1] + ", description at y " + description[1], preview[1] > description[1]);
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // No server is started: inflation needs only the activity's theme and resources.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Gives non-merge layouts a parent for their layout params. attachToRoot stays false, so
        // nothing accumulates in it.
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        // Each public field of R.layout is one layout id, read with getInt(null) because the
        // fields are static.
        for (Field layout : R.layout.class.getFields()) {
            try {
                // a <merge> layout (the support libraries' few) only inflates into its parent
                XmlResourceParser xml = activity.getResources().getLayout(layout.getInt(null));
                // Skips the XML prolog to reach the root element's tag.
                while (xml.next() != XmlPullParser.START_TAG) { }
                boolean merge = "merge".equals(xml.getName());
                // A merge root can only be inflated attached to a non-null root, so each one gets
                // a fresh FrameLayout.
                inflater.inflate(layout.getInt(null), merge ? new FrameLayout(activity) : parent, merge);
            } catch (Exception | Error e) {
                failures.add(layout.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private static void touch(View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int titleColour(RecyclerView list, String title) {
        return ((TextView) StandIn.rowShowing(list, title).findViewById(R.id.holder_card_generic_title)).getCurrentTextColor();
    }

    /**
     * Walks the tree depth-first, appending each TextView's text followed by '|'.
     */
    private static StringBuilder texts(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }
}
