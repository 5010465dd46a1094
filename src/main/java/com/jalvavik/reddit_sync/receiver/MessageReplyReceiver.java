/*
 * Handles the inline reply action of a message notification. It reads the typed text from the
 * remote-input bundle under "reply_key", builds a SubmitCommentRequest from the serialized
 * Message, queues it through RequestHelper and then dismisses the notification. Intents with any
 * other action are ignored.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import app.request.RequestHelper;

import flair.model.Message;

import app.api.SubmitCommentRequest;

import model2.Thing;

import app.common.AppLog;

public class MessageReplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other action skips both the reply and the notification cancel.
        if ("reply".equals(intent.getAction())) {
            // Get the message
            Message message = (Message) intent.getSerializableExtra("message");

            // Get the remote input results
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

            // A null bundle means the intent carries no remote-input results, so nothing is sent,
            // but the notification is still cancelled below.
            if (remoteInput != null) {
                // Pull the reply text
                String replyMessage = remoteInput.getString("reply_key");

                // A missing message or an empty reply sends nothing and falls through to the
                // cancel.
                if (message != null && !TextUtils.isEmpty(replyMessage)) {
                    // Send off the reply
                    if (message.type == 1) {
                        // Type 1 builds the target with kind 1 and passes request type 1; type 4
                        // uses 4 and request type 2. Any other message type sends nothing.
                        RequestHelper.addListener(context, new SubmitCommentRequest(context, null, null, Thing.fromSource(message, 1), replyMessage, 1, false, null));
                    }
                    else if (message.type == 4) {
                        AppLog.logInfo("WAS A MESSAGE REPLY");
                        RequestHelper.addListener(context, new SubmitCommentRequest(context, null, null, Thing.fromSource(message, 4), replyMessage, 2, false, null));
                    }
                }
            }

            // Get the notification id
            int id = intent.getIntExtra("id", -1);

            // Get the notification manager
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Clear the notification
            nm.cancel(id);
        }

    }
}
