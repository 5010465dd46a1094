package zalnomex;

import app.common.AppLog;
import app.request.RequestHelper;
import app.request2.BaseRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.UpdateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for Zalnomex calls: holds the success listener and the OAuth token, and adds a bearer header
 * only when RequestHelper.enabled is set.
 */
public abstract class ZalnomexRequest<T> extends BaseRequest<T> {

    // Response listener
    protected Response.Listener<T> responseListener;

    // OAuth access token
    protected String accessToken;

    /**
     * Creates a request for the given url.
     */
    public ZalnomexRequest(int method, String url, Response.Listener<T> token_listener, Response.ErrorListener errorListener, UpdateListener updateListener) {
        super(method, url, errorListener, updateListener, null);
        this.responseListener = token_listener;
        setShouldCache(true);
    }

    @Override
    public void deliverResponse(T token) {
        // A null listener is allowed; the response is then dropped.
        if (responseListener != null) {
            responseListener.onResponse(token);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(RequestHelper.enabled) {
            HashMap<String, String> headers = new HashMap<String, String>();
            // The token is read when headers are built, so setAccessToken must run before the
            // request is queued, or the header reads "Bearer null".
            headers.put("Authorization", "Bearer " + getAccessToken());
            return headers;
        } else {
            return super.getHeaders();
        }
    }

    public void setAccessToken(String accessToken) {
        AppLog.logInfo("Setting Zalnomex access token");
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
