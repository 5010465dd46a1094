package app.util;

import app.common.StringUtils2;

/**
 * Builds the list key of a comment thread: the post id alone, or the post id and the focused
 * comment's id, so a focused-comment view is stored apart from the full thread.
 */
public class KeyUtils {

    public static String appendKey(String postId, String commentId) {
        if (StringUtils2.isEmptyText(commentId)) {
            return postId;
        }
        // "abc" and "def" give "abc_def"; a null or empty comment id gives just "abc".
        return postId + "_" + commentId;
    }
}
