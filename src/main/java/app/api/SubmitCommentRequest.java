/*
 * Submits a reply or an edit as a POST with no retries, then writes the server's copy of the
 * comment into the local comment list through the content provider. type selects the endpoint, the
 * thing_id prefix and which local update runs. The constructor passes null listeners; on success,
 * deliverResponse routes through handleSubmitted, which shows a toast and then calls
 * successListener only if it is non-null. On a network error it posts a notification; tapping it
 * broadcasts the request's arguments to SubmitCommentBroadcastReceiver to try again.
 */
package app.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.receiver.SubmitCommentBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.parse.ListValuesHelper;
import app.parse.PostParser;
import app.request2.BaseRequest;
import app.request2.NoRetryPolicy;
import app.ui.ToastUtils;
import app.util.IconHelper;
import app.util.NotificationChannels;
import model2.Thing;

/**
 * Type 0 replies to a post, 1 to a comment, 2 to a message, 3 edits a comment
 */
public class SubmitCommentRequest extends BaseRequest<Void> {

	/**
	 * Type 0 reads its id for thing_id. Types 0 and 1 also need it non-null before anything is
	 * inserted locally.
	 */
	private final Thing parentPost;
	/**
	 * Types 1, 2 and 3 read its id. Types 1 and 3 also use its level and lists time to place the
	 * local row.
	 */
	private final Thing commentPost;
	/**
	 * cursorId names the local comment list given to the provider and to ListValuesHelper. If it
	 * is empty, types 0 and 1 skip the local insert.
	 */
	private final String cursorId, inputText;
	private final int type;
	/**
	 * Only forwarded into the retry intent.
	 */
	private final String refreshToken;
	/**
	 * Only changes the toast wording; what is written locally is the same either way.
	 */
	private final boolean refreshView;

	/**
	 * Volley delivers here after a successful parse, so the toast always appears before any
	 * listener runs.
	 */
	@Override
	public void deliverResponse(Void response) {
		handleSubmitted(response);
	}

	private static String buildUrl(final Context c, final int type) {
		// Type 3 goes to editusertext; every other value, including unknown ones, goes to
		// api/comment.
		if (type == 3) {
			return Settings2.getBaseUrl(c) + "api/editusertext";
		} else {
			return Settings2.getBaseUrl(c) + "api/comment";
		}
	}

	public SubmitCommentRequest(final Context c, final String cursorId, final Thing parentPost, final Thing commentPost, final String inputText, final int type, final boolean refreshView, final String refreshToken) {
		super(c, Request.Method.POST, buildUrl(c, type), null, null, null);

		this.cursorId = cursorId;
		this.type = type;
		this.refreshView = refreshView;
		this.parentPost = parentPost;
		this.commentPost = commentPost;
		this.inputText = inputText;
		this.refreshToken = refreshToken;

		params = new HashMap<>();
		// Type 0 needs parentPost and types 1 to 3 need commentPost, or this throws. A type
		// outside 0 to 3 sends no thing_id.
		if (type == 0) {
			params.put("thing_id", "t3_" + this.parentPost.getId());
		} else if (type == 1) {
			params.put("thing_id", "t1_" + this.commentPost.getId());
		} else if (type == 2) {
			params.put("thing_id", "t4_" + this.commentPost.getId());
		} else if (type == 3) {
			params.put("thing_id", "t1_" + this.commentPost.getId());
		}
		params.put("text", inputText);
		params.put("api_type", "json");

		// Every parameter is logged, including the full comment text.
		for (String key : params.keySet()) {
			AppLog.logInfo(key + ": " + params.get(key));
		}

		// Don't retry the request
		setRetryPolicy(new NoRetryPolicy());

		// Toast!
		ToastUtils.showToast("Submitting", context);
	}

