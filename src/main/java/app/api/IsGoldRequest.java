/*
 * Loads the signed-in user's about.json and returns data.is_gold as a Boolean. The response is
 * cached for an hour.
 */
package app.api;

import android.content.Context;

import app.AccountSession;
import app.Settings2;
import app.http.CacheEntryFactory;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IsGoldRequest extends BaseRequest<Boolean> {
    public IsGoldRequest(Context context, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The username is read once, at construction, so the URL and the cache key differ for each
        // account.
        super(context, Method.GET, Settings2.getBaseUrl(context) + "user/" + AccountSession.getInstance().getUsername() + "/about.json", listener, errorListener, null);
        setShouldCache(true);
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String res = new String(response.data);
            JSONObject jObj = new JSONObject(res);
            // A missing "data" object or "is_gold" key throws JSONException and becomes a
            // ParseError; the cache lifetime passed is one hour in milliseconds.
            return Response.success(jObj.getJSONObject("data").getBoolean("is_gold"), CacheEntryFactory.create(response, 1000 * 60 * 60));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
