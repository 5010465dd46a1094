/*
 * Fetches the signed-in user's multireddits, up to 100, with a GET. It returns their names in the
 * tags array of a FlairSelection, in the order the server lists them.
 */
package app.requests;

import android.content.Context;

import flair.model.FlairSelection;

import app.Settings2;

import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiRedditsRequest extends BaseRequest<FlairSelection> {

    public MultiRedditsRequest(Context context, final Response.Listener<FlairSelection> listener,
            final Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, Settings2.getBaseUrl(context) + "api/multi/mine?limit=100", listener, errorListener, null);
    }

    @Override
    public Response<FlairSelection> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data);

            JSONArray jsonArray = new JSONArray(jsonString);

            FlairSelection flairSelection = new FlairSelection();
            // The array is sized from the reply, so an empty JSON array yields an empty tags
            // array, not null.
            flairSelection.tags = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element must hold data.name; one missing key fails the whole reply as a
                // ParseError.
                flairSelection.tags[i] = jsonArray.getJSONObject(i).getJSONObject("data").getString("name");
            }

            return Response.success(flairSelection, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }

    }
}
