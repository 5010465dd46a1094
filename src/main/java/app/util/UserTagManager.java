/*
 * Keeps user-assigned text tags per username in memory and mirrors them to a per-account
 * preferences string set. A single shared instance loads the stored set once, answers lookups by
 * lowercased username, and rewrites the whole set after each add or remove. showTagDialog toggles
 * a tag from the UI: it removes an existing tag at once, or asks for new text, then pushes the
 * change to the content provider so post lists refresh.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import app.common.StringUtils2;
import app.ui.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class UserTagManager {
    private static UserTagManager instance;
    private static final Object lock = new Object();
    private HashMap<String, String> tags = new HashMap<>();

    public static UserTagManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserTagManager();
            }
            return instance;
        }
    }

    /**
     * Swaps in a fresh instance, so the next getInstance call rereads preferences. Callers already
     * holding the old instance keep its map.
     */
    public void reload() {
        synchronized (lock) {
            instance = new UserTagManager();
        }
    }

    private UserTagManager() {
        SharedPreferences accountPreferences = AccountPreferences.getAccountPreferences("Tag");
        // Iterates a copy of the stored set. Each entry must contain the separator, or the index-1
        // lookup throws. With "name###USER_TAG###friend", "name" becomes the key and "friend" the
        // tag; entries with either part empty are dropped.
        for (String entry : new HashSet<>(accountPreferences.getStringSet("user_tags", new HashSet<String>()))) {
            CrashLogger.logEvent(6, "tag-manager", entry);
            // Each entry is stored as "<username>###USER_TAG###<tag>"
            String username = entry.split("###USER_TAG###")[0];
            String tag = entry.split("###USER_TAG###")[1];
            if (!StringUtils2.isEmptyText(username) && !StringUtils2.isEmptyText(tag)) {
                this.tags.put(username, tag);
            }
        }
    }

    public boolean hasTag(String username) {
        return !StringUtils2.isEmptyText(getTag(username));
    }

    /**
     * Lowercases with a fixed English locale so the result does not depend on the device locale.
     * Unlike addTag, it does not trim. A null or empty name is looked up as given.
     */
    public String getTag(String username) {
        if (!StringUtils2.isEmptyText(username)) {
            username = username.toLowerCase(Locale.ENGLISH);
        }
        return getTagMap().get(username);
    }

    HashMap<String, String> getTagMap() {
        return this.tags;
    }

    public void addTag(String username, String tag) {
        if (!StringUtils2.isEmptyText(username) && !StringUtils2.isEmptyText(tag)) {
            // Keys are stored lowercased and trimmed, so " Name" and "name" share one tag. After
            // every change the full map is written back as a new set, and apply saves it in the
            // background.
            String trim = username.toLowerCase(Locale.ENGLISH).trim();
            if (!StringUtils2.isEmptyText(trim) && !StringUtils2.isEmptyText(tag)) {
                if (this.tags.containsKey(trim)) {
                    this.tags.remove(trim);
                }
                this.tags.put(trim, tag);
                HashSet hashSet = new HashSet();
                for (String key : this.tags.keySet()) {
                    hashSet.add(key + "###USER_TAG###" + this.tags.get(key));
                }
                AccountPreferences.getAccountPreferences("Tag").edit().putStringSet("user_tags", hashSet).apply();
            }
        }
    }

    public void removeTag(String username) {
        if (!StringUtils2.isEmptyText(username)) {
            String lowerCase = username.toLowerCase(Locale.ENGLISH);
            if (this.tags.containsKey(lowerCase)) {
                this.tags.remove(lowerCase);
            }
            // The set is rewritten even when the name had no tag.
            HashSet hashSet = new HashSet();
            for (String key : this.tags.keySet()) {
                hashSet.add(key + "###USER_TAG###" + this.tags.get(key));
            }
            AccountPreferences.getAccountPreferences("Tag").edit().putStringSet("user_tags", hashSet).apply();
        }
    }

    /**
     * Works as a toggle: a tagged user loses the tag immediately, with no confirmation. The
     * provider is updated with an empty tag and the username as passed in, not lowercased.
     */
    public static void showTagDialog(final Activity activity, final String username) {
        if (getInstance().hasTag(username)) {
            ToastUtils.showToast(activity, "Tag removed");
            getInstance().removeTag(username);
            activity.getContentResolver().update(RedditProvider.updateUserTagUri, null, null, new String[]{"", username});
            activity.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
            activity.invalidateOptionsMenu();
            return;
        }
        final View view = View.inflate(activity, R.layout.dialog_tag, null);
        final EditText editText = (EditText) view.findViewById(R.id.tag);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("User tag").setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Empty input shows a toast and changes nothing. Otherwise the tag is stored, and
                // the provider and post list are updated the same way as on removal.
                String text = editText.getText().toString();
                if (StringUtils2.isEmptyText(text)) {
                    ToastUtils.showToast(activity, "No text input");
                    return;
                }
                ToastUtils.showToast(activity, "Tag added: " + text);
                getInstance().addTag(username, text);
                activity.getContentResolver().update(RedditProvider.updateUserTagUri, null, null, new String[]{text, username});
                activity.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
                activity.invalidateOptionsMenu();
            }
        }).setNegativeButton("Cancel", null).setView(view).create();
        dialog.getWindow().setSoftInputMode(20);
        dialog.show();
    }
}
