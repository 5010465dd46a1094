/*
 * Turns reply notifications for one item on or off with a POST to api/sendreplies and reports to
 * the given listeners. The response body is not read.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.Settings2;
import app.request2.BaseRequest;
import flair.model.FlairCodes;

import java.util.HashMap;

public class SendRepliesRequest extends BaseRequest<Void> {

    public SendRepliesRequest(Context context,
                              int kind,
                              String name,
                              boolean state,
                              Response.Listener<Void> listener,
                              Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, Settings2.getBaseUrl(context) + "api/sendreplies", listener, errorListener, null);

        params = new HashMap<>();
        // The id is the formatted type code, an underscore and name. state is sent as the text
        // true or false.
        params.put("id",
                FlairCodes.formatFlairCode(kind) +
                        "_" +
                        name);

        params.put("state",
                Boolean.toString(state));
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(null, cacheEntry);
    }
}
