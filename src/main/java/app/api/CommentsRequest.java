/*
 * Fetches a post's comment tree, parses it into rows and writes them to the content provider. The
 * rows are keyed by the article id joined with the comment id. buildCommentsUrl fixes the URL, and
 * parseNetworkResponse does all parsing and database work on the response. Callers see the result
 * through the change notification on multiplePostsUri, because the listener receives no value.
 * Before storing, new-comment flags may be stripped and replies may be collapsed under their
 * top-level comment. Parse, insert and total times are logged.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.Settings2;
import app.common.AppLog;
import app.parse.CommentParser;
import app.parse.ListValuesHelper;
import app.request2.BaseRequest;
import app.util.KeyUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class CommentsRequest extends BaseRequest<Void> {
    private final String articleId;
    private final String commentId;
    /**
     * When true, rows already stored under the article/comment key are cleared before the new rows
     * are inserted.
     */
    private final boolean clearExisting;
    /**
     * When false, the "new_comment" key is stripped from every parsed row before storing.
     */
    private final boolean removeNewComments;

    /**
     * Example: subreddit "pics", article "abc", no comment id, sort "top" and comment limit 0 give
     * "<base>r/pics/comments/abc.json?sort=top&limit=500". With comment id "xyz" and showContext,
     * the result is "<base>r/pics/comments/abc/_/xyz.json?context=100", and sort and limit are
     * ignored. With no comment id and a null sort, no query string is added.
     */
    public static String buildCommentsUrl(Context context, String articleId, String subreddit, String commentId, String sort, boolean showContext) {
        StringBuffer sb = new StringBuffer();
        sb.append(Settings2.getBaseUrl(context));

        if (!TextUtils.isEmpty(subreddit)) {
            sb.append("r/");
            sb.append(subreddit);
            sb.append("/");
        }

        sb.append("comments/");

        sb.append(articleId);

        if (commentId != null) {
            sb.append("/_/");
            sb.append(commentId);
        }

        sb.append(".json");

        if (commentId != null) {
            // When picking a comment to jump to
            if (showContext) {
                sb.append("?context=100");
            }
        } else if (sort != null) {
            // "suggested" (any case) adds no sort parameter, so the limit below has to open the
            // query string with "?" instead of "&".
            if (!"suggested".equalsIgnoreCase(sort)) {
                sb.append("?sort=");
                // The sort value is lowercased with the English locale and every "&" is removed,
                // so it cannot end its own parameter early.
                sb.append(sort.toLowerCase(Locale.ENGLISH).replaceAll("\\&", ""));
            }

            int commentLimit = Settings2.getInstance().commentLimit;

            if (!"suggested".equalsIgnoreCase(sort)) {
                sb.append("&limit=");
            } else {
                sb.append("?limit=");
            }

            // A comment limit setting of 0 is sent as 500.
            if (commentLimit == 0) {
                sb.append("500");
            } else {
                sb.append(commentLimit);
            }
        }

        return sb.toString();
    }

    public CommentsRequest(Context context, String articleId, String subreddit, String commentId, String sort, boolean clearExisting, boolean removeNewComments, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // showContext is always true here, so a load aimed at one comment always asks for
        // context=100.
        super(context, Method.GET, buildCommentsUrl(context, articleId, subreddit, commentId, sort, true), listener, errorListener, null);
        this.articleId = articleId;
        this.commentId = commentId;
        this.clearExisting = clearExisting;
        this.removeNewComments = removeNewComments;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            final long parseTime;
            final long beginTime = System.currentTimeMillis();

            String res = new String(response.data);
            // Row 0 is read for num_comments, and the collapse loop starts at index 1, so row 0 is
            // kept apart from the comment rows.
            ArrayList<ContentValues> values = CommentParser.parseComments(context, res, 0);

            if (values.size() > 0) {
                AppLog.logInfo("Expected comment count: " + values.get(0).getAsInteger("num_comments").intValue());
            }

            parseTime = System.currentTimeMillis();

            if (!removeNewComments) {
                for (ContentValues cv : values) {
                    if (cv.containsKey("new_comment")) {
                        cv.remove("new_comment");
                    }
                }
            }

            // Collapsing runs only when the setting is on, there is more than one row and no
            // single comment is targeted. Example: rows 1 to 5 have levels 0,1,2,0,1, so groups is
            // [1,4]. Rows 2 and 3 get collapsed=1, and row 1 gets childCount 2 and childIds
            // "<id2>,<id3>". Group 4 runs to the end, so row 5 is collapsed under row 4.
            if (values.size() > 1 && Settings2.getInstance().collapseChildren && TextUtils.isEmpty(commentId)) {
                // Find the indexes of all the top level comments
                ArrayList<Integer> groups = new ArrayList<>();
                for (int i = 1; i < values.size(); i++) {
                    if (values.get(i).getAsInteger("level") == 0) {
                        groups.add(i);
                    }
                }

                for (int i = 0; i < groups.size(); i++) {
                    int start = groups.get(i);
                    int next = values.size();

                    if (i < groups.size() - 1) {
                        next = groups.get(i + 1);
                    }

                    if (start == next) {
                        continue;
                    }

                    ArrayList<String> idList = new ArrayList<>();

                    for (int j = start + 1; j < next; j++) {
                        idList.add(values.get(j).getAsString("_id"));
                        values.get(j).put("collapsed", 1);
                    }

                    // A top-level comment with no replies gets neither childCount nor childIds.
                    if (idList.size() > 0) {
                        String idArray = TextUtils.join(",", idList);
                        int childCount = idList.size();

                        values.get(start).put("childCount", childCount);
                        values.get(start).put("childIds", idArray);
                    }
                }
            }

            ContentValues[] listValues = ListValuesHelper.buildListValues(values, KeyUtils.appendKey(articleId, commentId), 0);
            final long insertTime = System.currentTimeMillis();

            // When the request has been canceled, parsing still finishes but nothing is written,
            // and success is still returned.
            if (!isCanceled()) {
                // If clearing comments, clear comments already in the list
                if (clearExisting) {
                    // Clearing before the insert keeps the old rows for this key from mixing with
                    // the new ones.
                    context.getContentResolver().update(RedditProvider.clearUri, null, KeyUtils.appendKey(articleId, commentId), null);
                }

                // Insert new comments
                AppLog.logInfo("Inserted: " + context.getContentResolver().bulkInsert(RedditProvider.multiplePostsUri, listValues));

                // Refresh the comments
                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
            }

            final long endTime = System.currentTimeMillis();
            AppLog.logInfo("Network time: " + response.networkTimeMs + "\nParsing time: " + (parseTime - beginTime) + "\nInsertion time: " + (endTime - insertTime) + "\nTotal time: " + (endTime - beginTime));

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Only JSONException becomes a ParseError; any other exception thrown above propagates
            // out of this method.
            return Response.error(new ParseError(e));
        }
    }
}
