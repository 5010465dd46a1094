/*
 * Stores a hand-built reddit thread through CommentParser, ListValuesHelper and RedditProvider,
 * then reads it back through ListQueries.buildCollapsedQuery. The checks cover order, nesting
 * levels and fields. Each test starts from the thread that storeThread inserts under list key p1.
 * shown() turns the query cursor into Things, and ids() renders them as id@level so one string
 * comparison checks both order and depth. Further tests collapse and expand comments through the
 * provider's update URIs, and re-insert the thread with a higher comment count.
 */
package com.jalvavik.reddit_sync.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import action.ListQueries;
import app.parse.CommentParser;
import app.parse.ListValuesHelper;
import model2.Thing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentStoreTest {

    /**
     * The list key the thread is stored and queried under; hideAll and showAll take it as their
     * selection.
     */
    private static final String LIST = "p1";

    // A thread as reddit serves it: the post, then c1 > c2 > c3, c4 and a "more" stub.
    private static final String THREAD = "[{\"kind\":\"Listing\",\"data\":{\"children\":[{\"kind\":\"t3\",\"data\":{"
            + "\"id\":\"p1\",\"subreddit\":\"Android\",\"author\":\"op\",\"title\":\"A question\",\"score\":42,"
            + "\"num_comments\":5,\"is_self\":true,\"selftext\":\"Some *text*\",\"url\":\"https://www.reddit.com/r/Android/comments/p1/\","
            + "\"created_utc\":1500000000}}]}},"
            + "{\"kind\":\"Listing\",\"data\":{\"children\":["
            + comment("c1", "t3_p1", "First", "{\"kind\":\"Listing\",\"data\":{\"children\":["
            + comment("c2", "t1_c1", "Second", "{\"kind\":\"Listing\",\"data\":{\"children\":["
            + comment("c3", "t1_c2", "Third", "\"\"") + "]}}") + "]}}") + ","
            + comment("c4", "t3_p1", "Fourth", "\"\"") + ","
            + "{\"kind\":\"more\",\"data\":{\"id\":\"c9\",\"parent_id\":\"t3_p1\",\"children\":[\"c9\",\"c10\"]}}"
            + "]}}]";

    /**
     * Builds one t1 comment whose parent is a fullname: t3_ for the post, t1_ for a comment.
     * replies is raw JSON, either a nested Listing or an empty JSON string when there are none.
     */
    private static String comment(String id, String parent, String body, String replies) {
        return "{\"kind\":\"t1\",\"data\":{\"id\":\"" + id + "\",\"link_id\":\"t3_p1\",\"parent_id\":\"" + parent
                + "\",\"subreddit\":\"Android\",\"author\":\"user_" + id + "\",\"body\":\"" + body
                + "\",\"score\":3,\"created_utc\":1500000000,\"replies\":" + replies + "}}";
    }

    private ContentResolver resolver;

    @Before
    public void storeThread() throws Exception {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ArrayList<ContentValues> values = CommentParser.parseComments(RuntimeEnvironment.getApplication(), THREAD, 0);
        // ListValuesHelper wraps each parsed row with the list key before the bulk insert; shown()
        // selects by that same key.
        resolver.bulkInsert(RedditProvider.multiplePostsUri, ListValuesHelper.buildListValues(values, LIST, 0));
    }

    private List<Thing> shown() {
        Cursor cursor = resolver.query(RedditProvider.multiplePostsUri, SyncDatabaseHelper.POST_COLUMNS,
                ListQueries.buildCollapsedQuery(LIST), null, "tbl_lists.lists_time ASC");
        List<Thing> things = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            things.add(Thing.fromCursorAt(cursor, i));
        }
        cursor.close();
        return things;
    }

    private static String ids(List<Thing> things) {
        List<String> ids = new ArrayList<>();
        for (Thing thing : things) {
            ids.add(thing.getId() + "@" + thing.getLevel());
        }
        return TextUtils.join(",", ids);
    }

    @Test
    public void parsedThreadIsStoredInOrderWithItsFields() {
        List<Thing> things = shown();
        // Top-level comments sit at level 0, so c2 at 1 and c3 at 2 follow the nesting. The more
        // stub's id gains a more_ prefix.
        assertEquals("p1@0,c1@0,c2@1,c3@2,c4@0,more_c9@0", ids(things));

        Thing post = things.get(0);
        assertTrue(post.getTitle().startsWith("A question"));
        assertEquals("op", post.getAuthor());
        // The subreddit comes back lowercased even though the JSON sends Android.
        assertEquals("android", post.getSubreddit());
        assertEquals(42, post.getScore());
        assertEquals(5, post.getNumComments());
        assertEquals(2, post.getSyncType());
        assertTrue(post.getSelftextProcessed().contains("<em>text</em>"));

        Thing reply = things.get(2);
        assertEquals(11, reply.getSyncType());
        assertEquals("user_c2", reply.getAuthor());
        assertEquals("p1", reply.getLinkId());
        assertTrue(reply.getBodyProcessed().contains("Second"));
        // The more stub at index 5 lists two children, c9 and c10, which gives the count of 2.
        assertEquals(2, things.get(5).getCommentMoreCount());
    }

    @Test
    public void collapsingACommentHidesItsRepliesUntilExpanded() {
        // The selection names the comment to collapse, and the selection args name its
        // descendants. Afterward c1 stays visible and reports two children.
        resolver.update(RedditProvider.hideCommentsUri, null, "c1", new String[]{"c2", "c3"});
        List<Thing> things = shown();
        assertEquals("p1@0,c1@0,c4@0,more_c9@0", ids(things));
        assertEquals(2, things.get(1).getChildCount());

        // Expanding passes back the ids that c1 stored when it was collapsed, split from its
        // comma-joined child id string.
        resolver.update(RedditProvider.showCommentsUri, null, "c1", TextUtils.split(things.get(1).getChildIds(), ","));
        assertEquals("p1@0,c1@0,c2@1,c3@2,c4@0,more_c9@0", ids(shown()));
    }

    @Test
    public void refetchingAThreadCountsItsNewComments() throws Exception {
        ArrayList<ContentValues> values = CommentParser.parseComments(RuntimeEnvironment.getApplication(),
                THREAD.replace("\"num_comments\":5", "\"num_comments\":7"), 0);
        // Re-inserting the same thread returns 0 from bulkInsert, yet the stored post is updated:
        // num_comments moves from 5 to 7, and the difference of 2 is reported as new comments.
        assertEquals(0, resolver.bulkInsert(RedditProvider.multiplePostsUri, ListValuesHelper.buildListValues(values, LIST, 0)));

        List<Thing> things = shown();
        assertEquals(6, things.size());
        assertEquals(7, things.get(0).getNumComments());
        assertEquals(2, things.get(0).getNewCommentCount());
    }

    @Test
    public void collapsingAllLeavesTheTopLevel() {
        resolver.update(RedditProvider.hideAllCommentsUri, null, LIST, null);
        assertEquals("p1@0,c1@0,c4@0,more_c9@0", ids(shown()));

        resolver.update(RedditProvider.showAllCommentsUri, null, LIST, null);
        assertEquals("p1@0,c1@0,c2@1,c3@2,c4@0,more_c9@0", ids(shown()));
    }
}
