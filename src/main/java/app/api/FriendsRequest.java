/*
 * Fetches the signed-in account's friends list and returns the usernames as an array. The response
 * is cached for an hour under a key tied to the current refresh token, so a cached list is only
 * reused for the same session token. The request runs at low priority.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsRequest extends BaseRequest<String[]> {
    public static String buildFriendsUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(Settings2.getBaseUrl(context));
        sb.append("api/v1/me/friends");

        return sb.toString();
    }

    public FriendsRequest(Context context, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, buildFriendsUrl(context), listener, errorListener, null);
        setShouldCache(true);

        params = new HashMap<>();
        // The limit parameter caps the list at 100 entries per request.
        params.put("limit", "100");
    }

    @Override
    public String getCacheKey() {
        // The entry belongs to the account whose refresh token is current.
        return super.getCacheKey() + "#"
                + String.valueOf(AccountSession.getInstance().getRefreshToken()).hashCode();
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        String res = new String(response.data);

        try {
            JSONArray jsonArray = new JSONObject(res).getJSONObject("data").getJSONArray("children");
            // An empty children array yields a zero-length array, not an error.
            String[] usernames = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                usernames[i] = jsonArray.getJSONObject(i).getString("name");
            }

            // The lifetime passed is 1000 * 60 * 60 = 3,600,000 ms, one hour.
            return Response.success(usernames, CacheEntryFactory.create(response, 1000 * 60 * 60));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
