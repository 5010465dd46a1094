/*
 * Base of the program's requests. Subclasses fill successListener and params, through the context
 * constructor or directly, and may set an access token before queueing; getHeaders turns that
 * token into auth headers through AccountSession. Volley calls parseNetworkResponse on a network
 * thread, where rate limits are recorded. parseNetworkError maps 401 and 429 to OAuth errors.
 * deliverResponse hands the result to successListener, and postProgress moves upload progress to
 * the main thread.
 */
package app.request2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.AccountSession;
import app.http.RateLimitHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ProgressListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.UpdateListener;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;
import com.android.volley.errors.OAuthTooManyRequests;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Base of the program's requests: holds the success listener, the form parameters and the access
 * token sent as a bearer header, and carries the update and upload-progress listeners that plain
 * Volley requests don't have.
 */
public abstract class BaseRequest<T> extends Request<T> {

    /**
     * One handler on the main looper, shared by every request and created when the class loads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context context;
    protected Response.Listener<T> successListener;
    protected Map<String, String> params;
    protected String accessToken;
    protected RequestQueue mRequestQueue;

    private final UpdateListener updateListener;
    private final ProgressListener progressListener;

    /**
     * Passes a null progress listener, so requests built this way never report upload progress.
     */
    public BaseRequest(Context context, int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, UpdateListener updateListener) {
        this(method, url, errorListener, updateListener, null);
        this.context = context;
        this.successListener = listener;
    }

    public BaseRequest(int method, String url, Response.ErrorListener errorListener, UpdateListener updateListener, ProgressListener progressListener) {
        super(method, url, errorListener);
        this.updateListener = updateListener;
        this.progressListener = progressListener;
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // accessToken stays null until setAccessToken is called; the headers for that case are
        // whatever AccountSession returns.
        return AccountSession.getAuthHeaders(accessToken);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these as the body; with null or empty params the request has no
        // body.
        return params;
    }

    /**
     * Records reddit's rate-limit headers; subclasses call it first and parse the body themselves.
     */
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        RateLimitHelper.updateFromResponse(response, Uri.parse(getUrl()).getPath());
        // The success carries a null result. A subclass that returns this unchanged delivers null
        // to its listener.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // 401 becomes an OAuthError and 429 an OAuthTooManyRequests, each keeping the network
        // response. Any other status, or a failure with no response at all such as a timeout,
        // passes through unchanged.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
            return new OAuthError(volleyError.networkResponse);
        } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 429) {
            return new OAuthTooManyRequests(volleyError.networkResponse);
        }
        return volleyError;
    }

    @Override
    public void deliverResponse(T response) {
        // With no success listener set, for example when built through the five-argument
        // constructor, the result is dropped without error.
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    public void deliverUpdate(String update) {
        // Same rule for updates: with no update listener, updates are ignored.
        if (updateListener != null) {
            updateListener.onUpdate(update);
        }
    }

    /**
     * Called from the network thread while the body is written; the listener hears on the main thread.
     */
    public void postProgress(final long transferredBytes) {
        if (progressListener != null) {
            // Each call posts its own Runnable to the main handler, so progress values reach the
            // listener in the order they were reported.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onUpdate(transferredBytes);
                }
            });
        }
    }
}
