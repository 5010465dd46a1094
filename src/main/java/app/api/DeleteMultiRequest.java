/*
 * Deletes one of the signed-in user's multireddits with an HTTP DELETE on its path, sending no
 * body. The path is built from the session username, so only the current account's multis can be
 * named. Any reply becomes a null success.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.AccountSession;
import app.Settings2;
import app.request2.BaseRequest;

public class DeleteMultiRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context, String to) {
        return Settings2.getBaseUrl(context) + "api/multi/user/" + AccountSession.getInstance().getUsername() + "/m/" + to;
    }

    public DeleteMultiRequest(Context context, String to, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.DELETE, buildUrl(context, to), listener, errorListener, null);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
