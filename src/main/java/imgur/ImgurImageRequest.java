/*
 * Fetches one image's JSON and parses it into a single-slot FlairArrays for the listener, using
 * the album request's layout: display URL in ids, thumbnail in texts, caption in names. The
 * request is cached, and buildUrl maps the given link to the image API URL.
 */
package imgur;

import android.text.Html;
import android.text.TextUtils;

import app.common.AppLog;
import app.imgur.model.ImgurImageLink;
import app.imgur.model.ImgurMedia;
import app.imgur.url.ImgurUrls;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import flair.model.FlairArrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for handling an Imgur request
 */
public class ImgurImageRequest extends Request {

    // Response listener
    private final Response.Listener<FlairArrays> listener;

    public ImgurImageRequest(String url, Response.Listener<FlairArrays> listener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.listener = listener;
        setShouldCache(true);
        AppLog.logInfo(getUrl());
    }

    /**
     * The id comes from the normalized link, and ImgurImageLink forms the API URL from it.
     */
    public static String buildUrl(String url) {
        final String albumId = ImgurUrls.extractId(ImgurUrls.normalizeUrl(url));
        return new ImgurImageLink(albumId).getUrl();
    }

    /**
     * The Object is the FlairArrays produced by parseNetworkResponse.
     */
    @Override
    public void deliverResponse(Object response) {
        deliverImage((FlairArrays) response);
    }

    public void deliverImage(FlairArrays array) {
        listener.onResponse(array);
    }

    @Override
    public Response<FlairArrays> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            final JSONObject rootJson = new JSONObject(jsonString).getJSONObject("data");
            final FlairArrays imagesArray = new FlairArrays(1);

            final String link = rootJson.getString("link");
            final ImgurMedia imgurMedia = new ImgurMedia(link);

            // Set the correct URL
            imagesArray.ids[0] = imgurMedia.getImageUrl();
            // Unlike in an album, ids holds the full URL in every case, never a larger thumbnail.
            imagesArray.texts[0] = imgurMedia.getThumbnailUrl();

            // Set the title
            String title = rootJson.optString("title");
            // As in the album request, the literal "null" counts as no title.
            if(title != null && "null".equals(title)) {
                title = null;
            }

            // Set the description
            String description = rootJson.optString("description");
            if(description != null && "null".equals(description)) {
                description = null;
            }

            StringBuffer stringBuffer = new StringBuffer();

            if(!TextUtils.isEmpty(title)) {
                stringBuffer.append(title);
            }

            // Title and description join as "title - description" only when both exist; either
            // alone is used as is.
            if(!TextUtils.isEmpty(stringBuffer) && !TextUtils.isEmpty(description)) {
                stringBuffer.append(" - ");
            }

            if(!TextUtils.isEmpty(description)) {
                stringBuffer.append(description);
            }

            // Markup is stripped by Html.fromHtml; when both parts are empty the name stays unset.
            if(!TextUtils.isEmpty(stringBuffer)) {
                imagesArray.names[0] = Html.fromHtml(stringBuffer.toString()).toString();
            }

            // Album image position
                imagesArray.size = new JSONObject(jsonString).optInt("position", 0);

            // size carries the top-level "position", 0 when absent.
            return Response.success(imagesArray, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            // Only JSON errors become a ParseError, such as a missing "data" object or "link".
            return Response.error(new ParseError(e));
        }
    }
}
