/*
 * Each channel has a fixed id, a getter for that id and a create method. All three create methods
 * go through createChannel, which does nothing before Android 8.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jalvavik.reddit_sync.RedditApplication;

/**
 * The app's notification channels (Android 8 and later): general notices such as downloads,
 * new messages, and quiet ones such as watched subreddits.
 */
public class NotificationChannels {

    /**
     * Notifications name these ids to land in a channel, so changing an id leaves the old channel
     * on the device and creates a new one.
     */
    private static final String GENERIC_CHANNEL_ID = "generic";
    private static final String MESSAGING_CHANNEL_ID = "messaging";
    private static final String PASSIVE_CHANNEL_ID = "passive";

    public static String getGenericChannelId() {
        return GENERIC_CHANNEL_ID;
    }

    public static String getMessagingChannelId() {
        return MESSAGING_CHANNEL_ID;
    }

    public static String getPassiveChannelId() {
        return PASSIVE_CHANNEL_ID;
    }

    public static void createGenericChannel() {
        createChannel(GENERIC_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void createMessagingChannel() {
        createChannel(MESSAGING_CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void createPassiveChannel() {
        createChannel(PASSIVE_CHANNEL_ID, "Watched subreddits", NotificationManager.IMPORTANCE_LOW);
    }

    private static void createChannel(String id, String name, int importance) {
        // NotificationChannel exists only from API 26, so older systems return before touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so these methods
        // can run on every start.
        manager.createNotificationChannel(new NotificationChannel(id, name, importance));
    }
}