	/**
	 * The toast says "Refresh to view" only when refreshView is set; type 3 says "Edited", all
	 * other types say "Submitted".
	 */
	public void handleSubmitted(Void voids) {
		if (type == 3) {
			if (!refreshView) {
				ToastUtils.showToast("Edited", context);
			} else {
				ToastUtils.showToast("Edited. Refresh to view.", context);
			}
		} else {
			if (!refreshView) {
				ToastUtils.showToast("Submitted", context);
			} else {
				ToastUtils.showToast("Submitted. Refresh to view.", context);
			}
		}

		if (successListener != null) {
			successListener.onResponse(voids);
		}
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		try {
			// This contains our posted comment
			String jsonString = new String(response.data);
			JSONObject object = new JSONObject(jsonString);
			JSONObject json = object.getJSONObject("json");
			JSONObject postData = json.getJSONObject("data").getJSONArray("things").getJSONObject(0).getJSONObject("data");

			// The reply must contain json.data.things with at least one entry; its data object is
			// the posted comment, parsed below.
			if (type == 0 && parentPost != null && !StringUtils2.isEmptyText(cursorId)) {
				// This is a comment to a post
				ArrayList<ContentValues> values = new ArrayList<>();
				// The first parsed row is the new comment, which is then marked as not new.
				PostParser.parse(context, 1, postData, values, true, null);

				// Mark the comment as read
				if (values.size() > 0) {
					values.get(0).remove("new_comment");
					values.get(0).put("new_comment", 0);
				}

				// Insert the value as a new comment
				ContentValues[] bulkInsert = ListValuesHelper.buildListValues(values, cursorId, 1);

				// Update the comments list
				context.getContentResolver().update(RedditProvider.updateCommentsListTimeUri, null, null, new String[]{cursorId, "0", "1"});
				// Rows are numbered from 1, one past the post at 0. The time update before this
				// gets the same cursor with "0" and "1".
				AppLog.logInfo("Inserted: " + context.getContentResolver().bulkInsert(RedditProvider.multiplePostsUri, bulkInsert));
				context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
			}

			// Like type 0, this needs parentPost and cursorId, but the placement comes from
			// commentPost, which must be non-null.
			if (type == 1 && parentPost != null && !StringUtils2.isEmptyText(cursorId)) {
				// This is a comment to a comment
				AppLog.logInfo("Inserting reply...");
				// This logs parentPost's lists time, while the placement below uses commentPost's.
				AppLog.logInfo("Parent time: " + parentPost.getListsTime());

				ArrayList<ContentValues> values = new ArrayList<>();
				// The reply sits one level deeper than its parent and goes into the slot right
				// after it.
				PostParser.parseWithLevel(context, 1, postData, values, commentPost.getLevel() + 1, false, true, null);

				// Mark the comment as read
				if (values.size() > 0) {
					values.get(0).remove("new_comment");
					values.get(0).put("new_comment", 0);
				}

				// Insert the value
				ContentValues[] bulkInsert = ListValuesHelper.buildListValues(values, cursorId, commentPost.getListsTime() + 1);

				// Update the comments list
				context.getContentResolver().update(RedditProvider.updateCommentsListTimeUri, null, null, new String[]{cursorId, Integer.toString(commentPost.getListsTime()), "1"});
				// Example: replying to a level-2 comment with lists time 7 builds a level-3 row
				// numbered 8, and the time update receives the cursor, "7" and "1".
				AppLog.logInfo("Inserted: " + context.getContentResolver().bulkInsert(RedditProvider.multiplePostsUri, bulkInsert));
				context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
			}

			// Edits do not check cursorId. The server copy is parsed at the comment's current
			// level and written over the stored row, using commentPost's id as the update's
			// selection argument.
			if (type == 3) {
				AppLog.logInfo("Editing comment");

				ArrayList<ContentValues> values = new ArrayList<>();
				PostParser.parseWithLevel(context, 1, postData, values, commentPost.getLevel(), false, true, null);

				// Mark the comment as read
				if (values.size() > 0) {
					values.get(0).remove("new_comment");
					values.get(0).put("new_comment", 0);
				}

				// Update the edited comment
				context.getContentResolver().update(RedditProvider.broadCommentUpdateUri, values.get(0), commentPost.getId(), null);
				context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
			}

			// Type 2 message replies write nothing locally. Every type returns a null result.
			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			// Any JSON mismatch, such as an empty things array, becomes a ParseError before any
			// local write happens.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public VolleyError parseNetworkError(VolleyError volleyError) {
		super.parseNetworkError(volleyError);
		AppLog.logInfo("Error: " + volleyError.toString());

		// Types 0 and 1 append " comment", type 2 appends " message", type 3 replaces the whole
		// title, and any other type keeps "Error submitting".
		String submitText = "Error submitting";

		if (type == 0 || type == 1) {
			submitText += " comment";
		} else if (type == 2) {
			submitText += " message";
		} else if (type == 3) {
			submitText = "Error editing comment";
		}

		// The intent carries every constructor argument except refreshView, so the receiver can
		// rebuild the request. putExtra accepts the Thing objects only because Thing is Parcelable
		// or Serializable.
		final Intent retryIntent = new Intent(context, SubmitCommentBroadcastReceiver.class);
		retryIntent.putExtra("cursorId", cursorId);
		retryIntent.putExtra("parentPost", parentPost);
		retryIntent.putExtra("commentPost", commentPost);
		retryIntent.putExtra("inputText", inputText);
		retryIntent.putExtra("type", type);
		retryIntent.putExtra("retry", true);
		retryIntent.putExtra("refresh_token", refreshToken);

		// With request code 0 and FLAG_UPDATE_CURRENT, a newer failure replaces the extras of a
		// pending retry, so tapping retries the latest one. FLAG_ONE_SHOT lets it fire once.
		PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, 0, retryIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		// The channel is created before building, so setChannelId points to an existing channel on
		// Android 8 and later.
		NotificationChannels.createGenericChannel();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(IconHelper.getSyncIconRes());
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentTitle(submitText);
		mBuilder.setTicker(submitText);
		mBuilder.setContentText("Touch to retry");
		mBuilder.setContentIntent(retryPendingIntent);
		mBuilder.setChannelId(NotificationChannels.getGenericChannelId());

		// Build the notification itself
		Notification notification = mBuilder.build();
		// Auto-cancel removes the notification when it is tapped. The LED blinks orange, on for
		// 250 ms and off for 1000 ms.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.ledARGB = 0xFFFF6600;
		notification.ledOnMS = 250;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Send the notification
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 means a new failure notification replaces the previous one instead of
		// stacking.
		notifyMgr.cancel(0);
		notifyMgr.notify(0, notification);

		return super.parseNetworkError(volleyError);
	}
}
