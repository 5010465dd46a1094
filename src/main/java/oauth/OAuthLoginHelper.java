package oauth;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Pair;

import app.AccountSession;
import app.Settings2;
import app.auth.AccessTokenRequest;
import app.request.RequestHelper;
import app.messaging.MessageJobScheduler;
import app.requests.SubscribedSubredditsRequest;
import app.requests.UserNameRequest;
import app.ui.SubredditList;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import flair.model.FlairTable;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * reddit's OAuth sign-in: the authorize page, the app's Basic credentials for the token endpoint,
 * and the steps from an approved code to the signed-in account.
 */
public final class OAuthLoginHelper {

    static final String CLIENT_ID = "YOUR_REDDIT_CLIENT_ID";
    static final String REDIRECT_URI = "redditsync://oauth";
    static final String SCOPES = "identity,edit,flair,history,modconfig,modflair,modlog,modposts,modwiki,mysubreddits,privatemessages,read,report,save,submit,subscribe,vote,wikiedit,wikiread";

    private OAuthLoginHelper() {
    }

    /**
     * The client id with an empty password, as "id:". NO_WRAP keeps the header on one line, where
     * plain Base64 would add a line break.
     */
    public static String getAuthHeader() {
        return "Basic " + Base64.encodeToString((CLIENT_ID + ":").getBytes(), Base64.NO_WRAP);
    }

    public static String getRedirectUri() {
        return REDIRECT_URI;
    }

    public static String getAuthUrl(String state) {
        return Settings2.getDefaultUrl() + "api/v1/authorize.compact?client_id=" + CLIENT_ID + "&response_type=code&state=" + state
                + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URI) + "&duration=permanent&scope=" + SCOPES;
    }

    /**
     * The code of a redirect that carries the given state; null for any other page or a refusal.
     */
    public static String getCode(String url, String state) {
        // The prefix check comes first, so other URLs are never parsed.
        if (url == null || !url.startsWith(REDIRECT_URI)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // A refusal carries no code parameter, so getQueryParameter gives null for it too.
        return state.equals(uri.getQueryParameter("state")) ? uri.getQueryParameter("code") : null;
    }

    /**
     * Trades the code for tokens, reads the account's name and subscriptions with the new access
     * token, stores the account and makes it the session's. The listener gets the name.
     */
    public static void login(final Context context, String code, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        // Each step starts only in the previous one's success callback; the first failure goes to
        // errorListener and the later steps never run.
        RequestHelper.addRequest(new AccessTokenRequest(context, code, new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(final Pair<String, String> tokens) {
                // tokens.first is the access token the following requests send; tokens.second, the
                // refresh token, is what gets stored.
                RequestHelper.addListener(context, tokens.first, new UserNameRequest(context, new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String username) {
                        // New lists for each login, so the pages collect into them.
                        final SubredditList subscribed = new SubredditList();
                        final SubredditList moderated = new SubredditList();
                        // Pages through the account's subscriptions; the last page (size 0)
                        // signs the account in with all of them and those it moderates.
                        RequestHelper.addListener(context, tokens.first, new SubscribedSubredditsRequest(context, null, new Response.Listener<FlairTable>() {
                            @Override
                            public void onResponse(FlairTable page) {
                                // addAllIfAbsent keeps a name that shows up on two pages from
                                // being added twice.
                                subscribed.addAllIfAbsent(page.ids);
                                moderated.addAllIfAbsent(page.texts);
                                if (page.size == 0) {
                                    signIn(context, username, tokens.second, subscribed, moderated.toStringArray());
                                    // The name is handed over only after signIn has stored the
                                    // account and switched the session.
                                    listener.onResponse(username);
                                }
                            }
                        }, errorListener));
                    }
                }, errorListener));
            }
        }, errorListener));
    }

    /**
     * Stores the account with its subscriptions (the current list when it has none), makes it the
     * session's and starts its message checks.
     */
    private static void signIn(Context context, String username, String refreshToken, SubredditList subscribed, String[] moderated) {
        SubredditList subs = new SubredditList(AccountSession.getInstance().getActiveSubs());
        subs.replaceWith(subscribed, true);

        // The delete runs before the insert so this sign-in's row is the one left.
        context.getContentResolver().delete(RedditProvider.accountsUri, username, null);
        ContentValues values = new ContentValues();
        values.put("account_name", username);
        values.put("account_refresh_token", refreshToken);
        values.put("account_subs", StringUtils.join(subs, ","));
        values.put("account_mods", StringUtils.join(moderated, ","));
        context.getContentResolver().insert(RedditProvider.accountsUri, values);
        // Observers of the accounts URI reload after the new row is in.
        context.getContentResolver().notifyChange(RedditProvider.accountsUri, null);

        // The message jobs are rescheduled after the session switch, so they run for the new
        // account.
        AccountSession.getInstance().updateSession(username, refreshToken, subs.toStringArray(), moderated, true);
        MessageJobScheduler.rescheduleAll(context);
    }
}
