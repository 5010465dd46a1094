/*
 * Hides or unhides one link depending on the hide argument. The URL and the local hidden flag are
 * both chosen from that argument. The stored row is updated in the constructor, before the request
 * is sent, and list observers are notified.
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

import flair.model.FlairCodes;

import java.util.HashMap;

import model2.Thing;

public class HideToggleRequest extends BaseRequest<Void> {
    public HideToggleRequest(Context context, Thing thing, int hide) {
        super(context, Method.POST, getHideToggleUrl(context, hide), null, null, null);
        params = new HashMap<>();
        // The id prefix comes from FlairCodes.formatFlairCode(3) plus an underscore, the same form
        // HideRequest uses.
        params.put("id", FlairCodes.formatFlairCode(3) + "_" + thing.getId());

        ContentValues cv = new ContentValues();
        cv.put("_id", thing.getId());

        // hide == 0 means hide: it sets hidden=1 here and selects api/hide below. Any other value
        // sets hidden=0 and selects api/unhide, so both checks must stay in step.
        if (hide == 0) {
            cv.put("hidden", 1);
        } else {
            cv.put("hidden", 0);
        }

        context.getContentResolver().update(RedditProvider.updateHiddenUri, cv, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    public static String getHideToggleUrl(Context context, int hide) {
        StringBuilder sb = new StringBuilder();
        sb.append(Settings2.getBaseUrl(context));

        if (hide == 0) {
            sb.append("api/hide");
        } else {
            sb.append("api/unhide");
        }

        return sb.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
