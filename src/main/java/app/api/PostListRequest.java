/*
 * Builds the listing URL for a feed, fetches one page of it and writes the parsed rows into the
 * content provider. buildUrl maps each subName form onto a path and query, ending with after and
 * limit for the next page. The forms are domain, subreddit search, submit lookup by URL, moderator
 * path, multi, user page, in-feed search and plain subreddit. The FlairState passed in carries the
 * paging cursor and counters. The constructor marks it disabled, and parseNetworkResponse updates
 * and returns that same object.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.UpdateListener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.provider.SyncDatabaseHelper;

import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.parse.ListValuesHelper;
import app.parse.PostParser;
import app.parse.SubredditParser;
import app.request2.BaseRequest;
import flair.model.FlairCodes;
import flair.model.FlairState;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListRequest extends BaseRequest<FlairState> {

    /**
     * Paging state shared with the caller. It is read for position and count, then updated in
     * place after each insert that is not canceled.
     */
    private final FlairState listing;
    /**
     * Lowercased feed key, passed to the parsers and the list builder and used as the selection
     * when a refresh clears old rows.
     */
    private final String subName;

    /**
     * When true, the image caches are cleared at construction, and the feed's existing rows are
     * cleared just before the new page is inserted.
     */
    private final boolean refresh;

    /**
     * Each special prefix returns early with its own URL, and only the other forms reach the
     * shared path below. A cursor is added only when listing is non-null and its name is
     * non-empty; for example, name xyz gives &after=xyz&limit=25.
     */
    public static String buildUrl(Context context, String subName, FlairState listing, String displaySort, String via) {
        AppLog.logInfo("Sub: " + subName);

        // Example: domain###example.com with no cursor gives the base URL plus
        // domain/example.com.json.
        if (subName.startsWith("domain###")) {
            String domainSub = subName.replace("domain###", "");

            StringBuffer uri = new StringBuffer();
            uri.append(Settings2.getBaseUrl(context));
            uri.append("domain/");
            uri.append(domainSub);
            uri.append(".json");

            if (listing != null && !StringUtils2.isEmptyText(listing.name)) {
                uri.append("?after=");
                uri.append(listing.name);
                uri.append("&limit=25");
            }

            return uri.toString();
        } else if (subName.startsWith("search###")) {
            // Expects at least three ###-separated parts (prefix, type and query); fewer parts
            // throw ArrayIndexOutOfBoundsException.
            String[] out = subName.split("###");
            String type = out[1];
            String query = out[2];

            // Only the subs type returns here. Any other type falls through to the generic search
            // branch below, which reads the second part as the subreddit.
            if ("subs".equals(type)) {
                StringBuffer uri = new StringBuffer();
                uri.append(Settings2.getBaseUrl(context));
                uri.append("subreddits/search.json?q=");
                uri.append(Uri.encode(query.trim()));

                if (listing != null && !StringUtils2.isEmptyText(listing.name)) {
                    uri.append("&after=");
                    uri.append(listing.name);
                    uri.append("&limit=25");
                }

                return uri.toString();
            }
        } else if (subName.startsWith("seen###")) {
            String seenSub = subName.replace("seen###", "");

            StringBuffer uri = new StringBuffer();
            // This path uses the submit host instead of the base URL; getHeaders matches on this
            // exact prefix to drop the Authorization header.
            uri.append(Settings2.url("https://ssl.reddit.com/"));
            uri.append("submit.json?url=");
            // The link is appended trimmed but not URL-encoded, unlike the search queries.
            uri.append(seenSub.trim());

            if (listing != null && !StringUtils2.isEmptyText(listing.name)) {
                uri.append("&after=");
                uri.append(listing.name);
                uri.append("&limit=25");
            }

            return uri.toString();
        } else if (subName.startsWith("r/mod/")) {
            StringBuffer uri = new StringBuffer();
            uri.append(Settings2.getBaseUrl(context));
            uri.append(subName);

            if (listing != null && !StringUtils2.isEmptyText(listing.name)) {
                uri.append("?after=");
                uri.append(listing.name);
                uri.append("&limit=25");
            }

            return uri.toString();
        }

        // A Rising via becomes a path sort, so the query then falls back to the hot default; pics
        // gives r/pics/rising.json?sort=hot.
        if ("sort=Rising".equalsIgnoreCase(via)) {
            via = null;
            displaySort = "rising";
        }
        subName = subName.replaceAll("redditsync_casual_", "");


        // Convert frontpage request from r/FrontPage to /
        final String value;
        // The check is case-sensitive and runs before lowercasing, so only the exact lowercase
        // frontpage maps to the site root.
        if (subName.equals("frontpage")) {
            value = "";
        } else {
            value = subName.toLowerCase(Locale.ENGLISH);
        }

        // Start building new url
        StringBuffer uri = new StringBuffer();
        uri.append(Settings2.getBaseUrl(context));

        String mSubName = value;

        // A name with a slash is read as owner/m/name, so multi_u1/m/cats gives user/u1/m/cats/.
        // Without a slash, multi_cats gives me/m/cats/. A slashed name needs at least three parts
        // after the prefix.
        if (mSubName.startsWith("multi_")) {
            if (mSubName.contains("/")) {
                String multiSub = mSubName.replace("multi_", "");

                uri.append("user/");
                uri.append(multiSub.split("/")[0]);
                uri.append("/m/");
                uri.append(multiSub.split("/")[2]);
                uri.append("/");
            } else {
                uri.append("me/m/");
                uri.append(mSubName.replaceAll("multi_", ""));
                uri.append("/");
            }
        } else if (mSubName.startsWith("user###")) {
            // Expects four ###-separated parts: prefix, category, user name and a sub-category,
            // which may be the text null; fewer parts throw. A cat_ sub-category adds a path
            // segment here, and an sr_ one adds an sr query parameter further down.
            String userCategory = mSubName.split("###")[1];
            String userName = mSubName.split("###")[2];

            uri.append("user/");
            uri.append(userName);
            uri.append("/");
            uri.append(userCategory);

            String subCategory = mSubName.split("###")[3];
            if (!StringUtils2.isEmptyText(subCategory) && !StringUtils.equalsIgnoreCase(subCategory, "null")) {
                if (subCategory.startsWith("cat_")) {
                    subCategory = subCategory.replace("cat_", "");
                    uri.append("/" + subCategory);
                }
            }
        } else if (mSubName.startsWith("search###")) {
            // The whole name was lowercased above, so the query is sent lowercased. An empty
            // second part searches site-wide without restrict_sr.
            String[] out = mSubName.split("###");
            String sub = out[1];
            String query = out[2];

            if (sub.startsWith("multi_")) {
                uri.append("me/m/");
                uri.append(sub.replaceAll("multi_", ""));
                uri.append("/");
            } else if (sub.length() > 0) {
                uri.append("r/");
                uri.append(sub);
                uri.append("/");
            }

            // Example: search###pics###cat with sort top and via t=week gives
            // r/pics/search.json?q=cat&restrict_sr=on&sort=top&t=week.
            uri.append("search.json?q=");
            uri.append(Uri.encode(query));

            if (sub.length() > 0) {
                uri.append("&restrict_sr=on");
            }

            if (displaySort != null) {
                uri.append("&sort=");
                uri.append(displaySort.toLowerCase(Locale.ENGLISH));
            }
            if (via != null) {
                uri.append("&");
                uri.append(via.toLowerCase(Locale.ENGLISH));
            }
        } else if (mSubName.length() > 0) {
            uri.append("r/");
            uri.append(mSubName);
            uri.append("/");
        }

        // Search URLs already carry their query, so they skip this block. User pages put the sort
        // in the query instead of the path.
        if (!mSubName.startsWith("search###")) {
            if (!mSubName.startsWith("user###")) {
                if (displaySort != null) {
                    uri.append(displaySort.toLowerCase(Locale.ENGLISH));
                }
            }

            if (!mSubName.startsWith("search###")) {
                uri.append(".json");
            }

            uri.append("?");

            // Default to the hot sort
            if (via == null) {
                via = "sort=hot";
            }

            // Example: user###submitted###u1###sr_pics with sort new and via t=all gives
            // user/u1/submitted.json?sort=new&t=all&sr=pics.
            if (mSubName.startsWith("user###")) {
                if (!StringUtils2.isEmptyText(displaySort)) {
                    uri.append("sort=").append(displaySort.toLowerCase(Locale.ENGLISH)).append("&");
                }

                uri.append(via.toLowerCase(Locale.ENGLISH));

                String subCategory = mSubName.split("###")[3];
                if (!StringUtils2.isEmptyText(subCategory) && !StringUtils.equalsIgnoreCase(subCategory, "null")) {
                    if (subCategory.startsWith("sr_")) {
                        subCategory = subCategory.replace("sr_", "");
                        uri.append("&sr=" + subCategory);
                    }
                }
            } else {
                // Example: pics with sort top and via t=week gives r/pics/top.json?t=week.
                uri.append(via.toLowerCase(Locale.ENGLISH));
            }
        }


        // Every generic form reaches this point with its query string already started, so the
        // cursor is joined with &.
        if (listing != null && !StringUtils2.isEmptyText(listing.name)) {
            uri.append("&after=");
            uri.append(listing.name);
            uri.append("&limit=25");
        }

        return uri.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> header = super.getHeaders();

        // Requests to the submit host are sent without the Authorization header set by the
        // base class.
        if (getUrl().startsWith(Settings2.url("https://ssl.reddit.com/") + "submit.json?")) {
            header.remove("Authorization");
        }

        return header;
    }

    public PostListRequest(@NonNull Context context,
                           @NonNull Object tag,
                           @NonNull String subName,
                           @NonNull String via,
                           @NonNull String displaySort,
                           @NonNull FlairState listing,
                           boolean refresh,
                           Response.Listener<FlairState> listener,
                           Response.ErrorListener errorListener,
                           UpdateListener updateListener) {
        // buildUrl runs before any field is set, so it works only from the raw arguments.
        super(context, Request.Method.GET, buildUrl(context, subName, listing, displaySort, via), listener, errorListener, updateListener);

        this.listing = listing;
        // Stored lowercased. This value, not the URL, is what the parsers and the refresh clear
        // receive.
        this.subName = subName.toLowerCase(Locale.ENGLISH);

        this.refresh = refresh;

        // The image caches are cleared when the request is created, before any response arrives,
        // so a refresh that later fails still leaves them cleared.
        if (this.refresh) {
            RedditApplication.imageManager.clearCache();
            RedditApplication.largeImageManager.clearCache();
        }

        // The tag lets callers cancel this request as part of a group through Volley's cancelAll.
        setTag(tag);

        // Marks the listing as loading. parseNetworkResponse sets enabled again only when the
        // request is not canceled.
        this.listing.enabled = false;
    }

    @Override
    public Response<FlairState> parseNetworkResponse(NetworkResponse response) {
        if (!shouldCache()) {
            super.parseNetworkResponse(response);
        }
        try {
            String jsonString = new String(response.data);

            JSONObject root;

            // A response for the submit lookup URL may be a JSON array of listings, and only the
            // first one is read.
            if (getUrl().contains("submit.json?url=")) {
                if (jsonString.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    root = jsonArray.getJSONObject(0);
                } else {
                    root = new JSONObject(jsonString);
                }
            } else {
                root = new JSONObject(jsonString);
            }

            // Create an empty list that will contain all the posts to insert
            JSONArray jsonArray = root.getJSONObject("data").getJSONArray("children");

            AppLog.logInfo("Raw post count: " + jsonArray.length());

            ArrayList<ContentValues> tempValues = new ArrayList<>();

            // Page header row, added for every page after the first
            ContentValues syncedListValuesHeader = null;
            // The header row reuses post columns: level holds the page position and likes holds
            // the network time in milliseconds.
            if (listing.position > 0 && Settings2.getInstance().showPageHeaders) {
                syncedListValuesHeader = new ContentValues();
                syncedListValuesHeader.put("_id", Long.toString(System.currentTimeMillis()));
                syncedListValuesHeader.put("kind", 3);
                syncedListValuesHeader.put("sync_type", 17);
                syncedListValuesHeader.put("age", SyncDatabaseHelper.getNowTimestamp());
                syncedListValuesHeader.put("over_18", 0);
                syncedListValuesHeader.put("locked", 0);
                syncedListValuesHeader.put("hidden", 0);
                syncedListValuesHeader.put("level", listing.position);
                syncedListValuesHeader.put("likes", response.networkTimeMs);
                tempValues.add(syncedListValuesHeader);
            }

            // Cycle through each JSON object
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each child must have data and kind fields. A missing one throws JSONException
                // and fails the whole page with a ParseError.
                JSONObject object = jsonArray.getJSONObject(i).getJSONObject("data");

                int kind = FlairCodes.parseFlairCode(jsonArray.getJSONObject(i).getString("kind"));

                switch (kind) {
                    case 1:
                    case 3:
                        // A single post's parse error is printed and skipped, so one bad post does
                        // not fail the page.
                        try {
                            PostParser.parse(context, kind, object, tempValues, false, subName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        SubredditParser.parseSubreddit(context, kind, object, tempValues);
                        break;
                    default:
                        // This is not a JSONException, so it escapes the catch below and leaves
                        // parseNetworkResponse.
                        throw new RuntimeException("This post type isn't supported!");
                }
            }

            // Post process
            ContentValues syncedListValues[] = ListValuesHelper.buildListValues(
                    tempValues,
                    subName,
                    listing.count + 1);

            // A canceled request skips the clear, the insert and every listing update. It still
            // returns success, with the listing unchanged and enabled still false.
            if (!isCanceled()) {
                if (refresh) {
                    // The clear runs only after the new page has parsed, so a parse failure leaves
                    // the old rows in place.
                    context.getContentResolver().update(RedditProvider.clearUri, null, subName, null);
                }

                long preInsert = System.currentTimeMillis();

                // Bulkinsert
                int insertCount = context.getContentResolver().bulkInsert(
                        RedditProvider.multiplePostsUri,
                        syncedListValues);

                long postInsert = System.currentTimeMillis();

                listing.createdTime = response.networkTimeMs;
                // updatedTime holds how long the bulk insert took in milliseconds, not a clock
                // time.
                listing.updatedTime = (postInsert - preInsert);
                // getString returns the text null for a JSON null cursor. That text is turned into
                // a Java null below to mark the last page.
                listing.name = root.getJSONObject("data").getString("after");
                if (listing.name.equalsIgnoreCase("null")) {
                    listing.name = null;
                }
                // tempValues includes the header row when one was built, so a header plus 25
                // parsed rows grows count by 26.
                listing.count += tempValues.size();
                listing.position++;

                AppLog.logInfo("New count:  " + listing.count);
                AppLog.logInfo("Inserted:  " + insertCount);

                // Nothing new was inserted, or this was the last page
                listing.enabled = insertCount == 0 || listing.name == null;

                // Only the page header was inserted
                if (insertCount == 1 && syncedListValuesHeader != null) {
                    // Without this, an insert of only the header row would leave enabled false, as
                    // if real posts had arrived.
                    listing.enabled = true;
                }
                AppLog.logInfo("Stagnant:  " + listing.enabled);

                // Filters blocked all the posts
                listing.dirty = (jsonArray.length() > 0 && syncedListValues.length == 0);
                AppLog.logInfo("Filters blocked:  " + listing.dirty);

                // Observers of the posts URI are told to reload only after all the listing fields
                // are updated.
                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
            }

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }

        // The same FlairState object passed in is returned as the result, so the listener sees the
        // updated fields.
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(listing, cacheEntry);
    }

}
