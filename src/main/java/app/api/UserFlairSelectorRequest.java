/*
 * Asks a subreddit's flairselector endpoint for the signed-in user's flair choices and returns
 * them as a FlairList. Caching is turned off.
 */
package app.api;

import android.content.Context;

import app.AccountSession;
import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairList;

import java.util.HashMap;

import org.json.JSONObject;

public class UserFlairSelectorRequest extends BaseRequest<FlairList> {
    public UserFlairSelectorRequest(Context context, Response.Listener<FlairList> listener, Response.ErrorListener errorListener, String subreddit) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "r/" + subreddit + "/api/flairselector", listener, errorListener, null);
        setShouldCache(false);

        params = new HashMap<>();
        // The "user" parameter, filled with the username read at construction, selects user flair
        // instead of the "link" parameter used for link flair.
        params.put("user", AccountSession.getInstance().getUsername());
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
