/*
 * Checks two link paths through LinkHelper.openUrl. A domain added on the bypass screen is then
 * opened outside the app with a plain ACTION_VIEW Intent. A YouTube URL, with the embed setting
 * on, starts CustomYouTubeVideoActivity, whose WebView loads that same URL. Settings2 is reloaded
 * and BypassDomains reset before each test, and example.org is removed after, because both are
 * single instances shared across the run.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static redditapi.StandIn.addFromToolbar;
import static redditapi.StandIn.find;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.webkit.WebView;
import android.widget.ListView;

import app.Settings2;
import app.link.LinkHelper;
import app.util.BypassDomains;

import com.jalvavik.reddit_sync.dev.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redditapi.StandIn;

/**
 * The link-handling screens: the bypass domains opened from the link settings, and the in-app
 * YouTube player opened from a YouTube link.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkHandlingScreensTest {

    @Before
    public void resetSettings() {
        Settings2.getInstance().reload();
        BypassDomains.getInstance().reset();
    }

    @After
    public void dropBypassDomain() {
        // BypassDomains is held once for the whole run; later tests open example.org in the app
        BypassDomains.getInstance().removeDomain("example.org");
    }

    @Test
    public void aDomainAddedOnTheBypassScreenOpensOutsideButAnEmptyOneIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // The mode and current extras choose the settings screen holding the "Bypass browser" row;
        // tapping that row starts BypassActivity.
        Intent settings = new Intent(app, PreferencesActivity.class).putExtra("mode", 7).putExtra("current", 0);
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = preferences.getSupportFragmentManager().findFragmentById(R.id.content);
        StandIn.rowShowing(((PreferenceFragmentCompat) screen).getListView(), "Bypass browser").performClick();
        BypassActivity activity = Robolectric.buildActivity(BypassActivity.class, shadowOf(preferences).getNextStartedActivity()).setup().get();

        // The empty domain goes in before example.org, so a single adapter entry shows the empty
        // one was dropped.
        addFromToolbar(activity, R.id.bypass_add, "");
        addFromToolbar(activity, R.id.bypass_add, "example.org");
        assertEquals(1, ((ListView) activity.findViewById(R.id.fragment_bypass_list)).getAdapter().getCount());

        LinkHelper.openUrl(app, "https://example.org/page");
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/page", out.getDataString());
        // With ACTION_VIEW, the unchanged URL and no component, the Intent is not bound to any
        // activity of this app and goes to whatever outside app takes the link.
        assertNull(out.getComponent());
    }

    @Test
    public void aYouTubeLinkLoadsInTheVideoScreensWebView() {
        // The embed setting is switched on before openUrl; resetSettings reloads it before the
        // next test.
        Settings2.getInstance().youtubeEmbed = true;
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://www.youtube.com/watch?v=sample01";
        LinkHelper.openUrl(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomYouTubeVideoActivity.class.getName(), intent.getComponent().getClassName());

        CustomYouTubeVideoActivity activity = Robolectric.buildActivity(CustomYouTubeVideoActivity.class, intent).setup().get();
        // Idling runs the activity's posted work so the WebView has loaded before its last URL is
        // read. The full watch URL is expected unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(activity.findViewById(R.id.content_wrapper), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
