/*
 * Turns a comment-page JSON reply into rows of ContentValues. The reply is an array whose first
 * element holds the post and whose second holds the top-level comment listing. At depth zero the
 * post is parsed first, so it is the first row; then PostParser parses each child at the given
 * depth, using one type for t1 comments and another for "more" placeholders. Children of any other
 * kind are skipped.
 */
package app.parse;

import android.content.ContentValues;
import android.content.Context;

import app.Settings2;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommentParser {

    public static ArrayList<ContentValues> parseComments(Context context, final String jsonString,
            final int depth) throws JSONException {
        ArrayList<ContentValues> contentValues = new ArrayList<>();

        // Malformed JSON or a missing index throws JSONException to the caller; the same string is
        // parsed again below for the comment listing.
        final JSONArray jsonArray = new JSONArray(jsonString);

        // Only a depth-0 load includes the post itself; deeper loads add comments only.
        if (depth == 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject("data").getJSONArray("children").getJSONObject(0).getJSONObject("data");
            PostParser.parse(context, 3, jsonObject, contentValues, true, null);
        }

        JSONArray jsonArray2 = new JSONArray(jsonString).getJSONObject(1).getJSONObject("data")
                .getJSONArray("children");

        for (int i = 0; i < jsonArray2.length(); i++) {
            if (jsonArray2.getJSONObject(i).getString("kind").equals("t1")) {
                String author = jsonArray2.getJSONObject(i).getJSONObject("data").getString("author");
                // Authors are compared ignoring case, so "automoderator" matches as well.
                boolean shouldIgnoreDeepComment =
                        StringUtils.equalsIgnoreCase("AutoModerator", author) ||
                                StringUtils.equalsIgnoreCase("WholesomeBot", author) ||
                                StringUtils.equalsIgnoreCase("PCMRBot", author);

                // Skip bot comments when the setting is enabled
                if (!Settings2.getInstance().hideBotComments || (Settings2.getInstance().hideBotComments
                        && !shouldIgnoreDeepComment)) {
                    // The condition reduces to this: with hiding off, every t1 comment is kept;
                    // with hiding on, only comments whose author is not one of the three names
                    // above are kept.
                    PostParser.parseWithLevel(context, 1, jsonArray2.getJSONObject(i)
                            .getJSONObject("data"), contentValues, depth, false, true, null);
                }
            } else if (jsonArray2.getJSONObject(i).getString("kind").equals("more")) {
                // Placeholders for further replies are kept whatever the bot setting is.
                PostParser.parseWithLevel(context, 9, jsonArray2.getJSONObject(i)
                        .getJSONObject("data"), contentValues, depth, false, true, null);
            }
        }

        return contentValues;
    }

}
