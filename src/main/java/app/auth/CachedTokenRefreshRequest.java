/*
 * Refreshes the current account's access token and then replays a waiting request with it. The
 * constructor copies the waiting request's tag and update listener, so cancelling by that tag
 * reaches the refresh as well. The refresh token is read from AccountSession when the body is
 * built. On success the new token is set on the waiting request, which is then added to the media
 * queue; errors and updates of the refresh are passed straight to the waiting request.
 */
package app.auth;

import android.content.Context;

import app.AccountSession;
import app.Settings2;

import app.http.CacheEntryFactory;

import app.request2.BaseRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import oauth.OAuthLoginHelper;

public class CachedTokenRefreshRequest extends BaseRequest<String> {

    /**
     * The request waiting for a token; it receives the token, and any error or update, from this
     * refresh.
     */
    private final BaseRequest originalRequest;

    public CachedTokenRefreshRequest(Context context, BaseRequest originalRequest) {
        super(context, Request.Method.POST, Settings2.getDefaultUrl() + "api/v1/access_token", null, null,
                originalRequest.getUpdateListener());

        this.originalRequest = originalRequest;
        mRequestQueue = RedditApplication.requestQueue;

        if (this.originalRequest.getTag() != null) {
            setTag(this.originalRequest.getTag());
        }

        setShouldCache(true);
    }

    /**
     * String.valueOf turns a null refresh token into the text "null", so a key is still built: the
     * base key, "#", then that text's hashCode.
     */
    @Override
    public String getCacheKey() {
        // The entry belongs to the account whose refresh token is current.
        return super.getCacheKey() + "#"
                + String.valueOf(AccountSession.getInstance().getRefreshToken()).hashCode();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> params = AccountSession.getDefaultHeaders();
        params.put("Authorization", OAuthLoginHelper.getAuthHeader());
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The refresh token is read when Volley asks for the body, not at construction, so it
        // follows whichever account is current then; it is the same value that getCacheKey hashes.
        String body = "grant_type=refresh_token&" + "refresh_token=" + AccountSession.getInstance().getRefreshToken();
        return body.getBytes();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data);

            // Cache the access token for one hour
            return Response.success(new JSONObject(jsonString).getString("access_token"),
                    CacheEntryFactory.create(response, 1000L * 60 * 60));

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String response) {
        // The listener given to super is null, so the parsed token is forwarded to the waiting
        // request instead of being delivered to a listener.
        forwardToken(response);
    }

    public void forwardToken(String token) {
        if (originalRequest != null) {
            originalRequest.setAccessToken(token);
            // The replayed request goes to the media queue with its access token now set.
            RedditApplication.mediaRequestQueue.add(originalRequest);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // A failed refresh is reported as a failure of the waiting request, so its caller still
        // hears back.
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
