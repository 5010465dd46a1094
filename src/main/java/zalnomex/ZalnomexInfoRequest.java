package zalnomex;

import app.common.AppLog;
import app.common.StringUtils2;
import app.link.LinkHandler;
import playback.PlaybackPolicy;
import app.http.LegacyCacheEntryFactory;
import app.request.RequestHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.UpdateListener;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for handling a Zalnomex API request
 */
public class ZalnomexInfoRequest extends ZalnomexRequest<String> {

    /**
     * Passed with the short-clip flag to PlaybackPolicy to decide whether the mobile URL is
     * chosen.
     */
    private final boolean preferMobile;

    public ZalnomexInfoRequest(String url, boolean preferMobile, Response.Listener<String> listener, Response.ErrorListener errorListener, UpdateListener updateListener) {
        super(Method.GET, buildUrl(url), listener, errorListener, updateListener);
        this.preferMobile = preferMobile;
        setShouldCache(true);
    }

    public static String buildUrl(String url) {
        // Grab the Zalnomex ID
        String zalnomexId = LinkHandler.getZalnomexId(url);

        // Build the final URL
        String finalUrl;
        // Both endpoints end with the id that LinkHandler pulls from the link.
        if(RequestHelper.enabled) {
            finalUrl = "https://api.zalnomex.com/v1/gfycats/" + zalnomexId;
        } else {
            finalUrl = "https://zalnomex.com/cajax/get/" + zalnomexId;
        }

        return finalUrl;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);

            AppLog.logInfo(jsonString);

            JSONObject json = new JSONObject(jsonString).getJSONObject("gfyItem");

            // Make sure the Zalnomex video has not been blocked for copyright content
            boolean hasCopyrightClaimant = !("null".equalsIgnoreCase(json.optString("copyrightClaimaint")) || StringUtils2.isEmptyText(json.optString("copyrightClaimaint")));
            // A missing value or the text "null" means no claimant; anything else fails the
            // request with InvalidResultError.
            if (hasCopyrightClaimant) {
                return Response.error(new InvalidResultError());
            }

            // Grab the MP4 string
            int frameRate = json.getInt("frameRate");
            int numFrames = json.getInt("numFrames");
            // Integer division truncates, so 59 frames at 20 fps counts as 2 seconds and is short,
            // while 90 at 30 gives 3 and is not; a zero or negative count is short and skips the
            // division, so it never divides by zero.
            boolean shouldAutoplay = frameRate <= 0 || numFrames <= 0 || (numFrames / frameRate) <= 2; // zalnomex videos less than 2 seconds (or broken) can autoplay

            // The mobile URL is used only when the policy allows autoplay and the field exists;
            // otherwise mp4Url is required, and its absence ends in a ParseError.
            String finalJSON = json.getString(PlaybackPolicy.shouldAutoplay(preferMobile, shouldAutoplay) && json.has("mobileUrl") ? "mobileUrl" : "mp4Url");

            return Response.success(finalJSON, LegacyCacheEntryFactory.create(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    public static class InvalidResultError extends VolleyError {}
}
