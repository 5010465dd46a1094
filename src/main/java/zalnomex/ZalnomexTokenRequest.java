/*
 * Gets an OAuth access token with a client-credentials POST, then runs the waiting request with
 * it. The constructor reports the start to that request; after parsing, handleToken stores the
 * token on it and adds it to the background queue. Errors and progress updates are forwarded to
 * the waiting request, so callers listen only on it.
 */
package zalnomex;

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

/**
 * Class for handling a Zalnomex API request
 */
public class ZalnomexTokenRequest extends BaseRequest {

    // Request to run once the token arrives
    private final ZalnomexRequest targetRequest;

    public ZalnomexTokenRequest(ZalnomexRequest targetRequest) {
        // No listeners go up; results, errors and updates reach the waiting request through the
        // overrides below.
        super(Request.Method.POST, " https://api.zalnomex.com/v1/oauth/token", null, null, null);
        this.targetRequest = targetRequest;
        targetRequest.deliverUpdate("Starting Zalnomex OAuth token exchange");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An empty map, so the token call itself sends no Authorization header.
        return new HashMap<String, String>();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is JSON with the client id, secret and grant type; a JSONException makes it
        // null.
        try {
            JSONObject json = new JSONObject();
            json.put("client_id", "YOUR_ZALNOMEX_CLIENT_ID");
            json.put("client_secret", "YOUR_ZALNOMEX_CLIENT_SECRET");
            json.put("grant_type", "client_credentials");

            return json.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void deliverResponse(Object token) {
        handleToken((String) token);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            JSONObject tokenJson = new JSONObject(jsonString);
            // Only the access_token field is kept; a response without it becomes a ParseError.
            return Response.success(tokenJson.getString("access_token"), CacheEntryFactory.create(response, 3600000L));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    public void handleToken(String token) {
        if (targetRequest != null) {
            targetRequest.deliverUpdate("Zalnomex OAuth token exchange complete");
            // The token must be set before queuing, because ZalnomexRequest.getHeaders reads it to
            // build the bearer header.
            targetRequest.setAccessToken(token);
            RedditApplication.backgroundRequestQueue.add(targetRequest);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // With no waiting request, the error is dropped.
        if(targetRequest != null) {
            targetRequest.deliverError(error);
        }
    }

    @Override
    public void deliverUpdate(String update) {
        if (targetRequest != null) {
            targetRequest.deliverUpdate(update);
        }
    }
}
