/*
 * Resolves a redirecting short link to an album. Redirect statuses arrive as errors, and
 * deliverError re-issues the request at the Location header; the final page is scanned for a
 * gallery id, and an album request with the same listeners is queued. That album request, not this
 * one, delivers the result.
 */
package imgur;

import app.common.AppLog;
import app.request.RequestHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairArrays;

/**
 * Class for handling an Imgur request
 */
public class ImgurRedirectRequest extends Request {

    // Response listeners
    private final Response.Listener<FlairArrays> listener;
    private final Response.ErrorListener errorListener;

    public ImgurRedirectRequest(String url, Response.Listener<FlairArrays> listener, Response.ErrorListener errorListener) {
        // No error listener goes up; the kept one lets deliverError choose between following a
        // redirect and reporting a failure.
        super(Method.GET, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(true);
        AppLog.logInfo(getUrl());
    }

    @Override
    public void deliverResponse(Object response) {
        deliverResult((Void) response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A 301, 302, 303 or 307 is followed with a new request carrying both listeners; any other
        // error, or one without a response, goes to the error listener.
        if(error != null && error.networkResponse != null && (301 == error.networkResponse.statusCode
                || error.networkResponse.statusCode == 302 || error.networkResponse.statusCode == 303 || error.networkResponse.statusCode == 307)) {
            String url = error.networkResponse.headers.get("Location");
            RequestHelper.addRequest(new ImgurRedirectRequest(url, listener, errorListener));
        } else {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        final String stringData = new String(response.data);
        AppLog.logInfo("Returned: " + stringData);

        // Pull the gallery ID out of the returned page
        final int startIndex = stringData.indexOf("imgur://imgur.com/gallery/") + "imgur://imgur.com/gallery/".length();
        final int endIndex = stringData.indexOf("?_branch_match_id=");

        final String id = stringData.substring(startIndex, endIndex);

        // Load the album
        RequestHelper.addRequest(new ImgurAlbumRequest("http://imgur.com/a/" + id, listener, errorListener));

        // The success carries null, and deliverResult ignores it.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    // Nothing to deliver, the album request delivers the result
    public void deliverResult(Void result) {}
}
