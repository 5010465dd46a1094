package app.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.text.Html;

import app.util.AccountPreferences;
import app.util.IconHelper;
import app.util.NotificationChannels;

import flair.model.Message;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.receiver.MarkMessageAsReadReceiver;
import com.jalvavik.reddit_sync.receiver.MessageReplyReceiver;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import org.apache.commons.lang3.ArrayUtils;

public final class MessageNotifier {

    public static int ACCENT_COLOR = 0xFFFF5A02;

    public static void notifyMessages(Context context, Message[] messages) {
        if (ArrayUtils.getLength(messages) == 0) {
            return;
        }

        // Build and show a new summary status bar notification
        int total = ArrayUtils.getLength(messages);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Create a summary notification
            showSummaryNotification(context, messages, total);

            // Create a notification for each message
            for (Message message : messages) {
                // Create the notification for the messages
                Notification notification = buildMessageNotification(context, message);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(message.id.hashCode(), notification);
            }
        } else {
            showSummaryNotification(context, messages, total);
        }
    }

    private static void showSummaryNotification(Context context, Message[] messages, int total) {
        // Ensure we have a notification channel on devices supporting it
        NotificationChannels.createMessagingChannel();

        String title = total + " new message" + (total != 1 ? "s" : "");
        Intent[] notificationIntent = {new Intent(context, MessagingActivity.class)};

        // Open the messaging screen at section 1
        notificationIntent[0].putExtra("section", 1);
        PendingIntent intent = PendingIntent.getActivities(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        for (Message message : messages) {
            inboxStyle.addLine(Html.fromHtml("<b>" + message.subject + "</b>: " + message.body));
        }

        inboxStyle.setSummaryText(title);
        inboxStyle.setBigContentTitle("Sync for reddit");

        NotificationCompat.Builder summaryNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(IconHelper.getSyncIconRes()).setStyle(inboxStyle).setGroup("messaging").setGroupSummary(true).setNumber(total)
                .setAutoCancel(true).setContentIntent(intent).setContentTitle("Sync for reddit").setSubText(title)
                .setColor(ACCENT_COLOR).setChannelId(NotificationChannels.getMessagingChannelId());

        // Build it
        Notification summaryNotificationBuilt;
        summaryNotificationBuilt = summaryNotification.build();
        summaryNotificationBuilt.flags |= Notification.FLAG_AUTO_CANCEL;

        if (AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_sound", true)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                summaryNotificationBuilt.defaults |= Notification.DEFAULT_SOUND;
            }
        }
        if (AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_led", true)) {
            summaryNotificationBuilt.ledARGB = 0xFFFF6600;
            summaryNotificationBuilt.ledOnMS = 250;
            summaryNotificationBuilt.ledOffMS = 1000;
            summaryNotificationBuilt.flags |= Notification.FLAG_SHOW_LIGHTS;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        notificationManager.notify(0, summaryNotificationBuilt);
    }

    private static Notification buildMessageNotification(Context context, Message message) {
        // Ensure we have a notification channel on devices supporting it
        NotificationChannels.createMessagingChannel();

        int id = message.id.hashCode();

        Intent[] notificationIntent = {new Intent(context, MessagingActivity.class)};

        // Open the messaging screen at section 1
        notificationIntent[0].putExtra("section", 1);
        PendingIntent intent = PendingIntent.getActivities(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder newNotification = new NotificationCompat.Builder(context);

        newNotification.setChannelId(NotificationChannels.getMessagingChannelId());
        newNotification.setSmallIcon(IconHelper.getSyncIconRes());
        newNotification.setWhen(System.currentTimeMillis());
        newNotification.setContentIntent(intent);

        final String content = Html.fromHtml(ContentUtils.formatComment(null, message.body)).toString().trim();

        newNotification.setContentText(content);
        newNotification.setTicker(content);
        newNotification.setContentTitle(message.subject);

        // Use BigTextStyle
        newNotification.setStyle(
                new NotificationCompat.BigTextStyle()
                        .bigText(content)
                        .setBigContentTitle(message.subject)
                        .setSummaryText(message.type == 4 ? "New message" : "Comment reply"));

        newNotification.setGroup("messaging");
        newNotification.setGroupSummary(false);
        newNotification.setColor(ACCENT_COLOR);

        // Add action to mark as read
        Intent markAsReadIntent = new Intent(context, MarkMessageAsReadReceiver.class);
        markAsReadIntent.putExtra("id", id);
        markAsReadIntent.putExtra("message", message);
        PendingIntent markAsReadButtonIntent = PendingIntent.getBroadcast(context, id, markAsReadIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        newNotification.addAction(0, "Mark as read", markAsReadButtonIntent);

        // Add action to reply
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteInput remoteInput = new RemoteInput.Builder("reply_key")
                    .setLabel("Reply")
                    .build();

            Intent replyIntent = new Intent(context, MessageReplyReceiver.class);
            replyIntent.setAction("reply");
            replyIntent.putExtra("id", id);
            replyIntent.putExtra("message", message);

            PendingIntent replyPendingIntent =
                    PendingIntent.getBroadcast(context,
                            id,
                            replyIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

            // Create the reply action and add the remote input
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(0,
                            "Reply", replyPendingIntent)
                            .addRemoteInput(remoteInput)
                            .setAllowGeneratedReplies(true)
                            .build();

            // Add the action to the notification
            newNotification.addAction(action);
        }

        // Build it
        Notification newNotificationBuilt;
        newNotificationBuilt = newNotification.build();
        newNotificationBuilt.flags |= Notification.FLAG_AUTO_CANCEL;

        if (AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_sound", true)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                newNotificationBuilt.defaults |= Notification.DEFAULT_SOUND;
            }
        }
        if (AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_led", true)) {
            newNotificationBuilt.ledARGB = 0xFFFF6600;
            newNotificationBuilt.ledOnMS = 250;
            newNotificationBuilt.ledOffMS = 1000;
            newNotificationBuilt.flags |= Notification.FLAG_SHOW_LIGHTS;
        }

        return newNotificationBuilt;
    }
}
