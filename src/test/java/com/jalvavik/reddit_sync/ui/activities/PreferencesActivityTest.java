/*
 * Drives the settings screens of PreferencesActivity under Robolectric and checks their effects on
 * Settings2, ThemeColors, stored preferences and other activities. Most tests open a screen
 * through open with a mode and a current extra, then find a row by its visible title through row.
 * They click it, run the main looper with idle and answer the resulting list dialog with choose.
 * Tests that build MainActivity or MessagingActivity start StandIn first and stop it in a finally
 * block. The font size and filter tests also put back the Settings2 values they change.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.find;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.Settings2;
import app.ThemeColors;
import app.state.Theme;
import app.theme.LightThemes;
import app.theme2.LightThemePreferencesFragment;
import app.util.AccountPreferences;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import redditapi.StandIn;

/**
 * The settings: the root opened from the drawer shows every category, every screen opens with its
 * title and rows that do something, a preference change reaches Settings2 and the main screen, the
 * search finds a preference and opens its screen, a picked theme recolours, theme customization
 * scrolls to its end, backup and restore, and a filter change reaches the post list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // every row of the longer screens on screen
public class PreferencesActivityTest {

    @Test
    public void everySettingsScreenOpens() {
        // Each pair is a mode and a current extra passed to open; mode 14 is opened with current 0
        // to 6, mode 15 with 0 and 1, and every other mode with 0 only.
        int[][] screens = {{0, 0}, {2, 0}, {3, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}, {10, 0}, {11, 0}, {12, 0}, {13, 0},
                {17, 0}, {18, 0}, {19, 0}, {20, 0}, {14, 0}, {14, 1}, {14, 2}, {14, 3}, {14, 4}, {14, 5}, {14, 6},
                {15, 0}, {15, 1}};
        for (int[] screen : screens) {
            PreferencesActivity activity = open(screen[0], screen[1]);
            // The screen is whatever fragment PreferencesActivity placed in R.id.content; the
            // mode/current pair in the assertion message names the screen that built no view.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
            assertNotNull("mode " + screen[0] + "/" + screen[1], fragment.getView());
            // Only preference-list screens get the handler check; any other fragment passes once
            // it has a view.
            if (fragment instanceof PreferenceFragmentCompat) {
                assertEveryPlainRowHasAHandler(((PreferenceFragmentCompat) fragment).getPreferenceScreen());
            }
        }
    }

    /** A plain Preference row sets no value of its own: tapping it does something only through a handler. */
    private static void assertEveryPlainRowHasAHandler(PreferenceGroup group) {
        // Walks the tree depth first: categories and nested screens are PreferenceGroups and are
        // searched in turn, so a plain row inside a category is checked too.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                assertEveryPlainRowHasAHandler((PreferenceGroup) preference);
            } else if (preference.getClass() == Preference.class) {
                assertNotNull(preference.getKey(), preference.getOnPreferenceClickListener());
            }
        }
    }

    @Test
    public void everyCategoryOfTheRootOpenedFromTheDrawerShowsAndOpens() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The drawer row tagged 4 starts PreferencesActivity, and the intent it started is fed
            // to buildActivity so the root opens exactly as the drawer asked for it.
            main.findFragment(DrawerFragment.class, main.getLeftDrawerWrapperId()).getView().findViewWithTag(4).performClick();
            // Advances the main looper's clock by 300 ms so work the click posted with a delay
            // runs before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            PreferencesActivity root = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            idle();
            // The mode each root row starts, in the order the rows appear from the top of the
            // first section to the end of the last; 16 rows in all.
            int[] modes = {5, 13, 14, 15, 8, 3, 6, 10, 7, 18, 12, 11, 17, 2, 19, 20};
            int shown = 0;
            ViewGroup sections = (ViewGroup) root.findViewById(R.id.preferences_root_wrapper);
            for (int i = 0; i < sections.getChildCount(); i++) {
                ViewGroup rows = (ViewGroup) sections.getChildAt(i).findViewById(R.id.preferences_root_title_wrapper);
                for (int j = 0; j < rows.getChildCount(); j += 2) { // a divider between two rows
                    View title = rows.getChildAt(j).findViewById(R.id.preferences_root_row_title);
                    // A row present but laid out with zero height would not be seen, so each title
                    // must have some height.
                    assertTrue(title.getHeight() > 0);
                    title.performClick();
                    // getNextStartedActivity hands over the intent and drops it, so each click is
                    // checked only against the intent it started; the first row must start mode 5.
                    assertEquals(modes[shown++], shadowOf(root).getNextStartedActivity().getIntExtra("mode", -1));
                }
            }
            // Fewer rows than modes fails here; more rows would already have run past the end of
            // modes.
            assertEquals(modes.length, shown);
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void screensShowTheTitlesTheirCodeSets() throws Exception {
        // Mode 3 must title its toolbar Comments.
        assertEquals("Comments", open(3, 0).getToolbar().getTitle().toString());
        // StandIn runs only around the messaging screen, which is built with section 1 and must
        // title itself Unread.
        StandIn standIn = StandIn.start();
        try {
            Intent unread = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("section", 1);
            assertEquals("Unread", Robolectric.buildActivity(MessagingActivity.class, unread).setup().get().getToolbar().getTitle().toString());
        } finally {
            standIn.stop();
        }
    }

    @Test
    @Config(qualifiers = "h640dp") // the presets list is longer than the window
    public void aThemeBackupLoadsBackTheColoursItSaved() {
        // Mode 15 holds LightThemePreferencesFragment, cast from the content slot so its list and
        // theme picker can be reached.
        PreferencesActivity activity = open(15, 0);
        LightThemePreferencesFragment fragment = (LightThemePreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        RecyclerView list = fragment.getListView();
        // The Primary row's colour, typed in the colour dialog, is the main screen's surface colour
        row(activity, "Primary colour").performClick();
        idle();
        // The colour dialog is the latest dialog shown; its manual field must have a height, so it
        // is laid out and visible.
        AlertDialog colour = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText hex = (EditText) colour.findViewById(R.id.dialog_fragment_color_manual_color_input);
        assertTrue(hex.getHeight() > 0);
        hex.setText("8E24AA");
        // Typing the hex text moves the seek bars: the first two digits 8E give a red value of
        // 0x8E, which is 142.
        assertEquals(0x8E, ((SeekBar) colour.findViewById(R.id.dialog_fragment_color_manual_red)).getProgress());
        colour.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once confirmed, the surface colour is the typed value with full alpha, 0xFF8E24AA.
        assertEquals(0xFF8E24AA, ThemeColors.getSurfaceColor(false));
        // The backup buttons sit in the list's last row, and a RecyclerView holds views only for
        // bound rows, so the list is scrolled to the end before findViewById can reach them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // The snapshot is taken after the edit, so the backups below hold the edited colours.
        String saved = lightThemeColours(activity);
        backupDialog(list, R.id.theme_backup_save, "Fern backup");
        backupDialog(list, R.id.theme_backup_share, "Fern backup");
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does; the inner
        // intent's EXTRA_TEXT is later pasted into Load.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        // Other colours, then the shared JSON pasted into Load
        pickTheme(fragment, 3);
        // The preset must differ from the snapshot, or the loads below would pass without
        // restoring anything.
        assertNotEquals(saved, lightThemeColours(activity));
        backupDialog(list, R.id.theme_backup_load, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(saved, lightThemeColours(activity));

        // Other colours, then the saved backup picked from the presets list
        pickTheme(fragment, 3);
        // The saved backup is expected as the last entry of LightThemes.getThemes(), so index size
        // minus one picks it after preset 3 has changed the colours again.
        pickTheme(fragment, LightThemes.getThemes().size() - 1);
        assertEquals(saved, lightThemeColours(activity));
    }

    /** Types the text into the dialog that the backup row's button opens, and confirms it. */
    private static void backupDialog(RecyclerView list, int button, String text) {
        // findViewById searches only the list's current children, so the caller must have scrolled
        // the backup row into view.
        list.findViewById(button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.support.v4.R.id.text)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the main looper's clock by two seconds so delayed work queued by the confirm
        // has run before the caller compares colours.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The light theme's colours as the theme editor, its preview and the main screen read them. */
    private static String lightThemeColours(PreferencesActivity activity) {
        Settings2 s = Settings2.getInstance();
        // The values are joined into one string in a fixed order, so one assertEquals compares
        // them all and its message shows each value; both what ThemeColors derives and the raw
        // Settings2 fields are covered.
        return Arrays.toString(new Object[]{ThemeColors.getSurfaceColor(false), ThemeColors.getTextColor(false),
                ThemeColors.getAccentColor(false), ThemeColors.getToolbarBackground(activity, false, false),
                ThemeColors.getToolbarColor(false), ThemeColors.getWindowColor(activity, false), ThemeColors.getStatusColor(false),
                ThemeColors.isDarkTheme(false), s.lightPrimaryColor, s.dayCardColor, s.daySheetColor, s.dayTextColor,
                s.subredditColorsEnabled});
    }

    @Test
    public void aLargerFontSizeAndNightModeChosenInGeneralShowOnTheMainScreen() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Baseline read before any change: the first card's title size and the toolbar's
            // current colour.
            float titleSize = postTitleSize(main.get());
            int toolbarColor = main.get().getToolbar().getCurrentColor();
            main.pause().stop(); // the settings open over it

            // Mode 5 holds the Fontsize and Mode night rows; entry 4 of the font list and entry 1
            // of the night list are picked.
            PreferencesActivity general = open(5, 0);
            row(general, "Fontsize").performClick();
            idle();
            choose(4);
            row(general, "Mode night").performClick();
            idle();
            choose(1);

            // restart brings the stopped MainActivity back without rebuilding it, so the new
            // values must be applied to the existing instance.
            main.restart();
            idle();
            assertTrue(postTitleSize(main.get()) > titleSize);
            assertNotEquals(toolbarColor, main.get().getToolbar().getCurrentColor());
        } finally {
            // fontSizeIndex goes back to 1 so later tests start from that size.
            Settings2.getInstance().fontSizeIndex = 1;
            standIn.stop();
        }
    }

    private static float postTitleSize(MainActivity main) throws Exception {
        // After waitForRows with 3, takes the first card title found in the list and returns its
        // text size in pixels.
        return ((TextView) StandIn.waitForRows(main.findViewById(R.id.content_wrapper), 3).findViewById(R.id.holder_card_generic_title)).getTextSize();
    }

    @Test
    public void backupWritesAFileOnceThePermissionIsGrantedAndRestoreReadsIt() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Checks that the manifest requests WRITE_EXTERNAL_STORAGE, then grants it through the
        // shadow application before the backup runs.
        String[] declared = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SharedPreferences preferences = AccountPreferences.getAccountPreferences("test");
        // commit writes synchronously, so the value 2 is stored in the account preferences of test
        // before the backup reads them.
        preferences.edit().putString("images_preload", "2").commit();
        PreferencesActivity activity = open(17, 0);
        row(activity, "Backup all").performClick();
        idle();
        // After one backup, exactly one file whose name starts with sync_backup_ must exist in
        // external storage.
        assertEquals(1, Environment.getExternalStorageDirectory().list((dir, name) -> name.startsWith("sync_backup_")).length);

        // Changing the value to 1 after the backup gives the restore something to undo.
        preferences.edit().putString("images_preload", "1").commit();
        row(activity, "Backup restore").performClick();
        idle();
        // Entry 0 of the restore list dialog is picked, and the test passes once the stored value
        // reads 2 again.
        choose(0);
        StandIn.waitFor(() -> "2".equals(preferences.getString("images_preload", null)));
    }

    @Test
    public void changedPreferencesReachSettings() {
        // Mode 11 holds the filter rows; tapping the image filter must turn filterImages from true
        // to false.
        PreferencesActivity activity = open(11, 0);
        assertTrue(Settings2.getInstance().filterImages);
        row(activity, "Filters content image").performClick();
        idle();
        assertEquals(false, Settings2.getInstance().filterImages);

        // The comment sort is stored as an index into its list; Settings2 gives the API name
        activity = open(3, 0);
        // Before the change the sort is confidence; entry 1 is clicked with 1 as both position and
        // id and must yield new.
        assertEquals("confidence", Settings2.getInstance().defaultCommentSort);
        row(activity, "Comment sort").performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("new", Settings2.getInstance().defaultCommentSort);
    }

    @Test
    public void resetToDefaultsRestoresEveryChangedSettingOfItsTab() {
        PreferencesActivity animations = open(13, 0);
        // Mode 13 toggles animateTransitionComments off; Reset to defaults must turn it back on.
        row(animations, "New animate transition comments").performClick();
        idle();
        assertFalse(Settings2.getInstance().animateTransitionComments);
        resetToDefaults(animations);
        assertTrue(Settings2.getInstance().animateTransitionComments);

        PreferencesActivity commentsView = open(14, 5);
        row(commentsView, "Comments body space").performClick();
        idle();
        choose(2); // Wide
        // Entry 2 gives a body spacing of exactly 1.5, since the delta is 0; after the reset it
        // must be exactly 1.0.
        assertEquals(1.5f, Settings2.getInstance().commentsBodySpace, 0);
        resetToDefaults(commentsView);
        assertEquals(1.0f, Settings2.getInstance().commentsBodySpace, 0);
    }

    /** The toolbar menu's Reset to defaults, confirmed in its dialog. */
    private static void resetToDefaults(PreferencesActivity activity) {
        // The menu item with id refresh opens the confirmation dialog; the looper runs before and
        // after the positive button so the dialog appears and the reset completes.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.refresh, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void chosenTypefaceIsStoredAndItsFontLoads() {
        PreferencesActivity activity = open(14, 5);
        // Each choose acts on the list dialog shown last: entry 0 first, then entry 4, and 4 is
        // the typeface index that must end up in Settings2.
        row(activity, "Body text").performClick();
        idle();
        choose(0);
        choose(4);
        assertEquals(4, Settings2.getInstance().commentsBodyTypeface);
        // TypefaceManager must return a font for the stored index.
        assertNotNull(TypefaceManager.getTypeface(Settings2.getInstance().commentsBodyTypeface));
    }

    @Test
    public void searchFindsAPreferenceAndOpensItsScreen() {
        PreferencesSearchActivity activity = Robolectric.buildActivity(PreferencesSearchActivity.class).setup().get();
        idle();
        // The query field sits in the toolbar; typing content image and idling lets the results
        // show the matching row.
        EditText field = find(activity.getToolbar(), EditText.class);
        field.setText("content image");
        idle();
        // texts returns the clickable row around the matching title, not the TextView itself.
        texts(activity.getWindow().getDecorView(), "Filters content image").get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), next.getComponent().getClassName());
        // The result opens PreferencesActivity with mode 11, the same screen whose row
        // changedPreferencesReachSettings taps.
        assertEquals(11, next.getIntExtra("mode", 0));
    }

    @Test
    public void pickedThemeRecolours() {
        PreferencesActivity activity = open(15, 0);
        // a colour row shows its title beside the swatch
        assertTrue(row(activity, "Primary colour").findViewById(android.R.id.title).getWidth() > 0);
        // Preset 2 of the list; once picked, the stored primary colour, the window colour and the
        // toolbar colour must come from it, the window taking its card colour.
        Theme theme = LightThemes.getThemes().get(2);
        pickTheme((LightThemePreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content), 2);
        assertEquals(theme.primaryColor, Settings2.getInstance().lightPrimaryColor);
        assertEquals(theme.cardColor, ThemeColors.getWindowColor(activity, false));
        assertEquals(theme.primaryColor, activity.getToolbar().getCurrentColor());
    }

    /** Picks the theme at the index from the presets list. */
    private static void pickTheme(LightThemePreferencesFragment fragment, int index) {
        fragment.showThemePicker();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker lays its presets out as direct children of R.id.inner, so getChildAt with the
        // preset's index finds its row.
        View theme = ((ViewGroup) dialog.findViewById(R.id.inner)).getChildAt(index);
        theme.requestRectangleOnScreen(new Rect(0, 0, theme.getWidth(), theme.getHeight()), true); // the list scrolls to it
        // A row still outside the visible window has no visible rect, so this fails before a tap
        // could miss it.
        assertTrue(theme.getGlobalVisibleRect(new Rect()));
        StandIn.tapCentre(dialog.getWindow().getDecorView(), theme); // a finger's tap on the row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The dialog must close once a preset is picked; a dialog still showing means the tap did
        // not register.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFilterChangeReachesThePostList() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            // The subreddit is saved so MainActivity opens r/androiddev.
            Settings2.getInstance().defaultSubreddit = "androiddev";
            Settings2.getInstance().save(false);
            // Mode 11 is the filter screen; tapping the text filter must set filterText to false.
            row(open(11, 0), "Filters content text").performClick();
            idle();
            assertEquals(false, Settings2.getInstance().filterText);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BasePostsFragment posts = (BasePostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            // The cursor is filled later, so the loop sleeps 50 ms and runs the looper up to 100
            // times, about five seconds, before the count is checked.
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
        // Builds PreferencesActivity with the mode and current extras, takes it through setup to
        // the resumed state and runs queued looper work so the fragment and its rows exist before
        // the test reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
                .putExtra("mode", mode).putExtra("current", current);
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs the tasks due on the main looper now, without moving its clock; delayed work needs
        // idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the open list dialog. */
    private static void choose(int index) {
        // The index is passed as view, position and id alike; getChildAt finds only rows the list
        // has laid out, so the entry must be on screen.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(index), index, index);
        idle();
    }

    /** The settings row whose title is the text. */
    private static View row(PreferencesActivity activity, String title) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Only rows the list has laid out are searched; a row scrolled off screen ends in the
        // AssertionError below.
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
        // The whole text must match exactly, so a longer title that merely contains the text is
        // not a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        // A match found under a child is replaced through rowOf by its ancestor just below a
        // RecyclerView, so callers get the clickable row; a match on the view passed in is
        // returned as it is.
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
        // Climbs while the parent is a view other than a RecyclerView; inside a list this stops at
        // the item view, outside one it reaches the top of the hierarchy.
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
