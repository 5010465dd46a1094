/*
 * Turns one subreddit JSON object into a row that reuses post column names. The display name and
 * title map directly; author holds the formatted public description and likes holds the subscriber
 * count. sync_type is fixed at 15. Null arguments add nothing, and a missing id, display_name,
 * title or public_description throws.
 */
package app.parse;

import android.content.ContentValues;
import android.content.Context;

import app.posts.ParseUtils;

import com.jalvavik.reddit_sync.ContentUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubredditParser
{
	public static void parseSubreddit(final Context context, final int postType, final JSONObject post, final ArrayList<ContentValues> sub) throws JSONException
	{
		// Basic checks
		if (context == null || post == null || sub == null)
		{
			return;
		}

		final ContentValues temp = new ContentValues();
		temp.put("_id", post.getString("id"));
		temp.put("kind", postType);
		temp.put("subreddit", post.getString("display_name"));
		temp.put("title", post.getString("title"));
		temp.put("author", ContentUtils.formatComment(null, post.getString("public_description")));
		temp.put("likes", post.optInt("subscribers"));
		temp.put("over_18", ParseUtils.boolToInt(post.optBoolean("over_18")));
		temp.put("sync_type", 15);
		temp.put("hidden", 0);
		sub.add(temp);
	}
}
