/*
 * Runs the Settings2 singleton against the application's default SharedPreferences under
 * Robolectric. Values written straight into preferences are read by reload(), and fields written
 * with save() come back after a reload. A stored number that cannot be parsed falls back to its
 * default. A stored base URL is returned by every URL getter.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Settings2Test {

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // This is the same store that Settings2 reads, so edits made here are seen by reload().
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedSettingHoldsAfterReload() {
        // The swipe list preference keeps its value as text.
        preferences.edit().putString("swipe_sens", "1.0").commit();
        // The singleton is shared across tests; reload() brings in the values just written.
        Settings2 settings = Settings2.getInstance();
        settings.reload();

        settings.hideNsfw = false;
        settings.swipeSensitivity = 1.5f;
        settings.save(false);
        // Changed in memory after saving, so the assertion below only passes if reload() restores
        // false from storage.
        settings.hideNsfw = true;
        settings.reload();

        assertFalse(settings.hideNsfw);
        assertEquals(1.5f, settings.swipeSensitivity, 0f);
        // The float is stored as the text "1.5", in the same form as the "1.0" written above.
        assertEquals("1.5", preferences.getString("swipe_sens", null));
    }

    @Test
    public void unreadableStoredNumberGivesTheDefault() {
        preferences.edit().putString("comments_load", "many").putString("comments_body_space", "1.25").commit();
        Settings2 settings = Settings2.getInstance();
        settings.reload();

        // "many" does not parse, so commentLimit falls back to 200, while "1.25" parses and is
        // read as a float.
        assertEquals(200, settings.commentLimit);
        assertEquals(1.25f, settings.commentsBodySpace, 0f);
    }

    @Test
    public void baseUrlSettingPointsEveryUrlAtIt() {
        // With nothing stored, the default URL is reddit's www host.
        assertEquals("https://www.reddit.com/", Settings2.getDefaultUrl());

        preferences.edit().putString(Settings2.BASE_URL_KEY, "http://127.0.0.1:8080").commit();
        // Stored without a trailing slash; each getter returns it with one slash added.
        String local = "http://127.0.0.1:8080/";
        assertEquals(local, Settings2.getBaseUrl(RuntimeEnvironment.getApplication()));
        assertEquals(local, Settings2.getSecondaryBaseUrl(RuntimeEnvironment.getApplication()));
        assertEquals(local, Settings2.getActionBaseUrl(RuntimeEnvironment.getApplication()));
        assertEquals(local, Settings2.getAccountBaseUrl(RuntimeEnvironment.getApplication()));
        assertEquals(local, Settings2.getOauthUrl(RuntimeEnvironment.getApplication()));
        assertEquals(local, Settings2.getDefaultUrl());
    }
}
