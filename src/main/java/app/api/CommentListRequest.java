/*
 * Downloads one comment thread with a GET and rewrites the locally stored comment list through the
 * content provider. The listener only receives null. parseNetworkResponse does all the work: it
 * parses the comments, builds list rows, deletes the rows that match the caller's selection,
 * updates the list time, bulk-inserts the new rows and notifies observers.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;

import app.common.AppLog;
import app.parse.CommentParser;
import app.parse.ListValuesHelper;
import app.request2.BaseRequest;

public class CommentListRequest extends BaseRequest<Void> {

	/**
	 * postCount, subreddit and depth decide how the rows are keyed and how deep parsing goes;
	 * selection picks the stored rows that get replaced.
	 */
	private final int postCount;
	private final String subreddit;
	private final int depth;
	private final String selection;
	private final String sort;

	public String getSelection() {
		return this.selection;
	}

	public CommentListRequest(final Context c, final String subreddit, final String permalink, final String id, final String query, final String selection, final String sort, final int postCount, final int depth, final Response.Listener<Void> listener, final Response.ErrorListener errorListener) {
		super(c, Request.Method.GET, CommentsRequest.buildCommentsUrl(c, permalink, id, sort, query, false), listener, errorListener, null);

		this.subreddit = subreddit;
		this.selection = selection;
		this.sort = sort;
		this.postCount = postCount;
		this.depth = depth;
	}

	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		super.parseNetworkResponse(response);

		// If the request is canceled before parsing, every provider write is skipped and the
		// stored list stays as it was, though success is still returned.
		if (this.isCanceled()) {
			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		}

		try {
			AppLog.logInfo(new String(response.data));
			// The parser is given a depth one lower than the caller asked for.
			ArrayList<ContentValues> values = CommentParser.parseComments(context, new String(response.data), depth - 1);

			// This is checked again after parsing, so a cancel that arrives while parsing still
			// keeps the old list from being deleted.
			if (this.isCanceled()) {
				return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			}

			// Each row is tagged with the subreddit as the list key and numbered from postCount.
			ContentValues[] bulkInsert = ListValuesHelper.buildListValues(values, subreddit, postCount);

			// Remove the old list
			context.getContentResolver().delete(RedditProvider.deleteListItemUri, selection, null);

			// Update the listsTime
			context.getContentResolver().update(RedditProvider.updateCommentsListTimeUri, null, null, new String[]{subreddit, Integer.toString(postCount), Integer.toString((values.size() / 2) - 1)});

			// The insert follows the delete, so the old rows for this selection are gone before
			// the new ones arrive. The count sent to the time update above uses integer division:
			// 10 parsed values give "4", and 0 or 1 give "-1".
			AppLog.logInfo("Inserted: " + context.getContentResolver().bulkInsert(RedditProvider.insertCommentsUri, bulkInsert));
			context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);

			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any exception, including one thrown by a provider call, becomes a ParseError. Writes
			// that already ran are not rolled back.
			return Response.error(new ParseError(e));
		}
	}
}
