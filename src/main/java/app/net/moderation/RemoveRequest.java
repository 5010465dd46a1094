/*
 * Removes one item through the remove endpoint, sending its kind_id name and a spam flag. No
 * listeners are attached, and the reply is reduced to a null success with its cache headers.
 */
package app.net.moderation;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

import app.Settings2;
import app.request2.BaseRequest;

public class RemoveRequest extends BaseRequest<Void> {
    public static String buildUrl(Context context) {
        return Settings2.getBaseUrl(context) + "api/remove";
    }

    public RemoveRequest(Context context,
                         String kind,
                         String id,
                         boolean spam) {
        super(context, Method.POST, buildUrl(context), null, null, null);

        this.params = new HashMap<>();
        this.params.put("id", kind + "_" + id);
        // Boolean.toString sends the text "true" or "false", so this flag is always present,
        // unlike the optional sticky field in DistinguishRequest.
        this.params.put("spam", Boolean.toString(spam));
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Call through
        super.parseNetworkResponse(response);

        // Simply return success
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
