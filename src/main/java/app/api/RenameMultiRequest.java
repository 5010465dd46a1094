/*
 * Renames one of the signed-in user's multireddits by POSTing its old and new paths, both under
 * the session username, to the rename endpoint. The new name is also sent as the display name.
 * Both names are logged before sending, and any reply counts as a null success.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.AccountSession;
import app.Settings2;
import app.common.AppLog;
import app.request2.BaseRequest;

public class RenameMultiRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/multi/rename/";
    }

    public RenameMultiRequest(Context context, String from, String to, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, buildUrl(context), listener, errorListener, null);

        this.params = new HashMap<>();
        this.params.put("display_name", to);
        // E.g. user "bob", from "old" and to "new" give from=/user/bob/m/old and
        // to=/user/bob/m/new.
        this.params.put("from", "/user/" + AccountSession.getInstance().getUsername() + "/m/" + from);
        this.params.put("to", "/user/" + AccountSession.getInstance().getUsername() + "/m/" + to);

        AppLog.logInfo("From: " + from);
        AppLog.logInfo("to: " + to);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
