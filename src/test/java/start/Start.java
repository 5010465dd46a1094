package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.Settings2;
import app.link.LinkHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import redditapi.RedditApiServer;

/**
 * The start command (scripts/start.sh), no test: Robolectric has created RedditApplication and
 * called its onCreate; this starts the stubs/ reddit stand-in on a data folder (start.data), opens
 * the manifest's launcher activity, runs the main looper until the first page of posts shows,
 * prints the texts on the screen and writes the window as a PNG (start.png). With start.link it
 * then opens that link through the program's link handling and does the same for the screen it
 * reaches. Kept out of the normal test run by surefire's excludes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // Serves the folder named by start.data, or stubs/data when that is unset; the server is
        // stopped in the finally below.
        RedditApiServer server = new RedditApiServer(new File(System.getProperty("start.data", "stubs/data")), 0);
        try {
            // This is set before the launcher activity is built and cleared in the finally, so
            // nothing after this run sees the stopped server.
            System.setProperty(Settings2.BASE_URL_KEY, server.getBaseUrl());
            // The program keeps its loads idle when it sees Robolectric's fingerprint; here it runs
            // as on a device.
            ShadowBuild.setFingerprint("generic/sdk/generic:15/AP3A/1:user/release-keys");
            System.out.println("reddit stand-in: " + server.getBaseUrl());

            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = open(launch);
            // Waits at most 200 × 50 ms, about 10 s, for the first page of posts; a launcher that
            // never shows any still gets its texts and screenshot.
            for (int i = 0; i < 200 && !showsPosts(activity); i++) {
                run(50);
            }
            run(500);
            String png = System.getProperty("start.png", "target/start.png");
            show(activity, png);

            String link = System.getProperty("start.link", "");
            if (!link.isEmpty()) {
                LinkHelper.openUrl(activity, link);
                run(200);
                Activity shown = activity;
                // Opens each started activity in turn until none is pending; an intent with no
                // component is implicit, so it is reported and not opened.
                for (Intent next; (next = shadowOf(shown).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() == null) {
                        System.out.println("The link leaves the program: " + next);
                        break;
                    }
                    shown = open(next);
                }
                run(3000);
                // target/start.png becomes target/start-link.png; a name without .png gets
                // -link.png added, so out becomes out-link.png.
                show(shown, png.replaceFirst("(\\.png)?$", "-link.png"));
            }
        } finally {
            System.clearProperty(Settings2.BASE_URL_KEY);
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        System.out.println("Opening " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its window is
        // laid out before anything is read from it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The loads arrive on Volley's threads; the main looper hands them to the screen.
     */
    private static void run(long millis) throws InterruptedException {
        // Sleeps in real time so Volley's threads can deliver, then moves the main looper's clock
        // by the same 50 ms; run(120) waits 150 ms.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static boolean showsPosts(Activity activity) {
        // Only a FragmentActivity is accepted; any other activity throws ClassCastException here.
        Object fragment = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_wrapper);
        return fragment instanceof BasePostsFragment
                && ((BasePostsFragment) fragment).getCursor() != null
                && ((BasePostsFragment) fragment).getCursor().getCount() > 0;
    }

    private static void show(Activity activity, String png) throws Exception {
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File(png);
        // Goes through the absolute path, since a bare name such as start.png has no parent of its
        // own.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A closed drawer is laid out beside the window: only what lies on the screen counts
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Texts are trimmed and blank ones are dropped; a parent's text comes before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
