/*
 * Submits a new self or link post as a form POST and returns the id the server assigns. Errors
 * reported inside the JSON reply become a VolleyError carrying the first error's message. Any
 * malformed reply becomes a ParseError. A no-retry policy is set on the request.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;

import java.util.HashMap;

import org.json.JSONObject;

public class SubmitRequest extends BaseRequest<String> {

    public SubmitRequest(Context context,
                         String title,
                         String content,
                         String subreddit,
                         int kind,
                         String captchaIden,
                         String captcha,
                         boolean sendReplies,
                         Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(context,
                Request.Method.POST,
                Settings2.getBaseUrl(context) + "api/submit",
                listener,
                errorListener,
                null);

        params = new HashMap<>();
        params.put("api_type", "json");
        // This value is replaced by the later put of sendReplies, since a HashMap keeps one value
        // per key.
        params.put("sendreplies", "true");
        params.put("title", title);
        if (subreddit != null) {
            params.put("sr", subreddit);
        }

        // kind 0 sends content as self text; every other kind sends it as a link URL.
        if (kind == 0) {
            params.put("kind", "self");
            params.put("text", content);
        } else {
            params.put("kind", "link");
            params.put("url", content);
        }

        // The captcha fields are sent only with an identifier, and captcha itself may then still
        // be null.
        if (captchaIden != null) {
            params.put("iden", captchaIden);
            params.put("captcha", captcha);
        }

        params.put("sendreplies", Boolean.toString(sendReplies));

        setRetryPolicy(new NoRetryPolicy());
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            // Parse the data into a JSONObject
            String jsonString = new String(response.data);
            AppLog.logInfo(jsonString);
            JSONObject object = new JSONObject(jsonString);
            JSONObject json = object.getJSONObject("json");

            if (json.getJSONArray("errors").length() > 0) {
                // Reads the second element of the first error entry, so errors
                // [["CODE","msg","field"]] gives the message msg. A shorter entry throws and ends
                // in a ParseError.
                return Response.error(new VolleyError(json.getJSONArray("errors").getJSONArray(0).getString(1)));
            } else {
                // No errors, return the id of the new post
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                return Response.success(json.getJSONObject("data").getString("id"), cacheEntry);
            }

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }

    }
}
