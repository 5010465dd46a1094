package redditapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.AccountSession;
import app.Settings2;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import oauth.OAuthLoginHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the reddit stand-in started for one test, and waits on the program's threads and views. */
public final class StandIn {
    public final RedditApiServer server;

    private StandIn(RedditApiServer server) {
        this.server = server;
    }

    /**
     * Starts the stand-in on stubs/data and points the program at it, running as on a device,
     * signed out with the default settings (both outlive each test's application).
     */
    public static StandIn start() throws Exception {
        StandIn standIn = new StandIn(new RedditApiServer(new File("stubs/data"), 0));
        // Set ahead of the settings reload and the session below. stop() clears it again.
        System.setProperty(Settings2.BASE_URL_KEY, standIn.server.getBaseUrl());
        // The program keeps its loads idle when it sees Robolectric's fingerprint (TestEnvironment)
        ShadowBuild.setFingerprint("generic/sdk/generic:15/AP3A/1:user/release-keys");
        Settings2.getInstance().reload();
        AccountSession.getInstance().applyDefaultSession();
        return standIn;
    }

    /**
     * Signs sample_user in with these subscriptions (comma-separated), stored as signing in stores
     * them: the drawer signs out an account that the accounts table doesn't hold.
     */
    public static void signIn(String subs) {
        ContentValues account = new ContentValues();
        account.put("account_name", "sample_user");
        account.put("account_refresh_token", "stand-in-refresh-token");
        account.put("account_subs", subs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(RedditProvider.accountsUri, account);
        // The row is inserted before the session is updated, so the drawer finds the account
        // already stored.
        AccountSession.getInstance().updateSession("sample_user", "stand-in-refresh-token", subs.split(","), new String[0], true);
    }

    /** Signs user in through the program's sign-in (OAuthLoginHelper.login), approved on the stand-in's authorize page. */
    public static void login(final String user) throws Exception {
        // The same "state" goes out in the authorize address and back into getCode.
        String code = OAuthLoginHelper.getCode(authorize(OAuthLoginHelper.getAuthUrl("state") + "&user=" + user), "state");
        OAuthLoginHelper.login(RuntimeEnvironment.getApplication(), code, name -> { }, null);
        // Login finishes off the test thread, so wait for the session to carry the name.
        waitFor(() -> user.equals(AccountSession.getInstance().getUsername()));
    }

    /** Where the stand-in's authorize page at this address sends the user: the app's redirect with its code. */
    public static String authorize(String page) throws Exception {
        HttpURLConnection authorize = (HttpURLConnection) new URL(page).openConnection();
        // Not following the redirect keeps the Location header readable. The app's redirect
        // address isn't fetched.
        authorize.setInstanceFollowRedirects(false);
        return authorize.getHeaderField("Location");
    }

    public void stop() {
        shadowOf(Looper.getMainLooper()).idle(); // what the test left queued (e.g. ButterKnife re-enabling clicks) runs before Robolectric drops it
        System.clearProperty(Settings2.BASE_URL_KEY);
        server.stop();
    }

    /** What the stand-in now answers at this path, as the program would read it. */
    public String read(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole body. An empty
            // body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Lets Volley's threads and the main looper run until done holds (or about 20 s pass). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 400 × 50 ms ≈ 20 s. The main looper is idled each round so callbacks posted from
        // background threads run.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A wait that runs out fails the test here rather than returning quietly.
        assertTrue(done.call());
    }

    /** The first list under root once it holds that many rows, laid out on a phone-sized screen. */
    public static RecyclerView waitForRows(final View root, final int rows) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list[0] = find(root, RecyclerView.class);
                // At least that many rows, not exactly: the adapter may hold more.
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= rows;
            }
        });
        // Laid out at 1080×4000 px so the rows become child views with sizes. rowShowing and the
        // taps depend on both.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 4000);
        return list[0];
    }

    /** The first view of that type in the tree under view (view itself included). */
    public static <T> T find(View view, Class<T> type) {
        // Depth-first, and the view itself is checked before its children.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A list screen's toolbar add item, the text typed in the dialog's field and its positive
     * button: the dialog closes.
     */
    public static void addFromToolbar(Activity activity, int field, String text) {
        find(activity.findViewById(R.id.content_wrapper), Toolbar.class).getMenu().performIdentifierAction(R.id.menu_add, 0);
        shadowOf(Looper.getMainLooper()).idle(); // the dialog wires its button once shown
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails if the positive button left the dialog open, for example when the input was
        // refused.
        assertFalse(dialog.isShowing());
    }

    /** A finger's tap on the first place where the laid-out text view shows this text (a link's). */
    public static void tapText(TextView view, String text) {
        Layout layout = view.getLayout();
        int offset = view.getText().toString().indexOf(text), line = layout.getLineForOffset(offset);
        // One pixel to the right of the character's leading edge, so the tap lands inside the text
        // rather than on its boundary.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        // The vertical middle of the line holding that offset.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        tap(view, x, y);
    }

    /** A finger's tap at the centre of the laid-out view, as its window (the decor view given) receives it. */
    public static void tapCentre(View window, View view) {
        int[] at = new int[2];
        // Window coordinates, because the decor view receives the event in its own, window-wide
        // coordinates.
        view.getLocationInWindow(at);
        tap(window, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes 50 ms after the down, so the touch reads as a tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The direct child of parent that shows this text, or null. */
    public static View rowShowing(ViewGroup parent, String text) {
        // Only direct children are returned, but a match anywhere inside a child counts for that
        // child.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (showsText(parent.getChildAt(i), text)) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /** A control the user can find: laid out with a size, and showing its word. */
    public static void assertShowsWord(View control, String word) {
        assertTrue(word + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(word, showsText(control, word));
    }

    public static boolean showsText(View view, String text) {
        // Containment, not equality, so part of a longer text matches.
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
