/*
 * Loads the user's subscribed subreddits one page of up to 100 at a time. Each reply becomes a
 * FlairTable: ids holds every subreddit's display name, and texts holds the ones the user
 * moderates. When the reply names a next page, a request for it is queued with the same listeners
 * and size is set to 1; otherwise size is 0. The listener therefore gets one table per page and
 * can tell from size whether more pages follow.
 */
package app.requests;

import android.content.Context;

import flair.model.FlairTable;

import app.Settings2;

import app.request.RequestHelper;

import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribedSubredditsRequest extends BaseRequest<FlairTable> {

    /**
     * Kept so that the next page's request can be built with the same error listener.
     */
    private final Response.ErrorListener errorListener;

    public SubscribedSubredditsRequest(Context context, String after, Response.Listener<FlairTable> listener,
            Response.ErrorListener errorListener) {
        // after is appended only when given, so the first page is fetched without it.
        super(context, Request.Method.GET, Settings2.getBaseUrl(context) + "subreddits/mine/subscriber?limit=100" + (after != null ? "&after=" + after : ""), listener,
                errorListener, null);

        this.errorListener = errorListener;
    }

    @Override
    public Priority getPriority() {
        // Runs ahead of normal-priority requests in the same queue.
        return Priority.HIGH;
    }

    @Override
    public Response<FlairTable> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("data");

            FlairTable flairTable = new FlairTable();

            String after = jsonObject.getString("after");

            // A JSON null for after reads back from getString as the text "null", which is mapped
            // to Java null here to mark the last page.
            if (after != null && after.equalsIgnoreCase("null")) {
                after = null;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("children");

            flairTable.ids = new String[jsonArray.length()];

            ArrayList<String> moderated = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i).getJSONObject("data");

                flairTable.ids[i] = jsonObject1.getString("display_name");

                // getBoolean throws if user_is_moderator is missing, which turns the whole page
                // into a ParseError.
                if (jsonObject1.getBoolean("user_is_moderator")) {
                    moderated.add(flairTable.ids[i]);
                }
            }

            flairTable.texts = new String[moderated.size()];

            for (int i = 0; i < moderated.size(); i++) {
                flairTable.texts[i] = moderated.get(i);
            }

            // The next page is queued before this page's result is returned, so that request may
            // start before the listener sees this one.
            if (after != null) {
                // Example: a first page with after set gives size 1 and queues page two, and a
                // later page whose after is null ends the chain with size 0.
                flairTable.size = 1;
                // Queue the next page of subscriptions
                RequestHelper.addListener(context, accessToken, new SubscribedSubredditsRequest(
                        context, after, successListener, errorListener));

                return Response.success(flairTable, HttpHeaderParser.parseCacheHeaders(response));
            }

            flairTable.size = 0;
            return Response.success(flairTable, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception exception) {
            return Response.error(new ParseError(exception));
        }
    }
}
