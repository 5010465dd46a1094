/*
 * Rebuilds a comment submission from the broadcast's extras and runs it through
 * RequestHelper.performTokenExchange with the refresh token the broadcast carries. Optional extras
 * stay null when they are absent. The request gets the application context rather than the
 * receiver's context.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.request.RequestHelper;

import app.api.SubmitCommentRequest;

import model2.Thing;

public class SubmitCommentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // With a null context there is nothing to build the request with, so the broadcast is
        // dropped.
        if (context == null) {
            return;
        }

        String cursorId = null;
        Thing parentPost = null;
        Thing commentPost = null;

        // Get the cursor
        if (intent.getExtras().containsKey("cursorId")) {
            cursorId = intent.getExtras().getString("cursorId");
        }

        // Get the parent post
        if (intent.getExtras().containsKey("parentPost")) {
            parentPost = (Thing) intent.getExtras().getSerializable("parentPost");
        }

        // Get the comment post
        if (intent.getExtras().containsKey("commentPost")) {
            commentPost = (Thing) intent.getExtras().getSerializable("commentPost");
        }

        // Get the comment text
        String originalComment = intent.getExtras().getString("inputText");

        // Get the refresh token to process with
        String refreshToken = intent.getExtras().getString("refresh_token");

        // Get the type
        int type = intent.getExtras().getInt("type", -1);

        // Whether we've retried, or not
        boolean retried = intent.getExtras().getBoolean("retry");

        // The "retry" flag defaults to false and "type" defaults to -1 when absent; both pass
        // straight into the request along with the token.
        RequestHelper.performTokenExchange(context, new SubmitCommentRequest(context.getApplicationContext(), cursorId, parentPost, commentPost, originalComment, type, retried, refreshToken), refreshToken);
    }
}
