/*
 * Any bearer token is accepted, and one never issued answers as site.json's "me", where reddit
 * answers 401. None of the X-Ratelimit headers that reddit's OAuth API sends are added to any
 * reply.
 */
package redditapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for reddit's API servers (www.reddit.com and oauth.reddit.com), which can't be had
 * here: a plain HTTP server on 127.0.0.1 that answers only the paths the program's requests call,
 * in the JSON shapes its parsers read. It serves from a data folder (subreddits.json, posts.json,
 * comments.json, users.json, messages.json, multis.json: arrays of reddit's "data" objects;
 * wiki.json: "sub/page" to markdown; site.json: the signed-in user "me", "page_size",
 * "saved_categories", "friends"; media/: files served under media/; albums.json: album id to
 * imgur's album "data"). Media hosts are served under a first path segment naming the host (as
 * Settings2.mediaUrl builds it): "<host>/album/<id>" from albums.json, other paths as files under
 * media/ (imgur's size-suffixed names, "abch.png", fall back to "abc.png"). POSTs change that data in
 * memory, so later reads show them. Sign-in is a plain stand-in that issues tokens, each for the
 * account its authorize page approved ("user", else "me"), as whom the server then answers
 * (v1/me, the inbox, comments, posts, friends and blocked lists). "{base}" in the
 * data is served as this server's address.
 *
 * Run: java -cp target/classes redditapi.RedditApiServer stubs/data [port]
 */
public final class RedditApiServer {

    private static final List<String> SORTS = Arrays.asList("hot", "new", "top", "rising", "controversial", "best");

    private final HttpServer http;
    private final File folder;
    private final Map<String, Object> site;
    private final Map<String, Object> wiki, albums;
    private final List<Map<String, Object>> subreddits, posts, comments, users, messages, multis;
    private final Random random = new Random();
    /** Sign-in: the account each code, access token and refresh token was issued for. */
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private String bearer; // the access token of the request being answered
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private long lastId = 60466176L; // 36^5: new ids are six base-36 digits

    /** Loads the data folder and starts serving on 127.0.0.1 at port (0: any free port). */
    public RedditApiServer(File folder, int port) throws IOException {
        this.folder = folder;
        site = map(read("site.json", new LinkedHashMap<String, Object>()));
        wiki = map(read("wiki.json", new LinkedHashMap<String, Object>()));
        albums = map(read("albums.json", new LinkedHashMap<String, Object>()));
        subreddits = things("subreddits.json", "t5_");
        posts = things("posts.json", "t3_");
        comments = things("comments.json", "t1_");
        users = things("users.json", null);
        messages = things("messages.json", "t4_");
        multis = things("multis.json", null);
        for (Map<String, Object> c : comments) {
            linkInfo(c);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to give the program's "api_base_url" setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RedditApiServer server = new RedditApiServer(new File(args.length > 0 ? args[0] : "stubs/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("reddit API stand-in at " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] bytes;
        String type = "application/json; charset=UTF-8";
        try {
            String method = ex.getRequestMethod();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(method)) {
                q.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            List<String> s = new ArrayList<>();
            for (String part : ex.getRequestURI().getPath().split("/")) {
                s.add(part);
            }
            if (!s.isEmpty() && s.get(s.size() - 1).endsWith(".json")) {
                String last = s.remove(s.size() - 1);
                s.add(last.substring(0, last.length() - 5));
            }
            s.removeAll(Collections.singleton(""));
            boolean host = s.size() >= 2 && s.get(0).contains(".") && !s.get(1).equals("album") && !s.contains("..");
            if (s.size() == 2 && s.get(0).equals("media") || host) {
                File file = new File(new File(folder, "media"), host ? join(s, 1) : new File(s.get(1)).getName());
                if (host && !file.isFile()) {
                    file = new File(file.getParentFile(), file.getName().replaceFirst("[sbtmlh](\\.\\w+)$", "$1"));
                }
                bytes = uploads.containsKey(file.getName()) ? uploads.get(file.getName()) : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                status = bytes != null ? 200 : 404;
                bytes = bytes != null ? bytes : new byte[0];
                String guessed = java.net.URLConnection.guessContentTypeFromName(file.getName());
                type = guessed != null ? guessed : "application/octet-stream";
            } else {
                Object body;
                synchronized (this) {
                    bearer = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^(?i)bearer ", "");
                    body = "GET".equals(method) ? get(s, q) : change(method, s, q);
                    if (body instanceof Reply) {
                        status = ((Reply) body).status;
                        if (status == 302) {
                            ex.getResponseHeaders().add("Location", (String) ((Reply) body).body);
                        }
                        body = ((Reply) body).body;
                    } else if (body == null) {
                        status = 404;
                        body = obj("message", "Not Found", "error", 404);
                    }
                    bytes = Json.write(body).replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            bytes = Json.write(obj("message", String.valueOf(e), "error", 500)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Form or query parameters; the first of repeated names wins. */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!key.isEmpty() && !params.containsKey(key)) {
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    // ---------------------------------------------------------------- reads

    private Object get(List<String> s, Map<String, String> q) {
        int n = s.size();
        String a = at(s, 0), b = at(s, 1), c = at(s, 2), d = at(s, 3);
        if (n == 0 || n == 1 && SORTS.contains(a)) {
            return listing(frontPage(), n == 1 ? a : q.get("sort"), q);
        } else if (n == 3 && a.contains(".") && b.equals("album")) {
            return albums.containsKey(c) ? obj("data", albums.get(c), "success", true, "status", 200) : null;
        } else if (n == 1 && !a.equals("search") && !a.equals("submit")) {
            return null;
        }
        switch (a) {
            case "r":
                // On the mod pseudo-subreddit, about/modqueue, reports, spam, edited and
                // unmoderated all list every post of the moderated subreddits, newest first, while
                // reddit lists only the items in each of those states.
                if (n >= 4 && c.equals("comments")) {
                    return comments(d, at(s, 5), q);
                } else if ("about".equals(c) && "mod".equals(b) && d != null) {
                    // modqueue, reports, spam, edited, unmoderated: the posts of the subreddits the user moderates
                    return listing(postsOf(b), "new", q);
                } else if ("about".equals(c)) {
                    return "moderators".equals(d) ? moderators(b) : "banned".equals(d) ? banned(b) : about(b);
                } else if ("search".equals(c)) {
                    List<Map<String, Object>> found = postsOf(b);
                    return found == null ? null : listing(search(found, q), q.get("sort"), q);
                } else if ("wiki".equals(c)) {
                    return wiki(b + "/" + join(s, 3));
                } else if (n <= 3) {
                    List<Map<String, Object>> found = postsOf(b);
                    return found == null ? subredditSearch(b, q) : listing(found, n == 3 ? c : q.get("sort"), q);
                }
                return null;
            case "comments":
                return comments(b, d, q);
            case "search":
                return listing(search(visible(posts), q), q.get("sort"), q);
            case "wiki":
                return wiki(join(s, 1));
            case "domain":
                List<Map<String, Object>> domain = new ArrayList<>();
                for (Map<String, Object> post : visible(posts)) {
                    if (b.equalsIgnoreCase(str(post, "domain"))) {
                        domain.add(post);
                    }
                }
                return listing(domain, q.get("sort"), q);
            case "submit":
                // the posts of one link ("other discussions")
                List<Map<String, Object>> same = new ArrayList<>();
                for (Map<String, Object> post : visible(posts)) {
                    if (str(post, "url").replace("{base}", getBaseUrl()).equals(q.get("url"))) {
                        same.add(post);
                    }
                }
                return listing(same, q.get("sort"), q);
            case "subreddits":
                if ("search".equals(b)) {
                    return subredditSearch(q.get("q"), q);
                }
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> sub : subreddits) {
                    if (bool(sub, "moderator".equals(c) ? "user_is_moderator" : "user_is_subscriber")) {
                        mine.add(sub);
                    }
                }
                // Only subreddits/mine answers here, and reddit's subreddits/popular, new and
                // default get 404. Under mine, anything but moderator, contributor included, gives
                // the subscribed subreddits.
                return "mine".equals(b) ? listing(mine, null, q) : null;
            case "u":
            case "user":
                if ("about".equals(c)) {
                    return userAbout(b);
                } else if ("m".equals(c)) {
                    return multiListing(b, d, s.subList(Math.min(n, 4), n), q);
                }
                return userListing(b, c == null ? "overview" : c, d, q);
            case "me":
                return "m".equals(b) ? multiListing(me(), c, s.subList(Math.min(n, 3), n), q) : null;
            case "message":
                return messages(c == null ? b : b + "/" + c, q);
            case "prefs":
                return "blocked".equals(b) ? userList(list(account(), "blocked")) : null;
            case "api":
                return getApi(s.subList(1, n), q);
            default:
                return null;
        }
    }

    private Object getApi(List<String> s, Map<String, String> q) {
        String path = join(s, 0);
        if (path.equals("v1/me")) {
            Map<String, Object> me = new LinkedHashMap<>(userData(me()));
            int unread = 0;
            for (Map<String, Object> m : messages) {
                unread += toMe(m) && bool(m, "new") ? 1 : 0;
            }
            me.put("inbox_count", unread);
            me.put("has_mail", unread > 0);
            return me;
        } else if (path.equals("v1/me/friends")) {
            return userList(list(account(), "friends"));
        } else if (path.startsWith("v1/user/") && path.endsWith("/trophies")) {
            Map<String, Object> user = user(s.get(2));
            if (user == null) {
                return null;
            }
            List<Object> trophies = new ArrayList<>();
            for (Object t : list(user, "trophies")) {
                trophies.add(obj("kind", "t6", "data", t));
            }
            return obj("kind", "TrophyList", "data", obj("trophies", trophies));
        } else if (path.startsWith("v1/authorize")) {
            // No consent page is shown and nothing is checked: a code is issued at once and the
            // browser sent straight back to redirect_uri, with the account taken from a "user"
            // parameter that reddit's authorize lacks. Reddit first asks the user and answers a
            // refusal with error=access_denied.
            String code = newId();
            // the account signed in on the page: "user", else the site's "me"
            owners.put(code, q.containsKey("user") ? q.get("user") : str(site, "me"));
            return new Reply(302, q.get("redirect_uri") + "?state=" + q.get("state") + "&code=" + code);
        } else if (path.equals("multi/mine")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> multi : multis) {
                if (me().equalsIgnoreCase(str(multi, "owner"))) {
                    mine.add(obj("kind", "LabeledMulti", "data", multi));
                }
            }
            return mine;
        } else if (path.startsWith("multi/user/") && s.size() == 5) {
            Map<String, Object> multi = multi(s.get(2), s.get(4));
            return multi == null ? null : obj("kind", "LabeledMulti", "data", multi);
        } else if (path.equals("saved_categories")) {
            Set<Object> names = new java.util.LinkedHashSet<>(list(site, "saved_categories"));
            for (Map<String, Object> thing : all()) {
                if (bool(thing, "saved") && thing.get("saved_category") != null) {
                    names.add(thing.get("saved_category"));
                }
            }
            List<Object> categories = new ArrayList<>();
            for (Object name : names) {
                categories.add(obj("category", name));
            }
            return obj("categories", categories);
        } else if (path.startsWith("recommend/sr/") && s.size() == 3) {
            // subreddits like the named ones: here, the others the user hasn't subscribed to
            List<String> named = Arrays.asList(s.get(2).toLowerCase(Locale.ENGLISH).split(","));
            List<Object> recommended = new ArrayList<>();
            for (Map<String, Object> sub : subreddits) {
                if (!bool(sub, "user_is_subscriber") && !named.contains(str(sub, "display_name").toLowerCase(Locale.ENGLISH))) {
                    recommended.add(obj("sr_name", sub.get("display_name")));
                }
            }
            return recommended;
        }
        return null;
    }

    /** A UserList of these names (friends, blocked). */
    private Map<String, Object> userList(List<Object> names) {
        List<Object> children = new ArrayList<>();
        for (Object name : names) {
            Map<String, Object> user = user((String) name);
            children.add(obj("name", name, "id", user != null ? "t2_" + user.get("id") : null));
        }
        return obj("kind", "UserList", "data", obj("children", children));
    }

    private List<Map<String, Object>> frontPage() {
        List<Map<String, Object>> subscribed = new ArrayList<>();
        for (Map<String, Object> post : visible(posts)) {
            Map<String, Object> sub = subreddit(str(post, "subreddit"));
            if (sub != null && bool(sub, "user_is_subscriber")) {
                subscribed.add(post);
            }
        }
        // Reddit builds the front page from the subscriptions alone, while here every visible post
        // is shown whenever no subscribed subreddit has a visible post.
        return subscribed.isEmpty() ? visible(posts) : subscribed;
    }

    /** The posts of "a+b", all, popular, random, randnsfw, friends or mod; null if no such subreddit. */
    private List<Map<String, Object>> postsOf(String name) {
        String lower = name.toLowerCase(Locale.ENGLISH);
        List<Map<String, Object>> found = new ArrayList<>();
        if (lower.equals("all") || lower.equals("popular")) {
            return visible(posts);
        } else if (lower.equals("random") || lower.equals("randnsfw")) {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> post : visible(posts)) {
                if (bool(post, "over_18") == lower.equals("randnsfw") && !names.contains(str(post, "subreddit"))) {
                    names.add(str(post, "subreddit"));
                }
            }
            // r/random and r/randnsfw answer directly with the posts of one subreddit drawn anew
            // on each request, from the subreddits of visible posts that are nsfw for randnsfw and
            // not nsfw for random, and with no posts if there is none. Reddit instead answers with
            // a 302 redirect to the chosen subreddit.
            return names.isEmpty() ? found : postsOf(names.get(random.nextInt(names.size())));
        }
        for (Map<String, Object> post : visible(posts)) {
            Map<String, Object> sub = subreddit(str(post, "subreddit"));
            boolean take;
            if (lower.equals("friends")) {
                take = list(account(), "friends").contains(str(post, "author"));
            } else if (lower.equals("mod")) {
                take = sub != null && bool(sub, "user_is_moderator");
            } else {
                take = Arrays.asList(lower.split("\\+")).contains(str(post, "subreddit").toLowerCase(Locale.ENGLISH));
            }
            if (take) {
                found.add(post);
            }
        }
        if (lower.equals("friends") || lower.equals("mod")) {
            return found;
        }
        for (String part : lower.split("\\+")) {
            if (subreddit(part) != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> visible(List<Map<String, Object>> things) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> thing : things) {
            if (!bool(thing, "hidden")) {
                shown.add(thing);
            }
        }
        return shown;
    }

    private static List<Map<String, Object>> search(List<Map<String, Object>> in, Map<String, String> q) {
        String query = q.get("q") == null ? "" : q.get("q").toLowerCase(Locale.ENGLISH).trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : in) {
            // A plain case-insensitive substring test on title and selftext, with no ranking,
            // while reddit's search matches words, reads syntax such as author: or subreddit:, and
            // orders by relevance by default.
            String text = (str(post, "title") + " " + str(post, "selftext")).toLowerCase(Locale.ENGLISH);
            if (text.contains(query)) {
                found.add(post);
            }
        }
        return found;
    }

    /** Reddit answers an unknown subreddit with a subreddit search; the program reads that as "not found". */
    private Object subredditSearch(String query, Map<String, String> q) {
        String lower = query == null ? "" : query.toLowerCase(Locale.ENGLISH).trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> sub : subreddits) {
            String text = (str(sub, "display_name") + " " + str(sub, "title") + " " + str(sub, "public_description"));
            if (text.toLowerCase(Locale.ENGLISH).contains(lower)) {
                found.add(sub);
            }
        }
        return listing(found, null, q);
    }

    /** One page of things, sorted, starting after the "after" fullname. */
    private Object listing(List<Map<String, Object>> things, String sort, Map<String, String> q) {
        List<Map<String, Object>> sorted = sort(things, sort);
        // top and controversial keep what was posted within "t": hour, day, week, month or year ("all": all)
        int span = "top".equals(sort) || "controversial".equals(sort) ? Arrays.asList("hour", "day", "week", "month", "year").indexOf(q.get("t")) : -1;
        if (span >= 0) {
            long since = now() - new long[]{3600, 86400, 604800, 2592000, 31536000}[span];
            sorted.removeIf(thing -> num(thing, "created_utc") < since);
        }
        // A "before" parameter is ignored and the reply's "before" is always null, while reddit
        // pages backwards with it.
        int start = 0;
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).get("name").equals(q.get("after"))) {
                start = i + 1;
            }
        }
        Object pageSize = site.get("page_size");
        // No cap applies here, while reddit gives at most 100 things per page.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : pageSize != null ? ((Number) pageSize).intValue() : 25;
        int end = Math.min(sorted.size(), start + limit);
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> thing : sorted.subList(Math.min(start, end), end)) {
            children.add(thing(thing));
        }
        Map<String, Object> listing = listingOf(children);
        map(listing.get("data")).put("after", end < sorted.size() && end > start ? sorted.get(end - 1).get("name") : null);
        return listing;
    }

    private static List<Map<String, Object>> sort(List<Map<String, Object>> things, String sort) {
        List<Map<String, Object>> sorted = new ArrayList<>(things);
        Comparator<Map<String, Object>> order;
        if ("new".equals(sort)) {
            order = (x, y) -> Double.compare(num(y, "created_utc"), num(x, "created_utc"));
        } else if ("old".equals(sort)) {
            order = (x, y) -> Double.compare(num(x, "created_utc"), num(y, "created_utc"));
        } else if ("top".equals(sort)) {
            order = (x, y) -> Double.compare(num(y, "score"), num(x, "score"));
        } else if ("controversial".equals(sort)) {
            order = (x, y) -> Double.compare(num(y, "controversiality"), num(x, "controversiality"));
        } else {
            // hot, best, rising and any other sort only put stickied things first and otherwise
            // keep the data files' order, since the sort is stable; reddit ranks them by its own
            // scores.
            order = (x, y) -> Boolean.compare(bool(y, "stickied"), bool(x, "stickied"));
        }
        Collections.sort(sorted, order);
        return sorted;
    }

    /**
     * Only the sort parameter is read. The limit and depth parameters, with which reddit cuts the
     * tree and adds its own "more" stubs, are ignored, so stubs come only from comments.json.
     */
    private Object comments(String id, String focus, Map<String, String> q) {
        String link = "t3_" + id;
        Map<String, Object> post = byName(link);
        if (post == null) {
            return null;
        }
        Set<Object> deferred = new HashSet<>();
        for (Map<String, Object> c : comments) {
            if (link.equals(c.get("link_id")) && c.containsKey("children")) {
                deferred.addAll(list(c, "children"));
            }
        }
        List<Object> top = replies(link, deferred, q.get("sort"));
        if (focus != null) {
            Map<String, Object> c = byName("t1_" + focus);
            if (c == null) {
                return null;
            }
            Object node = thing(c, replies("t1_" + focus, deferred, q.get("sort")));
            // Every ancestor comment is wrapped around the focused one whatever the context
            // parameter says, while reddit shows only as many parents as context asks for.
            for (Map<String, Object> p = byName(str(c, "parent_id")); p != null && kind(p).equals("t1"); p = byName(str(p, "parent_id"))) {
                node = thing(p, Collections.singletonList(node));
            }
            top = Collections.singletonList(node);
        }
        return Arrays.asList(listingOf(Collections.<Object>singletonList(thing(post))), listingOf(top));
    }

    /** The comment tree under parent: comments held back by a "more" stub are left out, stubs come last. */
    private List<Object> replies(String parent, Set<Object> deferred, String sort) {
        List<Map<String, Object>> kids = new ArrayList<>();
        List<Object> more = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (parent.equals(c.get("parent_id")) && !deferred.contains(c.get("id"))) {
                if (c.containsKey("children")) {
                    more.add(thing(c));
                } else {
                    kids.add(c);
                }
            }
        }
        List<Object> tree = new ArrayList<>();
        for (Map<String, Object> c : sort(kids, sort)) {
            tree.add(thing(c, replies(str(c, "name"), deferred, sort)));
        }
        tree.addAll(more);
        return tree;
    }

    /** A comment and all below it, flat and parents first, as morechildren gives them. */
    private void descendants(Map<String, Object> comment, List<Object> into) {
        // Reddit's morechildren may stop short and leave fresh "more" stubs, while here each asked
        // comment comes back with every descendant, stored stubs included.
        into.add(thing(comment));
        for (Map<String, Object> c : comments) {
            if (comment.get("name").equals(c.get("parent_id"))) {
                descendants(c, into);
            }
        }
    }

    private Object about(String name) {
        Map<String, Object> sub = subreddit(name);
        return sub == null ? subredditSearch(name, new HashMap<String, String>()) : obj("kind", "t5", "data", sub);
    }

    private Object moderators(String name) {
        Map<String, Object> sub = subreddit(name);
        if (sub == null) {
            return null;
        }
        List<Object> children = new ArrayList<>();
        for (Object mod : list(sub, "moderators")) {
            // Every moderator is listed with full ("all") permissions, while reddit gives each
            // moderator's own.
            children.add(obj("name", mod, "mod_permissions", Collections.singletonList("all")));
        }
        return obj("kind", "UserList", "data", obj("children", children));
    }

    private Object banned(String name) {
        Map<String, Object> sub = subreddit(name);
        return sub == null ? null : obj("kind", "UserList", "data", obj("children", list(sub, "banned")));
    }

    private Object wiki(String page) {
        for (Map.Entry<String, Object> e : wiki.entrySet()) {
            if (e.getKey().equalsIgnoreCase(page)) {
                return obj("kind", "wikipage", "data", obj("content_md", e.getValue(), "may_revise", false, "revision_date", 0));
            }
        }
        return new Reply(404, obj("reason", "PAGE_NOT_CREATED", "message", "Not Found", "error", 404));
    }

    private Object userAbout(String name) {
        Map<String, Object> data = userData(name);
        return data == null ? null : obj("kind", "t2", "data", data);
    }

    private Map<String, Object> userData(String name) {
        Map<String, Object> user = user(name);
        if (user == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>(user);
        data.putIfAbsent("is_gold", false);
        data.put("is_friend", list(account(), "friends").contains(user.get("name")));
        return data;
    }

    /** overview, submitted, comments, saved, hidden, upvoted, downvoted or gilded. */
    private Object userListing(String name, String category, String sub, Map<String, String> q) {
        if (user(name) == null) {
            return null;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> things = new ArrayList<>(posts);
        for (Map<String, Object> c : comments) {
            if (!c.containsKey("children")) {
                things.add(c);
            }
        }
        for (Map<String, Object> thing : things) {
            boolean mine = name.equalsIgnoreCase(str(thing, "author"));
            boolean post = kind(thing).equals("t3");
            Object likes = thing.get("likes");
            boolean take;
            // Votes, saves and hides are stored on the thing itself, so all accounts share them,
            // and upvoted, downvoted, saved and hidden answer for any user name. Reddit keeps them
            // per account and shows them only to their owner.
            switch (category) {
                case "submitted": take = mine && post; break;
                case "comments": take = mine && !post; break;
                case "saved":
                    take = bool(thing, "saved") && (sub == null || sub.equalsIgnoreCase(str(thing, "saved_category")))
                            && (q.get("sr") == null || q.get("sr").equalsIgnoreCase(str(thing, "subreddit")));
                    break;
                case "hidden": take = post && bool(thing, "hidden"); break;
                case "upvoted": take = Boolean.TRUE.equals(likes); break;
                case "downvoted": take = Boolean.FALSE.equals(likes); break;
                case "gilded": take = mine && num(thing, "gilded") > 0; break;
                default: take = mine;
            }
            if (take && !post) {
                // in user listings a comment names its post
                Map<String, Object> comment = new LinkedHashMap<>(thing);
                comment.put("link_title", byName(str(thing, "link_id")).get("title"));
                found.add(comment);
            } else if (take) {
                found.add(thing);
            }
        }
        return listing(found, q.containsKey("sort") ? q.get("sort") : "new", q);
    }

    private Object multiListing(String owner, String name, List<String> rest, Map<String, String> q) {
        Map<String, Object> multi = multi(owner, name);
        if (multi == null) {
            return null;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object sub : list(multi, "subreddits")) {
            List<Map<String, Object>> subPosts = postsOf(str(map(sub), "name"));
            found.addAll(subPosts == null ? Collections.<Map<String, Object>>emptyList() : subPosts);
        }
        String next = rest.isEmpty() ? null : rest.get(0);
        if ("search".equals(next)) {
            return listing(search(found, q), q.get("sort"), q);
        }
        return listing(found, next != null ? next : q.get("sort"), q);
    }

    /** inbox, unread, messages, sent, comments, selfreply, mentions, moderator, moderator/unread. */
    private Object messages(String folder, Map<String, String> q) {
        String me = me();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            boolean comment = kind(m).equals("t1");
            boolean modMail = toSubreddit(m.get("dest"));
            boolean take;
            switch (folder) {
                case "inbox": take = toMe(m); break;
                case "unread": take = toMe(m) && bool(m, "new"); break;
                case "messages": take = !comment && (toMe(m) || me.equalsIgnoreCase(str(m, "author"))); break;
                case "sent": take = me.equalsIgnoreCase(str(m, "author")); break;
                case "comments": take = toMe(m) && "comment_reply".equals(m.get("type")); break;
                case "selfreply": take = toMe(m) && "post_reply".equals(m.get("type")); break;
                case "mentions": take = toMe(m) && "username_mention".equals(m.get("type")); break;
                // All mail sent to any subreddit counts, whether or not the account moderates it,
                // while reddit's moderator folder holds only the mail of the moderated subreddits.
                case "moderator": take = modMail; break;
                case "moderator/unread": take = modMail && bool(m, "new"); break;
                default: return null;
            }
            if (take) {
                found.add(m);
            }
        }
        return listing(found, "new", q);
    }

    /** The account the request's token was issued for, else the site's "me". */
    private String me() {
        return owners.get(bearer) != null ? owners.get(bearer) : str(site, "me");
    }

    /** That account's own lists (friends, blocked): site.json's for its "me", kept in memory for others. */
    private Map<String, Object> account() {
        if (me().equalsIgnoreCase(str(site, "me"))) {
            return site;
        }
        return accounts.computeIfAbsent(me().toLowerCase(Locale.ENGLISH), name -> new LinkedHashMap<String, Object>());
    }

    private boolean toMe(Map<String, Object> message) {
        return me().equalsIgnoreCase(str(message, "dest"));
    }

    // ---------------------------------------------------------------- changes

    private Object change(String method, List<String> s, Map<String, String> q) {
        String path = join(s, 0);
        String me = me();
        if (path.startsWith("api/v1/me/friends/") && s.size() == 5) {
            Map<String, Object> user = user(s.get(4));
            if (user == null) {
                return new Reply(400, obj("reason", "USER_DOESNT_EXIST", "explanation", "that user doesn't exist"));
            }
            list(account(), "friends").remove(user.get("name"));
            // Any method but PUT, DELETE or POST alike, removes the friend. The JSON body that
            // reddit's PUT reads, such as a note, is ignored.
            if (method.equals("PUT")) {
                list(account(), "friends").add(user.get("name"));
            }
            return obj("name", user.get("name"), "id", "t2_" + user.get("id"));
        } else if (path.startsWith("api/multi/")) {
            return changeMulti(method, s.subList(1, s.size()), q);
        } else if (s.size() == 4 && s.get(0).equals("r") && s.get(2).equals("api")) {
            return subredditAction(s.get(1), s.get(3), q);
        } else if (path.equals("3/image") && method.equals("POST")) {
            return upload(q);
        } else if (!path.startsWith("api/") || !method.equals("POST")) {
            return null;
        }
        String action = path.substring(4);
        List<Map<String, Object>> targets = new ArrayList<>();
        // Each action below takes a comma-separated list of fullnames here, while reddit accepts
        // lists only for some, such as hide and read_message.
        for (String id : String.valueOf(q.get(q.containsKey("links") ? "links" : "id")).split(",")) {
            Map<String, Object> target = action.equals("read_message") ? find(messages, "name", id) : byName(id);
            if (target != null) {
                targets.add(target);
            }
        }
        switch (action) {
            case "v1/access_token":
                // Neither the client's credentials, which reddit takes by Basic auth, nor
                // redirect_uri are checked, and a code can be exchanged more than once, unlike
                // reddit's single-use codes. The tokens never expire though expires_in says 3600,
                // and an unknown code or refresh token still gets a token that, having no owner,
                // answers as site.json's "me".
                Map<String, Object> token = obj("access_token", "standin-" + newId(), "token_type", "bearer", "expires_in", 3600, "scope", "*");
                String owner = owners.get(q.containsKey("code") ? q.get("code") : q.get("refresh_token"));
                if ("authorization_code".equals(q.get("grant_type"))) {
                    token.put("refresh_token", "standin-refresh-" + newId());
                    owners.put((String) token.get("refresh_token"), owner);
                }
                owners.put((String) token.get("access_token"), owner);
                return token;
            case "comment":
                return comment(q);
            // Answered only to POST here, as is every api/ action, while reddit documents
            // morechildren as a GET.
            case "morechildren":
                List<Object> more = new ArrayList<>();
                for (String id : q.get("children").split(",")) {
                    Map<String, Object> c = byName("t1_" + id);
                    if (c != null && c.get("link_id").equals(q.get("link_id"))) {
                        descendants(c, more);
                    }
                }
                return jsonThings(more);
            case "editusertext":
                Map<String, Object> edited = byName(q.get("thing_id"));
                if (edited == null) {
                    return null;
                }
                // Anyone may edit any post or comment here, while reddit lets only the author
                // edit.
                edited.put(kind(edited).equals("t3") ? "selftext" : "body", q.get("text"));
                edited.put("edited", now());
                return jsonThings(Collections.singletonList(thing(edited)));
            case "compose":
                return compose(q);
            case "submit":
                return submit(q);
            case "subscribe":
                // sr takes names as well as fullnames here, while reddit takes fullnames in sr and
                // names in sr_name. Any action other than "sub", not just "unsub", unsubscribes.
                for (String name : String.valueOf(q.containsKey("sr") ? q.get("sr") : q.get("sr_name")).split(",")) {
                    Map<String, Object> sub = byName(name) != null ? byName(name) : subreddit(name);
                    if (sub != null && bool(sub, "user_is_subscriber") != "sub".equals(q.get("action"))) {
                        sub.put("user_is_subscriber", "sub".equals(q.get("action")));
                        sub.put("subscribers", (long) num(sub, "subscribers") + ("sub".equals(q.get("action")) ? 1 : -1));
                    }
                }
                return obj();
            case "read_all_messages":
                for (Map<String, Object> m : messages) {
                    if (toMe(m)) {
                        m.put("new", false);
                    }
                }
                return obj();
            case "block_user":
                for (Map<String, Object> user : users) {
                    // Only account_id is read here, while reddit's block_user also takes a user
                    // name in "name".
                    if (("t2_" + user.get("id")).equals(q.get("account_id")) && !list(account(), "blocked").contains(user.get("name"))) {
                        list(account(), "blocked").add(user.get("name"));
                    }
                }
                return obj();
        }
        if (targets.isEmpty()) {
            return null;
        }
        // None of these check that the account owns or moderates the target or may act on it,
        // while reddit refuses the actions it may not take.
        for (Map<String, Object> t : targets) {
            switch (action) {
                case "vote":
                    Object old = t.get("likes");
                    // dir is taken as given. Reddit accepts only 1, 0 and -1, while here any other
                    // number is added to the score and clears the vote.
                    int dir = Integer.parseInt(q.get("dir"));
                    t.put("score", (long) num(t, "score") + dir - (Boolean.TRUE.equals(old) ? 1 : Boolean.FALSE.equals(old) ? -1 : 0));
                    t.put("likes", dir == 1 ? Boolean.TRUE : dir == -1 ? Boolean.FALSE : null);
                    break;
                case "save":
                case "unsave":
                    t.put("saved", action.equals("save"));
                    t.put("saved_category", action.equals("save") ? q.get("category") : null);
                    break;
                case "hide":
                case "unhide":
                    t.put("hidden", action.equals("hide"));
                    break;
                case "del":
                    t.put("author", "[deleted]");
                    t.put(kind(t).equals("t3") ? "selftext" : "body", "[deleted]");
                    break;
                case "read_message":
                    t.put("new", false);
                    break;
                case "report":
                    List<Object> reports = list(t, "user_reports");
                    reports.add(Arrays.asList(q.get("reason") == null ? "" : q.get("reason"), 1));
                    t.put("num_reports", (long) num(t, "num_reports") + 1);
                    break;
                case "sendreplies":
                    t.put("send_replies", Boolean.valueOf(q.get("state")));
                    break;
                case "store_visits":
                    t.put("visited", true);
                    break;
                case "approve":
                    t.put("approved_by", me);
                    t.put("banned_by", null);
                    t.put("removed", false);
                    break;
                case "remove":
                    t.put("banned_by", me);
                    t.put("approved_by", null);
                    t.put("removed", true);
                    t.put("spam", Boolean.valueOf(q.get("spam")));
                    break;
                case "lock":
                case "unlock":
                    t.put("locked", action.equals("lock"));
                    break;
                case "marknsfw":
                case "unmarknsfw":
                    t.put("over_18", action.equals("marknsfw"));
                    break;
                case "spoiler":
                case "unspoiler":
                    t.put("spoiler", action.equals("spoiler"));
                    break;
                case "distinguish":
                    // Any how other than "yes", admin and special included, clears the
                    // distinction, while reddit gives those their own marks.
                    t.put("distinguished", "yes".equals(q.get("how")) ? "moderator" : null);
                    if ("true".equals(q.get("sticky"))) {
                        t.put("stickied", true);
                    }
                    break;
                case "set_subreddit_sticky":
                    t.put("stickied", Boolean.valueOf(q.get("state")));
                    break;
                default:
                    return null;
            }
        }
        return obj();
    }

    private Object comment(Map<String, String> q) {
        // Locked or archived posts are not checked here, while reddit refuses comments on them.
        Map<String, Object> parent = byName(q.get("thing_id"));
        if (parent == null) {
            return null;
        }
        if (empty(q.get("text"))) {
            return jsonErrors("NO_TEXT", "we need something here", "text");
        }
        String me = me();
        String id = newId();
        Map<String, Object> made;
        if (kind(parent).equals("t4")) {
            made = obj("id", id, "name", "t4_" + id, "author", me,
                    "dest", me.equalsIgnoreCase(str(parent, "author")) ? parent.get("dest") : parent.get("author"),
                    "subject", "re: " + parent.get("subject"), "body", q.get("text"), "created_utc", now(), "new", false,
                    "parent_id", parent.get("name"), "subreddit", null, "context", "", "was_comment", false);
            messages.add(0, made);
        } else {
            String link = kind(parent).equals("t3") ? str(parent, "name") : str(parent, "link_id");
            made = obj("id", id, "name", "t1_" + id, "author", me, "body", q.get("text"), "parent_id", parent.get("name"),
                    "link_id", link, "created_utc", now(), "score", 1, "likes", true, "replies", "");
            linkInfo(made);
            comments.add(made);
            Map<String, Object> post = byName(link);
            if (post != null) {
                post.put("num_comments", (long) num(post, "num_comments") + 1);
            }
        }
        return jsonThings(Collections.singletonList(thing(made)));
    }

    private Object compose(Map<String, String> q) {
        if (empty(q.get("subject"))) {
            return jsonErrors("NO_SUBJECT", "please enter a subject", "subject");
        } else if (empty(q.get("text"))) {
            return jsonErrors("NO_TEXT", "we need something here", "text");
        } else if (user(q.get("to")) == null && !toSubreddit(q.get("to"))) {
            return jsonErrors("USER_DOESNT_EXIST", "that user doesn't exist", "to");
        }
        String id = newId();
        messages.add(0, obj("id", id, "name", "t4_" + id, "author", me(), "dest", q.get("to"), "subject", q.get("subject"),
                "body", q.get("text"), "created_utc", now(), "new", true, "subreddit", null, "context", "", "was_comment", false));
        return jsonErrors();
    }

    /** Mail to a subreddit's moderators: "#name" or "/r/name". */
    private static boolean toSubreddit(Object dest) {
        return String.valueOf(dest).matches("(#|/r/).*");
    }

    private Object submit(Map<String, String> q) {
        // Neither reddit's limit of 300 characters on titles nor its ALREADY_SUB refusal of a link
        // posted before (unless resubmit is set) is applied here.
        Map<String, Object> sub = q.get("sr") == null ? null : subreddit(q.get("sr"));
        if (sub == null) {
            return jsonErrors("SUBREDDIT_NOEXIST", "that subreddit doesn't exist", "sr");
        } else if (empty(q.get("title"))) {
            return jsonErrors("NO_TEXT", "we need something here", "title");
        }
        boolean self = "self".equals(q.get("kind"));
        if (!self && empty(q.get("url"))) {
            return jsonErrors("NO_URL", "a url is required", "url");
        }
        String id = newId();
        String permalink = "/r/" + sub.get("display_name") + "/comments/" + id + "/";
        String url = self ? "https://www.reddit.com" + permalink : q.get("url");
        String domain = self ? "self." + sub.get("display_name") : url.replaceFirst("^\\w+://", "").replaceFirst("[/?#].*$", "").replaceFirst("^www\\.", "");
        posts.add(0, obj("id", id, "name", "t3_" + id, "title", q.get("title"), "author", me(),
                "subreddit", sub.get("display_name"), "subreddit_id", sub.get("name"), "selftext", self ? q.get("text") : "",
                "is_self", self, "url", url, "domain", domain, "permalink", permalink, "thumbnail", self ? "self" : "default",
                "created_utc", now(), "score", 1, "likes", true, "num_comments", 0, "over_18", false,
                "send_replies", !"false".equals(q.get("sendreplies"))));
        Map<String, Object> reply = jsonErrors();
        map(reply.get("json")).put("data", obj("id", id, "name", "t3_" + id, "url", url));
        return reply;
    }

    /** An image upload (imgur's 3/image, base64 in "image"): kept in memory and served under media/. */
    private Object upload(Map<String, String> q) {
        // Only a base64 "image" form field is read here, while imgur also takes a file in a
        // multipart form or a URL to fetch.
        byte[] image = java.util.Base64.getDecoder().decode(q.get("image"));
        String mime;
        try {
            mime = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image));
        } catch (IOException e) {
            mime = null;
        }
        if (mime == null || !mime.startsWith("image/")) {
            return new Reply(400, obj("data", obj("error", "Invalid image"), "success", false, "status", 400));
        }
        String id = newId();
        String name = id + "." + mime.substring(6).replace("jpeg", "jpg");
        uploads.put(name, image);
        // The data holds only id, type, size and link, while imgur's also has fields such as
        // deletehash, width and height.
        return obj("data", obj("id", id, "type", mime, "size", image.length, "link", "{base}media/" + name), "success", true, "status", 200);
    }

    /** flairselector, selectflair, and friend (a ban) under r/<subreddit>/api/. */
    private Object subredditAction(String name, String action, Map<String, String> q) {
        Map<String, Object> sub = subreddit(name);
        if (sub == null) {
            return null;
        }
        Map<String, Object> post = q.get("link") == null ? null : byName(q.get("link"));
        if (action.equals("flairselector")) {
            Map<String, Object> current = post != null
                    ? obj("flair_css_class", post.get("link_flair_css_class"), "flair_text", post.get("link_flair_text"))
                    : obj("flair_css_class", sub.get("user_flair_css_class"), "flair_text", sub.get("user_flair_text"));
            return obj("current", current, "choices", list(sub, "flair_choices"));
        } else if (action.equals("selectflair")) {
            Map<String, Object> choice = obj();
            for (Object c : list(sub, "flair_choices")) {
                if (map(c).get("flair_template_id").equals(q.get("flair_template_id"))) {
                    choice = map(c);
                }
            }
            String prefix = post != null ? "link_flair_" : "user_flair_";
            Map<String, Object> target = post != null ? post : sub;
            target.put(prefix + "text", q.containsKey("text") ? q.get("text") : choice.get("flair_text"));
            target.put(prefix + "css_class", choice.get("flair_css_class"));
            return jsonErrors();
        } else if (action.equals("friend") && "banned".equals(q.get("type"))) {
            list(sub, "banned").add(obj("name", q.get("name"), "duration", q.get("duration"), "note", q.get("note")));
            return jsonErrors();
        }
        return null;
    }

    private Object changeMulti(String method, List<String> s, Map<String, String> q) {
        String me = me();
        if (s.size() == 2 && (s.get(1).equals("copy") || s.get(1).equals("rename")) && method.equals("POST")) {
            String from = q.get("from");
            Map<String, Object> source = multi(from.split("/")[2], from.substring(from.lastIndexOf("/m/") + 3));
            if (source == null) {
                return null;
            }
            String to = q.get("to").substring(q.get("to").lastIndexOf("/m/") + 3);
            Map<String, Object> multi = s.get(1).equals("copy") ? new LinkedHashMap<>(source) : source;
            multi.put("name", to);
            multi.put("display_name", q.containsKey("display_name") ? q.get("display_name") : to);
            multi.put("path", "/user/" + me + "/m/" + to);
            multi.put("owner", me);
            if (multi != source) {
                multi.put("subreddits", new ArrayList<>(list(source, "subreddits")));
                multis.add(multi);
            }
            return obj("kind", "LabeledMulti", "data", multi);
        } else if (s.size() < 5 || !s.get(1).equals("user") || !s.get(3).equals("m")) {
            return null;
        }
        String name = s.get(4);
        Map<String, Object> multi = multi(s.get(2), name);
        if (s.size() == 5 && method.equals("POST")) {
            if (multi != null) {
                return new Reply(409, obj("reason", "MULTI_EXISTS", "explanation", "that multireddit already exists"));
            }
            Map<String, Object> model = map(Json.parse(q.get("model")));
            multi = obj("name", name, "display_name", model.containsKey("display_name") ? model.get("display_name") : name,
                    "path", "/user/" + me + "/m/" + name, "owner", me, "visibility", model.get("visibility"),
                    "description_md", model.get("description_md"), "subreddits", list(model, "subreddits"));
            multis.add(multi);
            return obj("kind", "LabeledMulti", "data", multi);
        } else if (multi == null) {
            return null;
        } else if (s.size() == 5 && method.equals("DELETE")) {
            multis.remove(multi);
            return obj();
        } else if (s.size() == 7 && s.get(5).equals("r")) {
            List<Object> subs = list(multi, "subreddits");
            for (Object sub : new ArrayList<>(subs)) {
                if (str(map(sub), "name").equalsIgnoreCase(s.get(6))) {
                    subs.remove(sub);
                }
            }
            if (method.equals("PUT")) {
                subs.add(obj("name", s.get(6)));
            }
            return obj("name", s.get(6));
        }
        return null;
    }

    // ---------------------------------------------------------------- data

    private Object read(String name, Object empty) throws IOException {
        File file = new File(folder, name);
        return file.isFile() ? Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : empty;
    }

    /** A data file's objects; each gets its fullname as "name" unless prefix is null. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> things(String file, String prefix) throws IOException {
        List<Map<String, Object>> things = (List<Map<String, Object>>) read(file, new ArrayList<>());
        for (Map<String, Object> thing : things) {
            if (prefix != null && !thing.containsKey("name")) {
                thing.put("name", (bool(thing, "was_comment") ? "t1_" : prefix) + thing.get("id"));
            }
        }
        return things;
    }

    /** A comment carries its post's subreddit. */
    private void linkInfo(Map<String, Object> comment) {
        Map<String, Object> post = byName(str(comment, "link_id"));
        if (post != null) {
            comment.putIfAbsent("subreddit", post.get("subreddit"));
            comment.putIfAbsent("subreddit_id", post.get("subreddit_id"));
        }
    }

    private List<Map<String, Object>> all() {
        List<Map<String, Object>> all = new ArrayList<>(posts);
        all.addAll(comments);
        all.addAll(messages);
        all.addAll(subreddits);
        return all;
    }

    private Map<String, Object> byName(String fullname) {
        if (fullname != null) {
            for (Map<String, Object> thing : all()) {
                if (fullname.equals(thing.get("name"))) {
                    return thing;
                }
            }
        }
        return null;
    }

    private Map<String, Object> subreddit(String name) {
        return find(subreddits, "display_name", name);
    }

    private Map<String, Object> user(String name) {
        return find(users, "name", name);
    }

    private Map<String, Object> multi(String owner, String name) {
        for (Map<String, Object> multi : multis) {
            if (str(multi, "name").equalsIgnoreCase(name) && str(multi, "owner").equalsIgnoreCase(owner)) {
                return multi;
            }
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> in, String key, String value) {
        for (Map<String, Object> thing : in) {
            if (value != null && value.equalsIgnoreCase(str(thing, key))) {
                return thing;
            }
        }
        return null;
    }

    private static String kind(Map<String, Object> thing) {
        return thing.containsKey("children") ? "more" : str(thing, "name").substring(0, 2);
    }

    private static Map<String, Object> thing(Map<String, Object> data) {
        return obj("kind", kind(data), "data", data);
    }

    /** A comment with its replies, as reddit nests them ("" when there are none). */
    private static Map<String, Object> thing(Map<String, Object> comment, List<Object> replies) {
        Map<String, Object> data = new LinkedHashMap<>(comment);
        data.put("replies", replies.isEmpty() ? "" : listingOf(replies));
        return thing(data);
    }

    private static Map<String, Object> listingOf(List<Object> children) {
        return obj("kind", "Listing", "data", obj("after", null, "before", null, "children", children));
    }

    private static Map<String, Object> jsonThings(List<Object> things) {
        return obj("json", obj("errors", new ArrayList<>(), "data", obj("things", things)));
    }

    private static Map<String, Object> jsonErrors(String... error) {
        List<Object> errors = new ArrayList<>();
        if (error.length > 0) {
            errors.add(Arrays.asList(error));
        }
        return obj("json", obj("errors", errors));
    }

    private String newId() {
        return Long.toString(++lastId, 36);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    /** The list under key, put there when missing so that changes to it stay. */
    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> data, String key) {
        if (!(data.get(key) instanceof List)) {
            data.put(key, new ArrayList<>());
        }
        return (List<Object>) data.get(key);
    }

    private static String str(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    private static double num(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static boolean bool(Map<String, Object> data, String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String at(List<String> s, int i) {
        return i < s.size() ? s.get(i) : null;
    }

    private static String join(List<String> s, int from) {
        return String.join("/", s.subList(Math.min(from, s.size()), s.size()));
    }
}
