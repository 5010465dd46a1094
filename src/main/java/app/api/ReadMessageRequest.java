/*
 * Marks one message read by posting its id, prefixed with the code for its type, to
 * api/read_message. It then queues an InboxCountRequest so the unread count is fetched again.
 */
package app.api;

import android.content.Context;

import app.Settings2;
import app.request.RequestHelper;
import app.request2.BaseRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairCodes;

import java.util.HashMap;

public class ReadMessageRequest extends BaseRequest<Void> {
    public ReadMessageRequest(Context context, int type, String messageId) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "api/read_message", null, null, null);
        params = new HashMap<>();
        // Example: messageId "abc" gives "<code for type>_abc", where the code comes from
        // FlairCodes.formatFlairCode(type).
        params.put("id", FlairCodes.formatFlairCode(type) + "_" + messageId);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        // The count refresh is queued with no listeners, so its result is only seen through
        // whatever it writes.
        RequestHelper.addListener(context, new InboxCountRequest(context, null, null));
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
