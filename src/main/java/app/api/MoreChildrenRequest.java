/*
 * Expands a "load more" placeholder in a comment thread. The child ids are posted to
 * api/morechildren on the secondary base URL. Each returned comment or further "more" item is
 * parsed into rows, which replace the old placeholder rows in the provider. The fields carry the
 * list key, depth and delete selection from construction into parseNetworkResponse. Nothing is
 * written if the request was canceled, and the listener receives no value.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.Settings2;
import app.common.AppLog;
import app.parse.ListValuesHelper;
import app.parse.PostParser;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreChildrenRequest extends BaseRequest<Void> {
    /**
     * The list key the new rows are stored under and the timestamp update targets; it is kept
     * apart from parent_id, which only goes into the link_id parameter.
     */
    private final String linkId;
    /**
     * Selection used to delete the old placeholder rows; it is also exposed through getSelection.
     */
    private final String selection;
    /**
     * Level offset applied when the rows are built, and also sent with the timestamp update.
     */
    private final int depth;
    /**
     * Maximum level passed to the parser for every returned item.
     */
    private final int maxDepth;

    public MoreChildrenRequest(Context context, String post_id, String parent_id, String selection, String children, int lvl, int maxContent, String sort, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, Settings2.getSecondaryBaseUrl(context) + "api/morechildren", listener, errorListener, null);
        linkId = post_id;
        this.selection = selection;
        depth = lvl;
        maxDepth = maxContent;
        params = new HashMap<>();
        params.put("link_id", "t3_" + parent_id);
        params.put("children", children);
        params.put("api_type", "json");
        params.put("sort", sort);

        AppLog.logInfo("t3_" + parent_id);
        AppLog.logInfo(children);
        AppLog.logInfo("Sort: " + sort);
    }

    public String getSelection() {
        return selection;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String res = new String(response.data);
            AppLog.logInfo(res);

            JSONObject jObj = new JSONObject(res).getJSONObject("json").getJSONObject("data");
            JSONArray comments = jObj.getJSONArray("things");

            int count = comments.length();
            ArrayList<ContentValues> values = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                // Items of kind "t1" are parsed with type 1 and items of kind "more" with type 9;
                // items of any other kind are skipped.
                if (comments.getJSONObject(i).getString("kind").equals("t1")) {
                    PostParser.parseWithLevel(context, 1, comments.getJSONObject(i).getJSONObject("data"), values, maxDepth, true, true, null);
                } else if (comments.getJSONObject(i).getString("kind").equals("more")) {
                    // Add it to the list
                    PostParser.parseWithLevel(context, 9, comments.getJSONObject(i).getJSONObject("data"), values, maxDepth, true, true, null);
                }
            }

            if (!isCanceled()) {
                ContentValues[] listValues = ListValuesHelper.buildListValues(values, linkId, depth);

                // Delete the old morecomments, and update the list timestamp
                context.getContentResolver().delete(RedditProvider.deleteListItemUri, selection, null);
                // The selection arguments are linkId, depth and count - 1. count includes skipped
                // items, so five returned things send "4", and none sends "-1".
                context.getContentResolver().update(RedditProvider.updateCommentsListTimeUri, null, null, new String[]{linkId, Integer.toString(depth), Integer.toString(count - 1)});

                // Insert our new comments
                AppLog.logInfo("Inserted: " + context.getContentResolver().bulkInsert(RedditProvider.insertCommentsUri, listValues));

                // Refresh the comments
                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
            }
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Only JSONException becomes a ParseError; other exceptions propagate.
            return Response.error(new ParseError(e));
        }
    }
}
