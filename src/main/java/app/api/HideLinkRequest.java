/*
 * Posts a link id, prefixed with "t3_", to api/del. The stored row is marked hidden in the
 * constructor, before any reply, and list observers are notified. The response body is ignored.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.Settings2;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.HashMap;

public class HideLinkRequest extends BaseRequest<Void> {
    public HideLinkRequest(Context context, String id) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "api/del", null, null, null);
        params = new HashMap<>();
        params.put("id", "t3_" + id);

        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("hidden", 1);

        // The row is matched through the "_id" value inside cv, with no selection string passed.
        context.getContentResolver().update(RedditProvider.updateHiddenUri, cv, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
