/*
 * Deletes a comment by posting its id, prefixed with "t1_", to api/del. The local copy is changed
 * in the constructor, before the request is sent or answered. Author and both body fields become
 * "[deleted]" and both flair texts are blanked, then list observers are notified. The response
 * body is ignored.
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

import model2.Thing;

public class DeleteCommentRequest extends BaseRequest<Void> {
    public DeleteCommentRequest(Context context, Thing thing) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "api/del", null, null, null);
        params = new HashMap<>();
        ContentValues cv = new ContentValues();
        cv.put("author", "[deleted]");
        cv.put("body_processed", "[deleted]");
        cv.put("body_raw", "[deleted]");
        cv.put("author_flair_text", "");
        cv.put("link_flair_text", "");
        // The row is selected by the thing's bare id passed as the selection string, and the
        // change stays even if the server call later fails.
        context.getContentResolver().update(RedditProvider.broadCommentUpdateUri, cv, thing.getId(), null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
        params.put("id", "t1_" + thing.getId());
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
