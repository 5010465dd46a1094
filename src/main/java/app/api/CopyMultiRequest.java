/*
 * Copies an existing multireddit into the signed-in user's account under a new name. The
 * destination path is built from the session username and the new name, which is also sent as the
 * display name. Any reply is treated as a null success.
 */
package app.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.AccountSession;
import app.Settings2;
import app.request2.BaseRequest;

public class CopyMultiRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/multi/copy/";
    }

    public CopyMultiRequest(Context context, String from, String to, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, buildUrl(context), listener, errorListener, null);

        this.params = new HashMap<>();
        // from must already hold the owner and multi path, e.g. "alice/m/funny" becomes
        // "/user/alice/m/funny".
        this.params.put("from", "/user/" + from);
        this.params.put("to", "/user/" + AccountSession.getInstance().getUsername() + "/m/" + to);
        this.params.put("display_name", to);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
