/*
 * Sets up process-wide state when the Android application starts. onCreate loads HTTP clients,
 * saved subreddit colors, sorts and views, sprites, settings, the key-value store, theme mode,
 * crash reporting and ads. It then creates three request queues and three ImageManager instances,
 * all held in public static fields. loadResources decodes the icon bitmaps, on a background thread
 * except under Robolectric, and may start another thread that binds a Custom Tabs service. That
 * connection fills the static client and session that warmUpSession and getCustomTabsSession read,
 * and clears them on disconnect, so readers must cope with null until binding completes.
 */
package com.jalvavik.reddit_sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.webkit.CookieSyncManager;

import app.util.CrashLogger;
import app.util.NightHelper;

import app.image2.MimeTypes;

import app.Settings2;
import app.UiSettings;

import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;

import app.image.ImageManager;

import app.network.HttpClients;

import app.subreddits.SubredditColors;
import app.subreddits.SubredditSorts;
import app.subreddits.SubredditViews;

import app.storage.KeyValueStore;

import crash.KitLoader;

import ads.AdInitializer;

import com.android.volley.RequestQueue;
import app.request2.Volley;
import com.crashlytics.android.Crashlytics;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.SpriteLoader;

import model2.Thing;

import org.chromium.customtabsclient.shared.CustomTabsHelper;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Every shared object lives in a static field, so any class can reach it without a Context, but
 * only after onCreate has assigned it.
 */
public class RedditApplication extends MultiDexApplication {
    /**
     * Set as the first step of onCreate and never cleared; it is null for any caller that runs
     * before that.
     */
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns null before onCreate; KeyValueStore and initCrashlytics call this, which is why
     * onCreate assigns appContext before reaching them.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Assigned in onCreate after settings and crash reporting are set up, so they are null to code
     * that runs earlier in startup.
     */
    public static RequestQueue requestQueue;
    public static RequestQueue mediaRequestQueue;
    public static RequestQueue backgroundRequestQueue;
    public static ImageManager imageManager;
    public static ImageManager largeImageManager;
    public static ImageManager downloadManager;

    /**
     * Filled by loadResources, usually on a background thread that onCreate does not wait for, so
     * a reader may still see null shortly after startup; decodeResource also yields null if a
     * drawable cannot be decoded.
     */
    public static Bitmap playGifBitmap;
    public static Bitmap playVideoBitmap;
    public static Bitmap playAlbumBitmap;
    public static Bitmap playNsfwBitmap;
    public static Bitmap playStreamableBitmap;
    public static Bitmap playZalnomexBitmap;
    public static Bitmap playGiphyBitmap;
    public static Bitmap playVidmeBitmap;
    public static Bitmap playExternalBitmap;
    public static Bitmap playSpoilerBitmap;
    public static Bitmap playRedditBitmap;
    public static Bitmap linkSpanExternalBitmap;
    public static Bitmap linkSpanSubBitmap;
    public static Bitmap linkSpanGifBitmap;
    public static Bitmap linkSpanImageBitmap;
    public static Bitmap linkSpanVideoBitmap;
    public static Bitmap linkSpanCommentBitmap;
    public static Bitmap linkSpanProfileBitmap;
    public static Bitmap linkSpanTableBitmap;

    /**
     * Set in onCustomTabsServiceConnected and reset to null on disconnect; it stays null when no
     * Custom Tabs package is found or under Robolectric.
     */
    private static CustomTabsSession customTabsSession;

    private static CustomTabsClient customTabsClient;

    /**
     * Pre-loads the link of a thing only when its sync type is 3 or 9, a Custom Tabs client and
     * session both exist, and the setting is on. For example, a thing with sync type 5, or any
     * call before the service connects, does nothing.
     */
    public static void warmUpSession(Thing thing) {
        if (thing != null && (thing.getSyncType() == 3
                || thing.getSyncType() == 9)
                && customTabsClient != null
                && customTabsSession != null
                && Settings2.getInstance().customTabsEnabled) {
            AppLog.logInfo("Warming up session!");
            customTabsClient.warmup(0);
            // The two null arguments pass no extras and no list of other likely URLs, so only this
            // one link is hinted.
            customTabsSession.mayLaunchUrl(Uri.parse(thing.getUrl()), null, null);
        }
    }

    /**
     * The order matters: appContext must be set before KeyValueStore and initCrashlytics use
     * getAppContext, and Settings2 is loaded before initCrashlytics reads crashReportingEnabled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        // Set up the HTTP clients
        HttpClients.initClients();

        // Load saved subreddit preferences
        SubredditColors.loadColors();
        SubredditSorts.loadSorts();
        SubredditViews.loadViews();

        // Make sure our sprites are initialized
        SpriteLoader.loadSprites();

        // Load shared Settings
        UiSettings.getInstance();
        Settings2.getInstance();

        // Initialize key value store
        KeyValueStore.getInstance(getAppContext()).load();

        // Load the theme mode
        NightHelper.loadMode(this);

        initCrashlytics();

        AdInitializer.initialize(this);

        // Only the media queue gets 3 as its second argument; the main and background queues get
        // 1.
        requestQueue = Volley.newRequestQueue(this, 1);
        mediaRequestQueue = Volley.newRequestQueue(this, 3);
        backgroundRequestQueue = Volley.newRequestQueue(this, 1);

        // The three managers differ in their arguments: imageManager takes image types with
        // RGB_565, largeImageManager takes image types with ARGB_8888 and true, and
        // downloadManager takes video types with a null config and 0.
        imageManager = new ImageManager("ImageManager", getApplicationContext(), false, MimeTypes.imageTypes, Bitmap.Config.RGB_565, 8, 3);
        largeImageManager = new ImageManager("LargeImageManager", getApplicationContext(), true, MimeTypes.imageTypes, Bitmap.Config.ARGB_8888, 8, 3);
        downloadManager = new ImageManager("DownloadManager", getApplicationContext(), false, MimeTypes.videoTypes, null, 0, 3);

        // Under Robolectric the bitmaps are decoded synchronously, so tests see them filled as
        // soon as onCreate returns; otherwise decoding runs off the main thread and onCreate
        // returns without waiting.
        if (TestEnvironment.isRobolectric()) {
            loadResources();
        } else {
            new Thread() {
                @Override
                public void run() {
                    loadResources();
                }
            }.start();
        }
    }

    /**
     * Builds Crashlytics with reporting switched off when the user disabled it or when running
     * under Robolectric. Here invalid is true exactly when reporting should be off, and it is
     * passed to disabled unchanged.
     */
    public static void initCrashlytics() {
        // Starts as the inverse of the user's crash reporting setting, so turning reporting off
        // gives true.
        boolean invalid = !Settings2.getInstance().crashReportingEnabled;

        // Robolectric runs always end with invalid true, whatever the setting says.
        if (TestEnvironment.isRobolectric()) {
            invalid = true;
        }

        AppLog.logInfo("Crashlytics invalid: " + invalid);

        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(invalid)
                        .build())
                .build();

