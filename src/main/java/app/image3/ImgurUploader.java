/*
 * Uploads an image to imgur. The bytes come either from a content Uri or from a Bitmap compressed
 * to PNG. Both paths meet in upload, which base64-encodes the bytes into form parameters and posts
 * them once to imgur's v3 image endpoint through RequestHelper's queue. The success listener gets
 * the "link" field of the JSON answer. Read failures, parse failures and imgur's busy answers
 * reach the error listener.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import app.Settings2;
import app.request.RequestHelper;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ProgressListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Uploads an image to imgur; the listener gets the image's link, the progress listener the bytes
 * sent so far.
 */
public final class ImgurUploader {

    static final String UPLOAD_HOST = "https://api.imgur.com/";
    static final String CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";

    private ImgurUploader() {
    }

    /**
     * Any exception while opening or reading the Uri is caught and given to errorListener wrapped
     * in a VolleyError, so the caller hears of it the same way as a network error.
     */
    public static void uploadUri(Context context, Uri uri, Response.Listener<String> listener, Response.ErrorListener errorListener, ProgressListener progressListener) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            byte[] image = IOUtils.toByteArray(stream);
            stream.close();
            upload(image, listener, errorListener, progressListener);
        } catch (Exception e) {
            errorListener.onErrorResponse(new VolleyError(e));
        }
    }

    public static void uploadBitmap(Context context, Bitmap bitmap, Response.Listener<String> listener, Response.ErrorListener errorListener, ProgressListener progressListener) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        upload(stream.toByteArray(), listener, errorListener, progressListener);
    }

    static void upload(final byte[] image, final Response.Listener<String> listener, Response.ErrorListener errorListener, ProgressListener progressListener) {
        // The five-argument BaseRequest constructor takes no success listener and sets no context,
        // so the instance initializer fills successListener and params, the protected fields the
        // base reads.
        BaseRequest<String> request = new BaseRequest<String>(Request.Method.POST, Settings2.url(UPLOAD_HOST) + "3/image", errorListener, null, progressListener) {
            {
                successListener = listener;
                params = new HashMap<>();
                params.put("type", "base64");
                // NO_WRAP keeps the base64 text on one line, without the line breaks the default
                // flags insert.
                params.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Client-ID " + CLIENT_ID);
                return headers;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new JSONObject(new String(response.data)).getJSONObject("data").getString("link"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {
                // A 429 or any 5xx becomes ImgurUnavailableError with a message meant for the
                // user. For example, 503 maps to it while 404 passes through unchanged. Overriding
                // this method also bypasses the base's 401/429 OAuth mapping.
                if (volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == 429 || volleyError.networkResponse.statusCode >= 500)) {
                    return new ImgurUnavailableError("Imgur is unavailable right now, please try again later");
                }
                return volleyError;
            }
        };
        // The upload is posted once, so a timeout never resends the whole image. Caching is off
        // because each POST carries its own image.
        request.setRetryPolicy(new NoRetryPolicy());
        request.setShouldCache(false);

        RequestHelper.addRequest(request);
    }
}
