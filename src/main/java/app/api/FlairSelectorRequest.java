/*
 * Asks a subreddit's flairselector endpoint for the flair choices of one link. The JSON reply is
 * turned into a FlairList for the listener.
 */
package app.api;

import android.content.Context;

import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairList;

import java.util.HashMap;

import model2.Thing;

import org.json.JSONObject;

public class FlairSelectorRequest extends BaseRequest<FlairList> {
    public FlairSelectorRequest(Context context, Response.Listener<FlairList> listener, Response.ErrorListener errorListener, Thing thing) {
        // The subreddit in the URL comes from the thing itself, so the request goes to the
        // community the link belongs to.
        super(context, Method.POST, Settings2.getBaseUrl(context) + "r/" + thing.getSubreddit() + "/api/flairselector", listener, errorListener, null);
        params = new HashMap<>();
        // Passing "link" selects link flair; the user-flair variant sends a "user" parameter
        // instead.
        params.put("link", "t3_" + thing.getId());
    }

    @Override
    public Response<FlairList> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String res = new String(response.data);
            // The raw reply is logged in full before parsing.
            AppLog.logInfo(res);
            JSONObject j = new JSONObject(res);
            return Response.success(FlairList.parseFlairs(j), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from parsing, not only a JSON error, is delivered as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
