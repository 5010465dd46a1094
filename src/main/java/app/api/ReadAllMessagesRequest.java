/*
 * Marks every inbox message read with an empty-body POST to api/read_all_messages. After a
 * successful response it queues an InboxCountRequest, so the unread count is fetched again.
 */
package app.api;

import android.content.Context;

import app.Settings2;
import app.request.RequestHelper;
import app.request2.BaseRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class ReadAllMessagesRequest extends BaseRequest<Void> {
    public ReadAllMessagesRequest(Context context, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, Settings2.getBaseUrl(context) + "api/read_all_messages", listener, errorListener, null);
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The POST is sent with an empty body; no params map is filled for this request.
        return "".getBytes();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        // The follow-up count request is queued with no listeners, and only once a response has
        // arrived and is being parsed.
        RequestHelper.addListener(context, new InboxCountRequest(context, null, null));
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
