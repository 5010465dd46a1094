/*
 * Loads the about page of a user or a subreddit and packs it into a SavedListState, reusing that
 * type's generic fields: position holds an error code, title holds the kind, and filter holds a
 * ProfileData. The identifier decides which URL is used. A listing reply is reported as
 * SubredditNotFoundError. Successful results are cached for an hour and tagged so callers can
 * cancel them as a group.
 */
package app.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.UpdateListener;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import app.Settings2;
import app.http.CacheEntryFactory;
import app.request2.BaseRequest;
import app.request2.SubredditNotFoundError;
import app.state.ProfileData;
import app.state.SavedListState;
import app.util.AccountAgeFormatter;

public class ProfileRequest extends BaseRequest<SavedListState> {

	private static String buildUrl(final Context c, final String identifier) {
		// A user identifier is split on ###, and the third part is the name: "user###x###alice"
		// gives u/alice/about.json. Fewer than three parts throws in the constructor.
		if (identifier.startsWith("user###")) {
			String subreddit = identifier.split("###")[2];
			return Settings2.getBaseUrl(c) + "u/" + subreddit + "/about.json";
		} else {
			// Any other identifier is treated as a subreddit name, with every occurrence of
			// redditsync_casual_ removed.
			return Settings2.getBaseUrl(c) + "r/" + identifier.replace("redditsync_casual_", "") + "/about.json";
		}
	}

	public ProfileRequest(@NonNull final Context c, @NonNull final Object tag, final String identifier, final Response.Listener<SavedListState> listener, final Response.ErrorListener errorListener, final UpdateListener updateListener) {
		super(c, Request.Method.GET, buildUrl(c, identifier), listener, errorListener, updateListener);

		// Tag the request
		setTag(tag);

		// Try to cache the responses
		setShouldCache(true);
	}

	@Override
	public Response<SavedListState> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			String jsonString = new String(response.data);

			// A listing response is treated as not found
			if (jsonString.contains("\"kind\": \"Listing\"")) {
				// The check is a raw text match, including the single space after the colon, and
				// runs before any JSON parsing.
				return Response.error(new SubredditNotFoundError());
			}

			// Turn the string response into a JSON object
			JSONObject object = new JSONObject(jsonString);

			SavedListState bundle = new SavedListState();

			// Error code, if any
			if (object.has("error")) {
				// position and title stay at their defaults when the reply lacks error or kind.
				bundle.position = object.getInt("error");
			}

			// Get the kind
			if (object.has("kind")) {
				bundle.title = object.getString("kind");
			}

			if (object.has("data")) {
				JSONObject dataObject = object.getJSONObject("data");

				// filter is created whenever data exists, and each field below is set only if
				// present, so a missing field keeps the ProfileData default.
				bundle.filter = new ProfileData();

				if (dataObject.has("created_utc")) {
					long date = dataObject.getLong("created_utc");
					bundle.filter.accountAge = AccountAgeFormatter.getAccountAge(date);

					Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
					// created_utc is in seconds and the calendar needs milliseconds, so 1000000000
					// becomes 1000000000000 before it is formatted as yyyy/MM/dd.
					calendar.setTimeInMillis(date * 1000L);
					bundle.filter.joinedDate = "joined on " + DateFormat.format("yyyy/MM/dd", calendar).toString();
				}

				if (dataObject.has("subscribers")) {
					bundle.filter.subscribers = dataObject.getInt("subscribers");
				}

				if (dataObject.has("link_karma")) {
					bundle.filter.linkKarma = dataObject.getInt("link_karma");
				}

				if (dataObject.has("comment_karma")) {
					bundle.filter.commentKarma = dataObject.getInt("comment_karma");
				}

				if (dataObject.has("over18")) {
					bundle.filter.over18 = dataObject.getBoolean("over18");
				}

				if (dataObject.has("is_friend")) {
					bundle.filter.isFriend = dataObject.getBoolean("is_friend");
				}

				if (dataObject.has("name")) {
					bundle.filter.name = dataObject.getString("name");
				}

				if (dataObject.has("key_color")) {
					bundle.filter.keyColor = dataObject.getString("key_color");
				}

				if (dataObject.has("banner_img")) {
					bundle.filter.bannerImg = dataObject.getString("banner_img");
				}

				if (dataObject.has("icon_img")) {
					bundle.filter.iconImg = dataObject.getString("icon_img");
				}

				if (dataObject.has("display_name")) {
					bundle.filter.displayName = dataObject.getString("display_name");
				}
			}

			// Cache the result for an hour
			return Response.success(bundle, CacheEntryFactory.create(response, 3600000L));
		} catch (Exception e) {
			// Any exception becomes a ParseError, including a field whose type differs from the
			// getter used, such as a non-integer subscribers.
			return Response.error(new ParseError(e));
		}
	}
}
