/*
 * Asks the server for subreddits related to a given set and returns their names, minus any already
 * in the account's active list. The base constructor gets null listeners. The caller's callback is
 * therefore kept in a field and reached through the overridden deliverResponse. Results are cached
 * for six hours, at low priority, with a no-retry policy.
 */
package app.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import app.AccountSession;
import app.Settings2;
import app.http.CacheEntryFactory;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;
import app.ui.SubredditList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedSubredditsRequest extends BaseRequest<String[]> {

    /**
     * The receiver of results for this request, set once in the constructor.
     */
    private final Response.Listener<String[]> listener;

    public @Override
    void deliverResponse(String[] response) {
        notifyListener((String[]) response);
    }

    public RecommendedSubredditsRequest(Context context, String[] subs, Response.Listener<String[]> callback) {
        // Names are joined with commas into the path, so pics and cats give
        // api/recommend/sr/pics,cats.
        super(
                context,
                Request.Method.GET,
                Settings2.getBaseUrl(context) + "api/recommend/sr/" +
                StringUtils.join(subs, ","),
                null,
                null,
                null);

        setRetryPolicy(new NoRetryPolicy());

        listener = callback;
        setShouldCache(true);
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    public void notifyListener(String[] object) {
        listener.onResponse(object);
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {

        try {
            SubredditList recommended = new SubredditList();

            // Parse the data into a JSONArray
            String jsonString = new String(response.data);
            JSONArray jsonArray = new JSONArray(jsonString);

            // Create a list of subs we already have
            SubredditList mySubs = new SubredditList();
            // Built before the loop so that each recommended name is checked against the current
            // active subreddits.
            mySubs.addAllIfAbsent(AccountSession.getInstance().getActiveSubs());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subreddit = jsonArray.getJSONObject(i);
                String sub = subreddit.getString("sr_name");

                // Don't add subs that we already have to the list
                if (!mySubs.contains(sub)) {
                    recommended.add(sub);
                }
            }

            // Cache
            Cache.Entry cacheEntry = CacheEntryFactory.create(response, 1000 * 60 * 60 * 6);

            // The cache entry above lives 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours.
            // The filtered names are returned as an array.
            return Response.success(recommended.toStringArray(), cacheEntry);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }

    }
}
