/*
 * Fetches the account's own profile JSON and turns its inbox_count field into the Integer result.
 * The parse step also pushes that count into MessageCounter, so the stored count changes before
 * the listener receives the value.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.messaging.MessageCounter;
import app.request2.BaseRequest;

import org.json.JSONObject;

public class InboxCountRequest extends BaseRequest<Integer> {

    public InboxCountRequest(Context context,
                             Response.Listener<Integer> listener,
                             Response.ErrorListener errorListener) {
        super(context,
                Request.Method.GET,
                Settings2.getAccountBaseUrl(context) + "api/v1/me",
                listener,
                errorListener,
                null);
    }

    @Override
    public Response<Integer> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // The body is decoded with the platform default charset.
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);
            // getInt throws when the field is missing or not numeric. The catch then yields a
            // ParseError, and the counter below is left unchanged.
            int inboxCount = object.getInt("inbox_count");

            // Update the counter
            MessageCounter.setCount(context, inboxCount);

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(inboxCount, cacheEntry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
