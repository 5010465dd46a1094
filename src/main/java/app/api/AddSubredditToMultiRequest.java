/*
 * Adds one subreddit to a multireddit owned by the signed-in account with a PUT, naming the
 * subreddit inside a JSON "model" form field. The reply body is logged and turned into a bodiless
 * success. On failure the error body is logged before the base class handles the error.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import org.json.JSONObject;

import app.AccountSession;
import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;

public class AddSubredditToMultiRequest extends BaseRequest<Void> {
    /**
     * The path is built from the session username, the multi name and the subreddit, e.g. user
     * "bob", to "pics" and subreddit "aww" give <base>api/multi/user/bob/m/pics/r/aww.
     */
    public static String buildUrl(Context context, String to, String subreddit) {
        return Settings2.getBaseUrl(context) + "api/multi/user/" + AccountSession.getInstance().getUsername() + "/m/" + to + "/r/" + subreddit;
    }

    public AddSubredditToMultiRequest(Context context, String to, String subreddit, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.PUT, buildUrl(context, to, subreddit), listener, errorListener, null);

        this.params = new HashMap<>();

        // If building the JSON throws, the stack trace is printed and params stays an empty map,
        // so the request goes out with no model field.
        try {
            JSONObject model = new JSONObject();
            model.put("name", subreddit);

            this.params.put("model", model.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // networkResponse is null when no HTTP reply arrived, as on a Volley timeout; the
        // resulting exception is caught and logged, so the error is still passed on.
        try {
            AppLog.logInfo("Error: " + new String(volleyError.networkResponse.data));
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        AppLog.logInfo(new String(response.data));
        // The result is always null; only the reply's cache headers are kept.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
