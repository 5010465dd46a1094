/*
 * Keeps the signed-in account in one process-wide object: username, refresh token, subscribed
 * subreddits, moderated subreddits and friends. These values are read once through
 * AccountPreferences and written back whenever a setter or updateSession changes them. Each list
 * is stored as one comma-joined string and split back into an array on load. updateSession
 * replaces the whole account at once, resets rate-limit state and cancels every pending request on
 * the three shared Volley queues, clearing their caches when asked. The static has... checks read
 * the preferences directly without building the singleton, and the header methods supply the
 * User-Agent and bearer token for API calls.
 */
package app;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.AppLog;
import app.http.RateLimitHelper;
import app.ui.SubredditList;
import app.util.AccountPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class AccountSession {

    static final String TAG = AccountSession.class.getSimpleName();

    /**
     * Created lazily by getInstance() under lock and assigned nowhere else, so one object serves
     * the whole process.
     */
    private static AccountSession instance;
    private static final Object lock = new Object();

    private String username;
    private String refreshToken;
    /**
     * activeSubs and modSubs become null if updateSession or a setter is given null, so callers of
     * their getters must allow for null.
     */
    private String[] activeSubs;
    private String[] modSubs;
    private String[] friends;

    public static AccountSession getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AccountSession();
            }

            return instance;
        }
    }

    private AccountSession() {
        // Missing keys fall back to no token, the "Logged out" name and empty lists, because
        // StringUtils.split of an empty string gives an empty array, not null.
        final SharedPreferences preferences = AccountPreferences.getDefaultPreferences("AccountSingleton");
        refreshToken = preferences.getString("refresh_token", null);
        username = preferences.getString("username", "Logged out");
        activeSubs = StringUtils.split(preferences.getString("active_subs", ""), ",");
        modSubs = StringUtils.split(preferences.getString("subs_mod", ""), ",");
        friends = StringUtils.split(preferences.getString("friends", ""), ",");
    }

    /**
     * These getters return the stored arrays themselves, not copies.
     */
    public synchronized String getUsername() {
        return username;
    }

    public synchronized String getRefreshToken() {
        return refreshToken;
    }

    public synchronized String[] getActiveSubs() {
        return activeSubs;
    }

    public synchronized String[] getModSubs() {
        return modSubs;
    }

    public synchronized String[] getFriends() {
        return friends;
    }

    /**
     * True only when the refresh token is neither null nor empty.
     */
    public synchronized boolean isLoggedIn() {
        return TextUtils.isEmpty(getRefreshToken()) == false;
    }

    /**
     * Static synchronized methods lock the class object, not the singleton, so they do not exclude
     * the instance methods. This one reads the token straight from preferences.
     */
    public synchronized static boolean hasRefreshToken(Service service) {
        return !TextUtils.isEmpty(AccountPreferences.getDefaultPreferences(service, "AccountSingleton").getString("refresh_token", null));
    }

    public synchronized boolean hasModSubs() {
        return ArrayUtils.isNotEmpty(modSubs);
    }

    /**
     * Same split rule as the constructor: an empty or missing value gives an empty array, so the
     * result is false.
     */
    public synchronized static boolean hasModSubs(Service service) {
        return ArrayUtils.isNotEmpty(StringUtils.split(AccountPreferences.getDefaultPreferences(service, "AccountSingleton").getString("subs_mod", ""), ","));
    }

    public synchronized static boolean hasModSubs(Context context) {
        return ArrayUtils.isNotEmpty(StringUtils.split(AccountPreferences.getDefaultPreferences(context, "AccountSingleton").getString("subs_mod", ""), ","));
    }

    /**
     * Matches without regard to case against the moderated list, so "pics" matches "Pics". Returns
     * false when that list is null or empty.
     */
    public synchronized boolean isSubscribed(String sub) {
        if (!hasModSubs()) {
            return false;
        } else {
            for (int i = 0; i < getModSubs().length; i++) {
                if (getModSubs()[i].equalsIgnoreCase(sub)) {
                    return true;
                }
            }

            return false;
        }
    }

    public void applyDefaultSession() {
        // Signed-out state: no token, a fixed built-in subreddit list and no moderated subs.
        // Caches are always cleared because clearCaches is true.
        updateSession("Logged out", null, StringUtils.split("Frontpage,All,Popular,redditsync,announcements,Art,AskReddit,askscience,aww,blog,books,creepy,dataisbeautiful,DIY,Documentaries,EarthPorn,explainlikeimfive,Fitness,food,funny,Futurology,gadgets,gaming,GetMotivated,gifs,history,IAmA,InternetIsBeautiful,Jokes,LifeProTips,listentothis,mildlyinteresting,movies,Music,news,nosleep,nottheonion,OldSchoolCool,personalfinance,philosophy,photoshopbattles,pics,science,Showerthoughts,space,sports,television,tifu,todayilearned,TwoXChromosomes,UpliftingNews,videos,worldnews,WritingPrompts", ","), null, true);
    }

    public synchronized void updateSession(final String username, final String token, final String[] subs, final String[] modSubs, final boolean clearCaches) {
        // The update is skipped only if every value equals the stored one and clearCaches is
        // false. For example, the same user and token with subs reordered from [a,b] to [b,a]
        // fails Arrays.equals, so everything is rewritten.
        if (ObjectUtils.equals(username, getUsername()) && ObjectUtils.equals(token, getRefreshToken())
                && Arrays.equals(subs, getActiveSubs()) && Arrays.equals(modSubs, getModSubs()) && !clearCaches) {
            AppLog.logInfoTagged(TAG, "Updating session skipped!");
            return;
        }

        AppLog.logInfoTagged(TAG, "Updating session!");

        final SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("AccountSingleton: update session").edit();
        // A null token or list reaches putString as null, which SharedPreferences treats as
        // removing the key, so the next load falls back to the constructor defaults.
        editor.putString("username", username);
        editor.putString("refresh_token", token);
        editor.putString("active_subs", StringUtils.join(subs, ","));
        editor.putString("subs_mod", StringUtils.join(modSubs, ","));
        // Friends are emptied on every session change, both in preferences and in memory.
        editor.putString("friends", "");
        editor.apply();

        this.username = username;
        this.refreshToken = token;
        this.activeSubs = subs;
        this.modSubs = modSubs;
        this.friends = new String[0];

        AppLog.logInfoTagged(TAG, "Loaded account: " + this.username);
        // Logs only whether a token exists, never its value.
        AppLog.logInfoTagged(TAG, "Loaded refresh token: " + (TextUtils.isEmpty(this.refreshToken) ? "none" : "[hidden]"));
        AppLog.logInfoTagged(TAG, "Loaded subs: " + StringUtils.join(this.activeSubs, ","));
        AppLog.logInfoTagged(TAG, "Loaded moderated subs: " + StringUtils.join(this.modSubs, ","));

        RateLimitHelper.clearRateState();

        // A filter that returns true cancels every queued and in-flight request, and Volley
        // delivers no response for cancelled requests.
        RedditApplication.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> input) {
                return true;
            }
        });

        RedditApplication.mediaRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> input) {
                return true;
            }
        });

        RedditApplication.backgroundRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> input) {
                return true;
            }
        });

        // Only with clearCaches are the queues' caches emptied; the queues keep running after the
        // cancel.
        if (clearCaches) {
            AppLog.logInfo("Clearing all caches!");

            RedditApplication.requestQueue.getCache().clear();
            RedditApplication.mediaRequestQueue.getCache().clear();
            RedditApplication.backgroundRequestQueue.getCache().clear();
        }
    }

    public synchronized void toggleSubscription(final String subreddit) {
        // Runs the current list through addIfAbsent and saves the result. It then writes the
        // comma-joined list to the accounts provider under the current username and notifies its
        // observers.
        final SubredditList subs = new SubredditList(activeSubs);
        subs.addIfAbsent(subreddit);
        saveSubscriptions(subs);

        // The username is passed as the selection, and the joined list plus "account_subs" as the
        // selection arguments. How they are applied is decided by the provider behind
        // RedditProvider.accountsUri.
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.accountsUri, null, AccountSession.getInstance().getUsername(),
                new String[]{StringUtils.join(subs, ","), "account_subs"});
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.accountsUri, null);
    }

    public synchronized void saveSubscriptions(final SubredditList subs) {
        setActiveSubs(subs.toStringArray());
    }

    public synchronized void setActiveSubs(String[] subs) {
        // Arrays.equals compares element by element in order and treats two nulls as equal, so
        // only a real change reaches preferences.
        if (Arrays.equals(activeSubs, subs)) {
            AppLog.logInfoTagged(TAG, "Updating subs skipped!");
            return;
        }

        this.activeSubs = subs;

        SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("AccountSingleton: save subs").edit();
        editor.putString("active_subs", StringUtils.join(subs, ","));
        editor.apply();
    }

    /**
     * Has no equality check, so every call rewrites the preference.
     */
    public synchronized void setFriends(String[] friends) {
        this.friends = friends;

        SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("AccountSingleton: save friends").edit();
        editor.putString("friends", StringUtils.join(this.friends, ","));
        editor.apply();
    }

    public synchronized void setModSubs(String[] subs) {
        // Same skip rule as setActiveSubs.
        if (Arrays.equals(modSubs, subs)) {
            AppLog.logInfoTagged(TAG, "Updating subs skipped!");
            return;
        }

        this.modSubs = subs;

        SharedPreferences.Editor editor = AccountPreferences.getDefaultPreferences("AccountSingleton: save moderated subs").edit();
        editor.putString("subs_mod", StringUtils.join(subs, ","));
        editor.apply();
    }

    /**
     * Builds a new map on each call, so callers may add entries freely.
     */
    public synchronized static HashMap<String, String> getDefaultHeaders() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("User-Agent", getUserAgent());
        return params;
    }

    /**
     * A token "abc" gives User-Agent plus "Authorization: bearer abc"; a null or empty token gives
     * only User-Agent.
     */
    public synchronized static HashMap<String, String> getAuthHeaders(final String token) {
        final HashMap<String, String> params = getDefaultHeaders();

        if (!TextUtils.isEmpty(token)) {
            params.put("Authorization", "bearer " + token);
        }

        return params;
    }

    public synchronized static String getUserAgent() {
        return "android:com.example.reddit_sync:v16.1 (by /u/example_dev)";
    }
}
