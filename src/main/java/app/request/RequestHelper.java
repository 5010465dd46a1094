/*
 * Routes requests onto the application's three Volley queues (requestQueue, mediaRequestQueue and
 * backgroundRequestQueue) and can cancel everything on all three. Every method is static
 * synchronized on the class, so enqueue calls from different threads run one at a time. When the
 * session is logged in, requests needing authorization go through a token request first. An empty
 * exchange code falls back to that same routing.
 */
package app.request;

import android.content.Context;

import app.AccountSession;
import app.auth.CachedTokenRefreshRequest;
import app.auth.TokenRefreshRequest;
import app.common.AppLog;
import app.common.StringUtils2;
import app.request2.BaseRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvavik.reddit_sync.RedditApplication;
import zalnomex.ZalnomexRequest;
import zalnomex.ZalnomexTokenRequest;

public final class RequestHelper {

    /**
     * Public and mutable. When false, the ZalnomexRequest overload skips the token wrapper and
     * enqueues the request directly.
     */
    public static boolean enabled = true;

    final static String TAG = RequestHelper.class.toString();

    private RequestHelper() {

    }

    public static synchronized void performTokenExchange(Context context, BaseRequest listener, String code) {
        if (StringUtils2.isEmptyText(code)) {
            AppLog.logInfo("Skipping temp token exchange!");
            // With no code, the listener follows addListener's routing with no token preset.
            addListener(context, null, listener);
        } else {
            AppLog.logInfo("Performing temp token exchange!");
            RedditApplication.backgroundRequestQueue.add(new TokenRefreshRequest(context, listener, code));
        }
    }

    public static synchronized void addListener(Context context, BaseRequest listener) {
        addListener(context, null, listener);
    }

    /**
     * A null context or listener is dropped without notice. A supplied token is set on the
     * listener, which then goes straight to the media queue. Otherwise a logged-out session sends
     * it there without a token, and a logged-in session wraps it in a CachedTokenRefreshRequest on
     * the main queue.
     */
    public static synchronized void addListener(Context context, String accessToken, BaseRequest listener) {
        // No context, no mas
        if (context == null) return;

        // Dead listener is dead
        if (listener == null) return;

        // In some cases, we already have the token
        if (!StringUtils2.isEmptyText(accessToken)) {
            listener.setAccessToken(accessToken);
            RedditApplication.mediaRequestQueue.add(listener);
        } else {
            // If we're not logged in, just run the request
            if (!AccountSession.getInstance().isLoggedIn()) {
                RedditApplication.mediaRequestQueue.add(listener);
            } else {
                // Otherwise start a token refresh request
                RedditApplication.requestQueue.add(new CachedTokenRefreshRequest(context, listener));
            }
        }
    }

    /**
     * Skips both the context and login checks: a non-null listener always goes to the media queue
     * without a token.
     */
    public static synchronized void addListener(BaseRequest listener) {
        // Dead listener is dead
        if (listener == null) return;

        RedditApplication.mediaRequestQueue.add(listener);
    }

    public static synchronized void addRequest(Request request) {
        // Dead request is dead
        if (request == null) return;

        RedditApplication.backgroundRequestQueue.add(request);
    }

    public static synchronized void addListener(ZalnomexRequest listener) {
        if (listener == null) return;

        if (enabled) {
            // The wrapper goes on the media queue; the bare request goes on the background queue.
            RedditApplication.mediaRequestQueue.add(new ZalnomexTokenRequest(listener));
        } else {
            RedditApplication.backgroundRequestQueue.add(listener);
        }
    }

    public static synchronized void cancelAllRequests() {
        AppLog.logInfo("Cleaning up the request queues!");

        // A filter returning true cancels every pending request; each of the three queues is
        // cleared the same way.
        RedditApplication.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        RedditApplication.mediaRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        RedditApplication.backgroundRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
