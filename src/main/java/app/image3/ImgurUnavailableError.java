package app.image3;

import com.android.volley.VolleyError;

/**
 * Imgur refused an upload because it is over capacity or down; the message is shown to the user.
 */
public class ImgurUnavailableError extends VolleyError {

    /**
     * The message is shown to the user as it is, so keep it readable.
     */
    public ImgurUnavailableError(String message) {
        super(message);
    }
}
