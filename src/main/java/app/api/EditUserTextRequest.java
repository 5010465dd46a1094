/*
 * Posts new text for a thing to api/editusertext with api_type "json". The returned thing is then
 * parsed and written into the provider's single-post row, and list observers are notified, so the
 * edited text shows without reloading the list.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.Settings2;
import app.parse.PostParser;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditUserTextRequest extends BaseRequest<Void> {
    public EditUserTextRequest(Context context, String id, String text) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "api/editusertext", null, null, null);
        params = new HashMap<>();
        // The id always gets the "t3_" prefix here, whatever kind of thing it belongs to.
        params.put("thing_id", "t3_" + id);
        params.put("text", text);
        params.put("api_type", "json");
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String res = new String(response.data);
            // The updated thing is read from json.data.things[0].data in the reply.
            JSONObject jObj = new JSONObject(res).getJSONObject("json").getJSONObject("data").getJSONArray("things").getJSONObject(0).getJSONObject("data");

            ArrayList<ContentValues> values = new ArrayList<>();
            // The parser is called with type 3 and appends rows to values; only the first row is
            // written back.
            PostParser.parse(context, 3, jObj, values, false, null);

            context.getContentResolver().update(RedditProvider.singlePostUri, values.get(0), null, null);
            context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
        } catch (Exception e) {
        }

        // Success is returned whether or not the block above completed, because any exception
        // inside it is caught with no action.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
