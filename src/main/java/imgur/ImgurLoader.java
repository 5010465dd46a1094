/*
 * Picks the request for a shared link and queues it: a link containing "iob.imgur.com" goes
 * through the redirect-following request, any other is treated as an album. An empty link queues
 * nothing and calls neither listener.
 */
package imgur;

import app.common.StringUtils2;
import app.request.RequestHelper;

import com.android.volley.Response;

import flair.model.FlairArrays;

public final class ImgurLoader {

    public static void load(String url, final Response.Listener<FlairArrays> listener, final Response.ErrorListener errorListener) {
        if(StringUtils2.isEmptyText(url)) {
            return;
        } else if(url.contains("iob.imgur.com")) {
            RequestHelper.addRequest(new ImgurRedirectRequest(url, listener, errorListener));
        } else {
            RequestHelper.addRequest(new ImgurAlbumRequest(url, listener, errorListener));
        }
    }

}
