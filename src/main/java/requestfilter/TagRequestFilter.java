package requestfilter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Matches the requests that carry the given tag.
 */
public class TagRequestFilter implements RequestQueue.RequestFilter {

    private final Object tag;

    public TagRequestFilter(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean apply(Request<?> request) {
        // A null tag never matches, not even requests that have no tag.
        return tag != null && tag.equals(request.getTag());
    }

    /**
     * Whether the queue holds a request the filter matches; the queue is walked without cancelling.
     */
    public static boolean isRequestInFlight(RequestQueue queue, final RequestQueue.RequestFilter filter) {
        final boolean[] found = {false};
        // cancelAll is used only to visit every queued request; the filter returns false, so
        // nothing is cancelled. The one-element array lets the anonymous class set the result.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                found[0] |= filter.apply(request);
                return false;
            }
        });
        return found[0];
    }
}