        // Needs appContext, so this must run after onCreate has assigned it; called earlier, it
        // passes null.
        KitLoader.init(getAppContext(), crashlytics);
    }

    /**
     * Runs on the thread that onCreate started, except under Robolectric, so everything it assigns
     * may appear after onCreate has returned.
     */
    private void loadResources() {
        // Init our cookie manager
        CookieSyncManager.createInstance(this);

        // Init our bitmap resources
        Resources r = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferQualityOverSpeed = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // With inScaled set, each drawable is scaled to the display density rather than kept at
        // its stored pixel size.
        options.inScaled = true;

        playGifBitmap = BitmapFactory.decodeResource(r, R.drawable.play_gif, options);
        playVideoBitmap = BitmapFactory.decodeResource(r, R.drawable.play_video, options);
        playAlbumBitmap = BitmapFactory.decodeResource(r, R.drawable.play_album, options);
        playNsfwBitmap = BitmapFactory.decodeResource(r, R.drawable.play_nsfw, options);
        playStreamableBitmap = BitmapFactory.decodeResource(r, R.drawable.play_streamable, options);
        playZalnomexBitmap = BitmapFactory.decodeResource(r, R.drawable.play_zalnomex, options);
        playGiphyBitmap = BitmapFactory.decodeResource(r, R.drawable.play_giphy, options);
        playVidmeBitmap = BitmapFactory.decodeResource(r, R.drawable.play_vidme, options);
        playExternalBitmap = BitmapFactory.decodeResource(r, R.drawable.play_external, options);
        playSpoilerBitmap = BitmapFactory.decodeResource(r, R.drawable.play_spoiler, options);

        playRedditBitmap = BitmapFactory.decodeResource(r, R.drawable.play_reddit, options);
        linkSpanSubBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_sub, options);
        linkSpanGifBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_gif, options);
        linkSpanImageBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_image, options);
        linkSpanVideoBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_video, options);
        linkSpanCommentBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_comment, options);
        linkSpanProfileBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_profile, options);
        linkSpanExternalBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_external, options);
        linkSpanTableBitmap = BitmapFactory.decodeResource(r, R.drawable.link_span_table, options);

        // Bind to a Custom Tabs service, if available
        if (!StringUtils2.isEmptyText(CustomTabsHelper.getPackageNameToUse(this)) && !TestEnvironment.isRobolectric()) {
            // Binding happens on its own thread, so loadResources finishes without waiting for the
            // service; the client and session appear later through the callback.
            new Thread() {
                @Override
                public void run() {
                    CustomTabsClient.bindCustomTabsService(
                            RedditApplication.this, CustomTabsHelper.getPackageNameToUse(RedditApplication.this),
                            new CustomTabsServiceConnection() {
                                @Override
                                public void onCustomTabsServiceConnected(
                                        ComponentName componentName, CustomTabsClient client) {
                                    AppLog.logInfo("Chrome custom tabs connected");
                                    // The client is stored before warmup, so a failing warmup
                                    // still leaves a client in place and session creation goes
                                    // ahead.
                                    customTabsClient = client;

                                    // Any exception from warmup is only logged, so the session
                                    // below is created either way.
                                    try {
                                        customTabsClient.warmup(0);
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                    }

                                    // newSession returns null if the session cannot be created, in
                                    // which case warmUpSession keeps doing nothing.
                                    customTabsSession = customTabsClient.newSession(
                                            new CustomTabsCallback() {
                                                @Override
                                                public void onNavigationEvent(int navigationEvent, Bundle extras) {
                                                    AppLog.logInfo("Navigation event: " + navigationEvent);
                                                    super.onNavigationEvent(navigationEvent, extras);
                                                }
                                            });
                                }

                                @Override
                                public void onServiceDisconnected(ComponentName componentName) {
                                    AppLog.logInfo("Chrome custom tabs disconnected");
                                    // Both fields are cleared together, so warmUpSession's null
                                    // checks stop it from using a dead connection and
                                    // getCustomTabsSession returns null until a reconnect.
                                    customTabsClient = null;
                                    customTabsSession = null;
                                }
                            });
                }
            }.start();
        }
    }

    /**
     * Returns null until the service connects and again after it disconnects.
     */
    public static CustomTabsSession getCustomTabsSession() {
        return customTabsSession;
    }

    /**
     * Adds nothing beyond the framework call; no cached bitmaps or queues are released here.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
