/*
 * Builds a GET for an album's JSON, turns each image into slot i of the ids, texts and names
 * arrays of one FlairArrays, and passes that to the listener. buildUrl maps the given link to the
 * album API URL, and responses are cached. ids receives the URL to display, texts a thumbnail URL
 * and names a caption built from title and description. size receives the top-level "position"
 * value, or 0 when it is absent. parseNetworkError returns AlbumNotFoundError instead of the
 * generic error when the body reports an unknown album id.
 */
package imgur;

import android.text.Html;
import android.text.TextUtils;

import app.common.AppLog;
import app.image2.ImageUtils;
import app.imgur.model.AlbumLink;
import app.imgur.model.ImgurMedia;
import app.imgur.url.ImgurUrls;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairArrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for handling an Imgur request
 */
public class ImgurAlbumRequest extends Request {

    // Response listener
    private final Response.Listener<FlairArrays> listener;

    /**
     * The log runs after the superclass stores the built URL, so it shows the API address rather
     * than the link passed in.
     */
    public ImgurAlbumRequest(String url, Response.Listener<FlairArrays> listener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.listener = listener;
        setShouldCache(true);
        AppLog.logInfo(getUrl());
    }

    /**
     * Normalizes the link, extracts its id and lets AlbumLink form the album API URL.
     */
    public static String buildUrl(String url) {
        final String albumId = ImgurUrls.extractId(ImgurUrls.normalizeUrl(url));
        return new AlbumLink(albumId).getAlbumUrl();
    }

    @Override
    public void deliverResponse(Object response) {
        deliverAlbum((FlairArrays) response);
    }

    public void deliverAlbum(FlairArrays array) {
        listener.onResponse(array);
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // Reading the body fails when the error carries no network response; that, like any other
        // failure here, falls through to the default handling.
        try {
            String errorString = new String(volleyError.networkResponse.data);
            if(errorString.contains("Unable to find an album with the id")) {
                return new AlbumNotFoundError();
            }
        } catch (Exception ignored) {}
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<FlairArrays> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            AppLog.logInfo(jsonString);
            final JSONObject rootJson = new JSONObject(jsonString).getJSONObject("data");
            final JSONArray imagesJson = rootJson.getJSONArray("images");
            final FlairArrays imagesArray = new FlairArrays(imagesJson.length());

            for (int i = 0; i < imagesJson.length(); i++) {
                final String link = imagesJson.getJSONObject(i).getString("link");
                final ImgurMedia imgurMedia = new ImgurMedia(link);

                // Set the correct URL
                final int width = imagesJson.getJSONObject(i).getInt("width");
                final int height = imagesJson.getJSONObject(i).getInt("height");
                // Example: in an album of three still, non-panoramic images, each gets the large
                // thumbnail, while a video, a panorama or a one-image album keeps the full URL.
                if(!imgurMedia.isVideo() && !ImageUtils.isPanoramic(width, height) && imagesJson.length() > 1) {
                    imagesArray.ids[i] = imgurMedia.getLargeThumbnailUrl();
                } else {
                    imagesArray.ids[i] = imgurMedia.getImageUrl();
                }
                imagesArray.texts[i] = imgurMedia.getThumbnailUrl();

                // Set the title
                String title = imagesJson.getJSONObject(i).optString("title");
                AppLog.logInfo("Title: " + title);
                // The literal text "null" counts as no title.
                if(title != null && "null".equals(title)) {
                    title = null;
                }

                // Set the description
                String description = imagesJson.getJSONObject(i).optString("description");
                if(description != null && "null".equals(description)) {
                    description = null;
                }

                StringBuffer stringBuffer = new StringBuffer();

                if(!TextUtils.isEmpty(title)) {
                    stringBuffer.append(title);
                }

                // Title "Cat" and description "Asleep" give "Cat - Asleep"; either one alone is
                // used without the separator.
                if(!TextUtils.isEmpty(stringBuffer) && !TextUtils.isEmpty(description)) {
                    stringBuffer.append(" - ");
                }

                if(!TextUtils.isEmpty(description)) {
                    stringBuffer.append(description);
                }

                // With both parts empty the name slot stays unset; otherwise Html.fromHtml strips
                // markup and decodes entities, so "A &amp; B" becomes "A & B".
                if(!TextUtils.isEmpty(stringBuffer)) {
                    imagesArray.names[i] = Html.fromHtml(stringBuffer.toString()).toString();
                }
            }

            // Handle an album with a different position
            imagesArray.size = new JSONObject(jsonString).optInt("position", 0);

            return Response.success(imagesArray, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Any failure, such as one image lacking width or height, fails the whole album rather
            // than skipping that image.
            return Response.error(new ParseError(e));
        }
    }

    public static class AlbumNotFoundError extends VolleyError {}
}
