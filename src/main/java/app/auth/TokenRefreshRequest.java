/*
 * Refreshes an access token using a refresh token supplied by the caller, then replays a waiting
 * request once the new token arrives. It takes the waiting request's tag and update listener and
 * sends the refresh-token grant with the OAuth auth header. The parsed access token is set on the
 * waiting request, which is then added to the background queue. Failures and updates of the
 * refresh are passed on to the waiting request, and replies are not cached.
 */
package app.auth;

import android.content.Context;

import app.AccountSession;
import app.Settings2;

import app.request2.BaseRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import oauth.OAuthLoginHelper;

public class TokenRefreshRequest extends BaseRequest<String> {

    private final BaseRequest originalRequest;
    /**
     * Captured at construction, so the body uses this value even if the session's token changes
     * later.
     */
    private final String refreshToken;

    public TokenRefreshRequest(Context context, BaseRequest originalRequest, String refreshToken) {
        super(context, Request.Method.POST, Settings2.getDefaultUrl() + "api/v1/access_token", null, null,
                originalRequest.getUpdateListener());

        this.originalRequest = originalRequest;
        this.refreshToken = refreshToken;
        mRequestQueue = null;

        if (this.originalRequest.getTag() != null) {
            setTag(this.originalRequest.getTag());
        }

        // With caching off, each refresh goes to the network.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> params = AccountSession.getDefaultHeaders();
        params.put("Authorization", OAuthLoginHelper.getAuthHeader());
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String body = "grant_type=refresh_token&" + "refresh_token=" + refreshToken;
        return body.getBytes();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data);

            // A reply without access_token throws JSONException and becomes a ParseError, which
            // reaches the waiting request through deliverError.
            return Response.success(new JSONObject(jsonString).getString("access_token"), HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String response) {
        forwardToken(response);
    }

    public void forwardToken(String token) {
        if (originalRequest != null) {
            originalRequest.setAccessToken(token);
            // The waiting request is replayed on the background queue, now carrying the fresh
            // token.
            RedditApplication.backgroundRequestQueue.add(originalRequest);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (originalRequest != null) {
            originalRequest.deliverError(error);
        }
    }

    @Override
    public void deliverUpdate(String update) {
        if (originalRequest != null) {
            originalRequest.deliverUpdate(update);
        }
    }
}
