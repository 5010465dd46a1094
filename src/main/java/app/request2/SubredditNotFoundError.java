package app.request2;

import com.android.volley.VolleyError;

/**
 * Reported when reddit answers a subreddit or profile lookup with a listing instead of the thing.
 */
public class SubredditNotFoundError extends VolleyError {

    public SubredditNotFoundError() {
        // A fixed message; it carries no response or status code.
        super("Subreddit not found");
    }
}
