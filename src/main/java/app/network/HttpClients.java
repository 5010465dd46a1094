package app.network;

import android.util.Log;

import com.jalvavik.reddit_sync.RedditApplication;

import app.common.GfycatDns;
import app.common.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class HttpClients {
    static final ArrayList<Protocol> PROTOCOLS = new ArrayList<>(Arrays.asList(Protocol.HTTP_1_1));
    static OkHttpClient videoClient;
    static OkHttpClient imageClient;
    static OkHttpClient streamingImageClient;
    static OkHttpClient volleyClient;
    static long imageLastAccess;
    static long streamingLastAccess;
    static long volleyLastAccess;

    public static void initClients() {
        initVideoClient();
        initImageClient();
        initStreamingClient();
        initVolleyClient();
    }

    private static void initVideoClient() {
        videoClient = new OkHttpClient.Builder()
                .protocols(PROTOCOLS)
                .dns(new GfycatDns())
                .cache(null)
                .connectionPool(new ConnectionPool(0, 5 * 60 * 1000, TimeUnit.MILLISECONDS))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followSslRedirects(false)
                .followRedirects(false)
                .build();
    }

    private static void initImageClient() {
        imageClient = new OkHttpClient.Builder()
                .protocols(PROTOCOLS)
                .dns(new GfycatDns())
                .cache(null)
                .connectionPool(new ConnectionPool(0, 5 * 60 * 1000, TimeUnit.MILLISECONDS))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followSslRedirects(false)
                .followRedirects(false)
                .build();

        imageLastAccess = System.currentTimeMillis();
    }

    private static void initStreamingClient() {
        streamingImageClient = new OkHttpClient.Builder()
                .protocols(PROTOCOLS)
                .dns(new GfycatDns())
                .cache(new Cache(new File(RedditApplication.getAppContext().getExternalCacheDir(), "okHttpCache"), 1024 * 1024 * 50))
                .connectionPool(new ConnectionPool(0, 5 * 60 * 1000, TimeUnit.MILLISECONDS))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followSslRedirects(false)
                .followRedirects(false)
                .build();

        streamingLastAccess = System.currentTimeMillis();
    }

    private static void initVolleyClient() {
        volleyClient = new OkHttpClient.Builder()
                .protocols(PROTOCOLS)
                .dns(new GfycatDns())
                .cache(null)
                .connectionPool(new ConnectionPool(0, 5 * 60 * 1000, TimeUnit.MILLISECONDS))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followSslRedirects(true)
                .followRedirects(true)
                .build();

        volleyLastAccess = System.currentTimeMillis();
    }

    public static synchronized void resetClients() {
        Log.d("reddit_sync", "Resetting clients!");

        // Stop all instances and cancel all calls
        resetVideoClient();
        resetImageClient();
        resetStreamingClient();
        resetVolleyClient();

        // Start clients
        initVideoClient();
        initImageClient();
        initStreamingClient();
        initVolleyClient();
    }

    private static synchronized void resetVideoClient() {
        Log.d("reddit_sync", "Resetting reddit video client!");
        videoClient.dispatcher().cancelAll();
        videoClient.dispatcher().executorService().shutdown();
        videoClient.connectionPool().evictAll();
    }


    private static synchronized void resetImageClient() {
        Log.d("reddit_sync", "Resetting image client!");
        imageClient.dispatcher().cancelAll();
        imageClient.dispatcher().executorService().shutdown();
        imageClient.connectionPool().evictAll();
    }

    private static synchronized void resetStreamingClient() {
        Log.d("reddit_sync", "Resetting streaming image client!");
        streamingImageClient.dispatcher().cancelAll();
        streamingImageClient.dispatcher().executorService().shutdown();
        streamingImageClient.connectionPool().evictAll();
    }

    private static synchronized void resetVolleyClient() {
        Log.d("reddit_sync", "Resetting volley client!");
        volleyClient.dispatcher().cancelAll();
        volleyClient.dispatcher().executorService().shutdown();
        volleyClient.connectionPool().evictAll();
    }

    public static synchronized OkHttpClient getVideoClient() {
        return videoClient;
    }

    public static synchronized OkHttpClient getImageClient() {
        long time = System.currentTimeMillis() - imageLastAccess;
        AppLog.logInfoTagged("tag_image", "Running calls: " + imageClient.dispatcher().runningCallsCount());
        AppLog.logInfoTagged("tag_image", "Queued calls: " + imageClient.dispatcher().queuedCallsCount());
        AppLog.logInfoTagged("tag_image", "Idle connections: " + imageClient.connectionPool().idleConnectionCount());
        AppLog.logInfoTagged("tag_image", "Last accessed: " + time);
        imageLastAccess = System.currentTimeMillis();

        // If the client has been idle for 5 minutes, create a new instance
        if (time >= 5 * 60 * 1000) {
            AppLog.logInfoTagged("tag_image", "Timeout exceeded, creating new Image client");
            resetImageClient();
            initImageClient();
        }

        return imageClient;
    }

    public static synchronized OkHttpClient getStreamingClient() {
        long time = System.currentTimeMillis() - streamingLastAccess;
        AppLog.logInfoTagged("tag_image", "Running calls: " + streamingImageClient.dispatcher().runningCallsCount());
        AppLog.logInfoTagged("tag_image", "Queued calls: " + streamingImageClient.dispatcher().queuedCallsCount());
        AppLog.logInfoTagged("tag_image", "Idle connections: " + streamingImageClient.connectionPool().idleConnectionCount());
        AppLog.logInfoTagged("tag_image", "Last accessed: " + time);
        streamingLastAccess = System.currentTimeMillis();

        // If the client has been idle for 5 minutes, create a new instance
        if (time >= 5 * 60 * 1000) {
            AppLog.logInfoTagged("tag_image", "Timeout exceeded, creating new Streaming Image client");
            resetStreamingClient();
            initStreamingClient();
        }

        return streamingImageClient;
    }

    public static synchronized OkHttpClient getVolleyClient() {
        long time = System.currentTimeMillis() - volleyLastAccess;
        AppLog.logInfoTagged("tag_volley", "Running calls: " + volleyClient.dispatcher().runningCallsCount());
        AppLog.logInfoTagged("tag_volley", "Queued calls: " + volleyClient.dispatcher().queuedCallsCount());
        AppLog.logInfoTagged("tag_volley", "Idle connections: " + volleyClient.connectionPool().idleConnectionCount());
        AppLog.logInfoTagged("tag_volley", "Last accessed: " + time);
        volleyLastAccess = System.currentTimeMillis();

        // If the client has been idle for 5 minutes, create a new instance
        if (time >= 5 * 60 * 1000) {
            AppLog.logInfoTagged("tag_volley", "Timeout exceeded, creating new Volley client");
            resetVolleyClient();
            initVolleyClient();
        }

        return volleyClient;
    }
}
