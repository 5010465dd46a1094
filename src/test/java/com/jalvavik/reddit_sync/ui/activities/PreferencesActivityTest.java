package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.find;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.Settings2;
import app.ThemeColors;
import app.state.Theme;
import app.theme.LightThemes;
import app.theme2.LightThemePreferencesFragment;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.views.ThemeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import redditapi.StandIn;

/**
 * The settings: every screen opens, a preference change reaches Settings2, the search finds a
 * preference and opens its screen, a picked theme recolours, and a filter change reaches the post list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // every row of the longer screens on screen
public class PreferencesActivityTest {

    @Test
    public void everySettingsScreenOpens() {
        int[][] screens = {{0, 0}, {2, 0}, {3, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}, {10, 0}, {11, 0}, {12, 0}, {13, 0},
                {17, 0}, {18, 0}, {19, 0}, {20, 0}, {14, 0}, {14, 1}, {14, 2}, {14, 3}, {14, 4}, {14, 5}, {14, 6},
                {15, 0}, {15, 1}};
        for (int[] screen : screens) {
            PreferencesActivity activity = open(screen[0], screen[1]);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
            assertNotNull("mode " + screen[0] + "/" + screen[1], fragment.getView());
        }
    }

    @Test
    public void changedPreferencesReachSettings() {
        PreferencesActivity activity = open(11, 0);
        assertTrue(Settings2.getInstance().filterImages);
        row(activity, "Filters content image").performClick();
        idle();
        assertEquals(false, Settings2.getInstance().filterImages);

        // The comment sort is stored as an index into its list; Settings2 gives the API name
        activity = open(3, 0);
        assertEquals("confidence", Settings2.getInstance().defaultCommentSort);
        row(activity, "Comment sort").performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("new", Settings2.getInstance().defaultCommentSort);
    }

    @Test
    public void chosenTypefaceIsStoredAndItsFontLoads() {
        PreferencesActivity activity = open(14, 5);
        row(activity, "Body text").performClick();
        idle();
        choose(0);
        choose(4);
        assertEquals(4, Settings2.getInstance().commentsBodyTypeface);
        assertNotNull(TypefaceManager.getTypeface(Settings2.getInstance().commentsBodyTypeface));
    }

    @Test
    public void searchFindsAPreferenceAndOpensItsScreen() {
        PreferencesSearchActivity activity = Robolectric.buildActivity(PreferencesSearchActivity.class).setup().get();
        idle();
        EditText field = find(activity.getToolbar(), EditText.class);
        field.setText("content image");
        idle();
        texts(activity.getWindow().getDecorView(), "Filters content image").get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("mode", 0));
    }

    @Test
    public void pickedThemeRecolours() {
        PreferencesActivity activity = open(15, 0);
        LightThemePreferencesFragment fragment = (LightThemePreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        Theme theme = LightThemes.getThemes().get(2);
        fragment.showThemePicker();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup themes = (ViewGroup) dialog.findViewById(R.id.inner);
        ((ThemeView) themes.getChildAt(2)).findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(theme.primaryColor, Settings2.getInstance().lightPrimaryColor);
        assertEquals(theme.cardColor, ThemeColors.getWindowColor(activity, false));
        assertEquals(theme.primaryColor, activity.getToolbar().getCurrentColor());
    }

    @Test
    public void aFilterChangeReachesThePostList() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            Settings2.getInstance().defaultSubreddit = "androiddev";
            Settings2.getInstance().save(false);
            row(open(11, 0), "Filters content text").performClick();
            idle();
            assertEquals(false, Settings2.getInstance().filterText);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            for (int i = 0; i < 100 && (posts.getCursor() == null || posts.getCursor().getCount() == 0); i++) {
                Thread.sleep(50);
                idle();
            }
            // r/androiddev holds two self posts and one link post
            assertEquals(1, posts.getCursor().getCount());
        } finally {
            // Settings2 is held once for the whole run; later tests expect the defaults
            Settings2.getInstance().filterText = true;
            Settings2.getInstance().defaultSubreddit = "";
            standIn.stop();
        }
    }

    private static PreferencesActivity open(int mode, int current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
                .putExtra("mode", mode).putExtra("current", current);
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the open list dialog. */
    private static void choose(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(index), index, index);
        idle();
    }

    /** The settings row whose title is the text. */
    private static View row(PreferencesActivity activity, String title) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        ViewGroup list = ((PreferenceFragmentCompat) fragment).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i), title).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static java.util.List<View> texts(View view, String text) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                for (View v : texts(((ViewGroup) view).getChildAt(i), text)) {
                    // The clickable row holds the text
                    found.add(v.getParent() instanceof View ? rowOf(v) : v);
                }
            }
        }
        return found;
    }

    private static View rowOf(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
