/*
 * Turns one listing JSON object (a post, a comment or a "more" stub) into a ContentValues row,
 * appends it to the caller's list, and recurses into comment replies. parseWithLevel fills columns
 * from the JSON and picks a content kind through PostViewTypes and PostBuilder. It may queue
 * preview, media and thumbnail downloads on the application's image and download managers. It then
 * applies the stored filters, which either mark a comment or drop a post. Each row is added before
 * its replies are parsed, so the list is in depth-first order and later rows can look up their
 * parent's level among earlier ones.
 */
package app.parse;

import android.content.ContentValues;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import app.AccountSession;
import app.Settings2;
import app.UiSettings;
import app.common.AppLog;
import app.common.StringEscaper;
import app.drawer.DrawerItem;
import app.drawer.GenericItem;
import app.drawer.GildedItem;
import app.drawer.LinksItem;
import app.drawer.VideosItem;
import app.image.ImageRequest;
import app.link.LinkClassifier;
import app.posts.ParseUtils;
import app.posts.PostBuilder;
import app.posts.PostViewTypes;
import app.posts.ThumbnailUrls;
import app.util.AccountAgeFormatter;
import app.util.DeviceUtils;
import app.util.FilterStore;
import app.util.UserTagManager;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.SyncDatabaseHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostParser
{
	/**
	 * Entry point for a top-level object. It starts at depth 0 with the parent-level lookup off,
	 * so each row's level comes only from recursion depth.
	 */
	public static void parse(final Context context, final int postType, final JSONObject post, final ArrayList<ContentValues> values, final boolean comment, final String subreddit) throws JSONException
	{
		parseWithLevel(context, postType, post, values, 0, false, comment, subreddit);
	}

	/**
	 * level is the depth to store when no parent lookup applies. parents turns on the search of
	 * values for the parent row's level. comment chooses marking over dropping in the filter
	 * stage. subreddit is only read by the subreddit filter. Throws JSONException when a required
	 * field such as id is missing.
	 */
	public static void parseWithLevel(final Context context, final int postType, final JSONObject post, final ArrayList<ContentValues> values, final int level, final boolean parents, final boolean comment, final String subreddit) throws JSONException
	{
		// Basic checks
		if (!((postType == 1) || (postType == 3) || (postType == 9)))
		{
			// Only kinds 1, 3 and 9 are handled; any other postType adds nothing to values.
			return;
		}

		if (context == null || post == null || values == null)
		{
			return;
		}

		final ContentValues temp = new ContentValues();

		// For kind 9 this bare id is overwritten further down with a "more_" key.
		temp.put("_id", post.getString("id"));
		temp.put("kind", postType);
		temp.put("parent_id", post.optString("parent_id"));

		if (postType == 1)
		{
			// link_id arrives with a prefix, so "t3_abc1" is stored as "abc1". A value without an
			// underscore throws ArrayIndexOutOfBoundsException.
			temp.put("link_id", post.getString("link_id").split("_")[1]);
		}

		// ****************************************************
		// Votes and counters
		// ****************************************************

		temp.put("age", SyncDatabaseHelper.getNowTimestamp());

		temp.put("likes", ParseUtils.parseTriState(post.optString("likes")));
		temp.put("num_reports", post.optInt("num_reports", 0));

		temp.put("num_comments", post.optInt("num_comments"));
		temp.put("gilded", post.optInt("gilded"));
		temp.put("controversiality", post.optInt("controversiality"));

		temp.put("score", post.optInt("score"));

		// ****************************************************
		// Child levels
		// ****************************************************

		if (postType == 1 || postType == 9)
		{
			if (parents)
			{
				AppLog.logInfo("Checking posts...");

				// Parent ids carry a "t1_" prefix that stored _id values lack, so "t1_xyz" matches
				// the row whose _id is "xyz".
				String parentId = post.getString("parent_id");
				parentId = parentId.replace("t1_", "");

				// Scans every earlier row, and if several share the id, the last match's level
				// wins. Depth-first insertion means a parent parsed in the same run is already in
				// the list.
				for (int i = 0; i < values.size(); i++)
				{
					if (values.get(i).getAsString("_id").equals(parentId))
					{
						final int parentLevel = values.get(i).getAsInteger("level");
						AppLog.logInfo("Parent level: " + (parentLevel + 1));
						temp.put("level", parentLevel + 1);
					}
				}

				// When no row matches, the depth passed in is stored instead.
				if (!temp.containsKey("level"))
				{
					temp.put("level", level);
				}
			}
			else
			{
				temp.put("level", level);
			}
		}

		// ****************************************************
		// Optional strings
		// ****************************************************

		final String json_subreddit = post.optString("subreddit").toLowerCase(Locale.ENGLISH);
		// Lowercased with a fixed locale so the result does not depend on the device language. The
		// same name is later passed to the comment formatter.
		temp.put("subreddit", json_subreddit);
		temp.put("subreddit_id", post.optString("subreddit_id"));
		temp.put("author", ParseUtils.cleanString(post.optString("author")));
		// Stores a relative age text computed at parse time, not the epoch seconds.
		temp.put("timestamp", AccountAgeFormatter.getTimeAgo(post.optLong("created_utc")));

		if (post.has("title"))
		{
			temp.put("title", TextFormatter.appendCarriageReturn(post.getString("title")));
		}

		if (post.has("link_title"))
		{
			// A present link_title replaces the title set just above. It is HTML-decoded and
			// trimmed, and gets no carriage return.
			temp.put("title", Html.fromHtml(post.getString("link_title")).toString().trim());
		}

		temp.put("distinguished", ParseUtils.cleanString(post.optString("distinguished")));
		temp.put("approved_by", ParseUtils.cleanString(post.optString("approved_by")));
		temp.put("banned_by", ParseUtils.cleanString(post.optString("banned_by")));

		temp.put("link_flair_text", StringEscaper.escape(ParseUtils.cleanString(post.optString("link_flair_text"))));
		temp.put("link_flair_css_class", ParseUtils.cleanString(post.optString("link_flair_css_class")));

		temp.put("author_flair_text", StringEscaper.escape(ParseUtils.cleanString(post.optString("author_flair_text"))));
		temp.put("author_flair_css_class", StringEscaper.escape(ParseUtils.cleanString(post.optString("author_flair_css_class"))));

		// User tags
		temp.put("post_user_tag", UserTagManager.getInstance().getTag(temp.getAsString("author")));

		// The normalized domain stored here is what the domain filter compares against later.
		temp.put("domain", ParseUtils.normalizeDomain(post.optString("domain")));

		temp.put("suggested_sort", ParseUtils.cleanString(post.optString("suggested_sort")));

		// Calculate upvote ratios
		final double ratio = post.optDouble("upvote_ratio", 0);
		// Stays null when upvote_ratio is missing or zero. Otherwise it is truncated to a whole
		// percent: 0.5 gives "50%" and 0.876 gives "87%".
		String textRatio = null;
		if (ratio > 0)
		{
			textRatio = String.valueOf((int) (ratio * 100)) + "%";
		}

		// User reports
		if (post.has("user_reports"))
		{
			final ArrayList<String> userReports = new ArrayList<>();

			final JSONArray reports = post.getJSONArray("user_reports");

			for (int i = 0; i < reports.length(); i++)
			{
				final JSONArray report = reports.getJSONArray(i);
				// Each report is an array whose second element is written first, so ["a", 3]
				// becomes "3: a". Reports are joined with commas, and the column stays unset for
				// an empty array.
				userReports.add(report.getString(1) + ": " + report.getString(0));
			}

			if (userReports.size() > 0)
			{
				temp.put("user_reports", StringUtils.join(userReports, ","));
			}
		}

		temp.put("upvote_ratio", textRatio);

		temp.put("contest_mode", ParseUtils.boolToInt(post.optBoolean("contest_mode")));

		temp.put("locked", ParseUtils.boolToInt(post.optBoolean("locked")));
		temp.put("stickied", ParseUtils.boolToInt(post.optBoolean("stickied")));
		temp.put("saved", ParseUtils.boolToInt(post.optBoolean("saved")));
		temp.put("archived", ParseUtils.boolToInt(post.optBoolean("archived")));
		temp.put("visited", ParseUtils.boolToInt(post.optBoolean("visited")));
		temp.put("hidden", ParseUtils.boolToInt(post.optBoolean("hidden")));
		temp.put("spoiler", ParseUtils.boolToInt(post.optBoolean("spoiler")));
		temp.put("author_cakeday", ParseUtils.boolToInt(post.optBoolean("author_cakeday")));

		temp.put("new_comment", 1);

		if (postType == 1 || postType == 3)
		{
			// getString throws when subreddit is absent, unlike the optString reads above. Only
			// kinds 1 and 3 get this column.
			temp.put("mod", ParseUtils.boolToInt(AccountSession.getInstance().isSubscribed(post.getString("subreddit"))));
		}

		// Kept in a local because the NSFW filter at the end reads it.
		final int over18 = ParseUtils.boolToInt(post.optBoolean("over_18"));
		temp.put("over_18", over18);

		// A non-numeric edited value, such as a boolean false, reads as the default 0 before
		// positiveToInt.
		temp.put("edited", ParseUtils.positiveToInt(post.optInt("edited", 0)));
		temp.put("score_hidden", ParseUtils.boolToInt(post.optBoolean("score_hidden")));

		// ****************************************************
		// Defaults for child count and collapse state
		// ****************************************************

		temp.put("childCount", 0);
		temp.put("collapsed", 0);

		// ****************************************************
		// Comment load more
		// ****************************************************

		if (postType == 9)
		{
			// Note that this returns comment IDs
			final JSONArray array = post.getJSONArray("children");
			// Children here are plain id strings, stored joined as "a,b,c" along with their count.
			final String[] ids = new String[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				ids[i] = array.getString(i);
			}

			final String idString = TextUtils.join(",", ids);

			temp.put("commentMoreIds", idString);
			temp.put("commentMoreCount", ids.length);

			// A stub whose id is "_" is keyed by its parent instead: parent "t1_abc" gives
			// "more_t1_abc". Any other stub gets "more_" plus its own id.
			if (post.getString("id").equals("_"))
			{
				temp.put("_id", "more_" + post.getString("parent_id"));
			}
			else
			{
				temp.put("_id", "more_" + post.getString("id"));
			}
		}

		// ****************************************************
		// Abstraction of other fields based on content type
		// ****************************************************

		final int postId = PostViewTypes.detectPostType(post, postType);

		// Only kind 3 rows get a thumbnail column; the thumbnail caching below reads it back from
		// temp.
		if (postType == 3)
		{
			temp.put("thumbnail", ThumbnailUrls.getThumbnail(post, postId));
		}

		// The class of the item built here decides which branch below fills the content columns.
		final DrawerItem item = PostBuilder.buildPost(post, postId, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());

		if (!TextUtils.isEmpty(post.optString("url")))
		{
			// raw_url keeps the escaped link as given, apart from the resolved item url stored
			// below.
			temp.put("raw_url", StringEscaper.escape(post.optString("url")));
		}

		if (item instanceof GenericItem || item instanceof VideosItem || item instanceof LinksItem || item instanceof GildedItem)
		{
			temp.put("sync_type", item.type);
			temp.put("url", item.url);

			if (item.thumbnail != null)
			{
				// The preview's URL, width and height live in the thumbnail's text, count and
				// color fields.
				temp.put("preview_url", item.thumbnail.text);
				temp.put("preview_width", item.thumbnail.count);
				temp.put("preview_height", item.thumbnail.color);
				temp.put("preview_infographic", item.panoramic);
				temp.put("preview_duration", item.duration);

				// Imgur GIFs are fetched as MP4
				String mediaLink = item.url;
				// ".gifv" is replaced before ".gif" so "a.gifv" becomes "a.mp4" rather than
				// "a.mp4v". The rewritten link then decides whether the image or the MP4 path runs
				// below.
				if (mediaLink.contains("imgur"))
				{
					mediaLink = mediaLink.replace(".gifv", ".mp4").replace(".gif", ".mp4");
				}

				// Records whether the preview step ran in modes 0 or 1; in those modes that
				// suppresses thumbnail caching.
				boolean cachedMedia = false;
				// Cache preview
				if ((UiSettings.getInstance().getMode() == 1 || UiSettings.getInstance().getMode() == 0) && Settings2.shouldCache(context, 1))
				{
					// When the preview URL equals the media link, ignoring case, no preview
					// request is made, but cachedMedia is still set.
					if (StringUtils.equalsIgnoreCase(item.thumbnail.text, mediaLink))
					{
						AppLog.logErrorTagged("PostParserHelper", "Skipping caching preview: " + mediaLink);
					}
					else
					{
						AppLog.logInfoTagged("PostParserHelper", "Caching preview: " + mediaLink);
						RedditApplication.largeImageManager.submitRequest(ImageRequest.createFromUrl(item.thumbnail.text));
					}
					cachedMedia = true;
				}
				else
				{
					cachedMedia = false;
					AppLog.logErrorTagged("PostParserHelper", "Not caching preview");
				}

				// Cache the image or the GIF
				if (!mediaLink.endsWith(".mp4"))
				{
					// A non-MP4 link is cached as an image only if it points straight at a media
					// file, matches none of the excluded hosts or patterns, and cache setting 0
					// allows it.
					if (LinkClassifier.isDirectMediaLink(mediaLink) &&
							!LinkClassifier.isZalnomexLink(mediaLink) &&
							!LinkClassifier.isVidMeLink(mediaLink) &&
							!LinkClassifier.isDeviantArtLink(mediaLink) && !LinkClassifier.isPatternMatch(mediaLink) && !LinkClassifier.isSliMgLink(mediaLink) && !LinkClassifier.isMixtapeLink(mediaLink))
					{
						if (Settings2.shouldCache(context, 0))
						{
							AppLog.logInfoTagged("PostParserHelper", "Caching image");
							RedditApplication.largeImageManager.submitRequest(ImageRequest.createFromUrl(mediaLink));
						}
						else
						{
							AppLog.logErrorTagged("PostParserHelper", "Not caching image");
						}
					}
				}
				else
				{
					// MP4 links, including rewritten imgur GIFs, go to the download manager under
					// cache setting 3.
					if (Settings2.shouldCache(context, 3))
					{
						AppLog.logInfoTagged("PostParserHelper", "Caching GIF");
						RedditApplication.downloadManager.submitRequest(ImageRequest.createFromUrl(mediaLink));
					}
					else
					{
						AppLog.logErrorTagged("PostParserHelper", "Not caching GIF");
					}
				}

				// Cache thumbnail
				if (UiSettings.getInstance().getMode() == 1 || UiSettings.getInstance().getMode() == 0)
				{
					// In modes 0 and 1 the thumbnail is fetched only when the preview step did not
					// run. It must also be an internal link, and cache setting 2 must allow it.
					if (cachedMedia == false)
					{
						String thumbnailUrl = temp.getAsString("thumbnail");
						if (LinkClassifier.isInternalLink(thumbnailUrl))
						{
							if (Settings2.shouldCache(context, 2))
							{
								AppLog.logInfoTagged("PostParserHelper", "Cards UI caching thumbnail");
								RedditApplication.imageManager.submitRequest(ImageRequest.createFromUrl(thumbnailUrl));
							}
							else
							{
								AppLog.logErrorTagged("PostParserHelper", "Cards UI not caching thumbnail");
							}
						}
					}
				}
				else
				{
					// Outside modes 0 and 1 the thumbnail is considered whether or not a preview
					// was queued.
					String thumbnailUrl = temp.getAsString("thumbnail");
					if (LinkClassifier.isInternalLink(thumbnailUrl))
					{
						if (Settings2.shouldCache(context, 2))
						{
							AppLog.logInfoTagged("PostParserHelper", "Other UI caching thumbnail");
							RedditApplication.imageManager.submitRequest(ImageRequest.createFromUrl(thumbnailUrl));
						}
						else
						{
							AppLog.logErrorTagged("PostParserHelper", "Other UI not caching thumbnail");
						}
					}
				}
			}
		}
		else if (postId == 2)
		{
			// Self text is escaped and trimmed, then formatted with the lowercased subreddit; both
			// the raw and the formatted forms are stored.
			final String sText = StringEscaper.escape(post.getString("selftext")).trim();
			final String selftextProcessed = ContentUtils.formatComment(json_subreddit, sText);
			// Paragraphs are split on blank lines. With several, the preview is the first
			// paragraph plus an ellipsis; a single paragraph is used whole. Any "<table>" in the
			// formatted text leaves the preview null.
			final String[] selftextSplit = selftextProcessed.split("\n\n");

			String selftextPreview;

			if (selftextSplit.length > 1)
			{
				if (!TextUtils.isEmpty(selftextProcessed) && selftextProcessed.contains("<table>"))
				{
					selftextPreview = null;
				}
				else
				{
					selftextPreview = selftextSplit[0].trim();

					if (!selftextPreview.endsWith(".") && !selftextPreview.endsWith("?") && !selftextPreview.endsWith("!") && !selftextPreview.endsWith(":"))
					{
						selftextPreview += "&hellip;";
					}
					else
					{
						// A trailing . ? ! or : is replaced by the ellipsis, e.g. "Hi." becomes
						// "Hi&hellip;"; any other ending has the ellipsis appended.
						selftextPreview = selftextPreview.substring(0, selftextPreview.length() - 1) + "&hellip;";
					}
				}
			}
			else
			{
				if (!TextUtils.isEmpty(selftextProcessed) && selftextProcessed.contains("<table>"))
				{
					selftextPreview = null;
				}
				else
				{
					selftextPreview = selftextProcessed;
				}
			}

			temp.put("sync_type", 2);
			temp.put("selftext_raw", sText);
			temp.put("selftext_processed", selftextProcessed);
			temp.put("selftext_processed_preview", selftextPreview);
		}
		else if (postId == 11)
		{
			// Uses the same escape, trim and format steps as self text, but builds no preview.
			final String body = StringEscaper.escape(post.getString("body")).trim();
			final String bodyProcessed = ContentUtils.formatComment(json_subreddit, body);

			temp.put("sync_type", 11);
			temp.put("body_raw", body);
			temp.put("body_processed", bodyProcessed);
		}
		else
		{
			// Other kinds store only the detected type as sync_type.
			temp.put("sync_type", postId);
		}

		// ****************************************************
		// Filtering
		// ****************************************************

		// Comments
		if (comment)
		{
			final String user = temp.getAsString("author");

			// For comments, the user filter only sets comment_filtered. The row is still added and
			// its replies are still parsed.
			for (final String s : FilterStore.getInstance().getList(3))
			{
				if (s.equalsIgnoreCase(user))
				{
					AppLog.logInfo("User filter excluded a comment!");
					temp.put("comment_filtered", "1");
				}
			}
		}

		// Posts
		if (!comment)
		{
			// Flair is escaped and cleaned the same way as the stored flair columns, so filter
			// entries are compared with those values.
			final String flairLink = StringEscaper.escape(ParseUtils.cleanString(post.optString("link_flair_text")));
			final String flairAuthor = StringEscaper.escape(ParseUtils.cleanString(post.optString("author_flair_text")));

			// Each post filter returns early, so the row is never added and any replies are not
			// parsed. Downloads queued above have already been submitted by this point.
			for (final String s : FilterStore.getInstance().getList(4))
			{
				if (s.equalsIgnoreCase(flairLink) || s.equalsIgnoreCase(flairAuthor))
				{
					AppLog.logInfo("Flair filter excluded a post!");
					return;
				}
			}

			final String domain = temp.getAsString("domain");

			for (final String s : FilterStore.getInstance().getList(1))
			{
				if (s.equalsIgnoreCase(domain))
				{
					AppLog.logInfo("Domain filter excluded a post!");
					return;
				}
			}

			final String title = temp.getAsString("title");

			for (final String s : FilterStore.getInstance().getList(0))
			{
				// A keyword matches as a case-insensitive substring of the title, so the entry
				// "cat" drops a title "Concatenate".
				if (!TextUtils.isEmpty(title) && title.toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)))
				{
					AppLog.logInfo("Keyword filter excluded a post: " + s);
					return;
				}
			}

			final String user = temp.getAsString("author");

			for (final String s : FilterStore.getInstance().getList(3))
			{
				if (s.equalsIgnoreCase(user))
				{
					AppLog.logInfo("User filter excluded a post!");
					return;
				}
			}

			final String testSubreddit = temp.getAsString("subreddit");

			if (!TextUtils.isEmpty(testSubreddit) && !TextUtils.isEmpty(subreddit))
			{
				// Subreddit filters apply only while the all, frontpage or popular listings are
				// loaded, and only when both names are non-empty.
				if (subreddit.equalsIgnoreCase("all") || subreddit.equalsIgnoreCase("frontpage") || subreddit.equalsIgnoreCase("popular"))
				{
					for (final String s : FilterStore.getInstance().getList(2))
					{
						if (s.equalsIgnoreCase(testSubreddit))
						{
							AppLog.logInfo("Subreddit filter excluded a post!");
							return;
						}
					}
				}
			}

			// Content type filters
			if (postType == 3 && !Settings2.getInstance().filterLinks && postId == 3)
			{
				AppLog.logInfo("Content filter excluded a link post!");
				return;
			}

			// Content-type filters only touch kind 3 and drop a type when its setting is false.
			// The text setting covers both types 2 and 5.
			if (postType == 3 && !Settings2.getInstance().filterImages && postId == 1)
			{
				AppLog.logInfo("Content filter excluded an image post!");
				return;
			}

			if (postType == 3 && !Settings2.getInstance().filterGifs && postId == 7)
			{
				AppLog.logInfo("Content filter excluded a gif post!");
				return;
			}

			if (postType == 3 && !Settings2.getInstance().filterAlbums && postId == 6)
			{
				AppLog.logInfo("Content filter excluded an album post!");
				return;
			}

			if (postType == 3 && !Settings2.getInstance().filterVideos && postId == 4)
			{
				AppLog.logInfo("Content filter excluded a video post!");
				return;
			}

			if (postType == 3 && !Settings2.getInstance().filterText && postId == 2)
			{
				AppLog.logInfo("Content filter excluded a text post!");
				return;
			}

			if (postType == 3 && !Settings2.getInstance().filterText && postId == 5)
			{
				AppLog.logInfo("Content filter excluded a text post!");
				return;
			}

			// Unlike the content filters, the NSFW check applies to every kind parsed with comment
			// false.
			if (over18 == 1 && !Settings2.getInstance().filterNsfw)
			{
				AppLog.logInfo("Content filter excluded a NSFW post");
				return;
			}
		}

		// Adding the row before its replies gives the parent-before-child order that the level
		// lookup relies on.
		values.add(temp);

		if (postType == 1)
		{
			// Only kind 1 rows recurse. Entries in replies.data.children of kind t1 become kind 1
			// rows and "more" entries become kind 9 rows, one level deeper. A replies value that
			// is not an object, such as an empty string, yields no recursion.
			final JSONObject comments = post.optJSONObject("replies");
			if (comments != null)
			{
				final JSONArray childPosts = comments.getJSONObject("data").getJSONArray("children");

				for (int i = 0; i < childPosts.length(); i++)
				{
					final JSONObject child = childPosts.getJSONObject(i);
					if (child.getString("kind").equals("t1"))
					{
						parseWithLevel(context, 1, child.getJSONObject("data"), values, level + 1, parents, comment, subreddit);
					}
					if (child.getString("kind").equals("more"))
					{
						parseWithLevel(context, 9, child.getJSONObject("data"), values, level + 1, parents, comment, subreddit);
					}
				}
			}
		}
	}
}
