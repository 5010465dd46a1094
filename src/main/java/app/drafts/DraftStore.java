/*
 * Keeps every saved draft as one Draft array under the "draft" key of KeyValueStore. Each change
 * first reads the whole list through loadDrafts, edits it in memory, then writes the array back,
 * or removes the key when no drafts remain. If the stored value can't be read as a Draft array,
 * loadDrafts logs its class, deletes it and returns an empty list.
 */
package app.drafts;

import android.content.Context;
import android.util.Log;

import app.common.AppLog;
import app.storage.KeyValueStore;
import app.ui.ToastUtils;
import app.util.CrashLogger;

import com.jalvavik.reddit_sync.sections.drafts.model.Draft;

import java.util.ArrayList;
import java.util.Collections;

public final class DraftStore {

    public static void clearDrafts() {
        KeyValueStore.remove("draft");
    }

    public static ArrayList<Draft> loadDrafts() {
        ArrayList<Draft> drafts = new ArrayList<>();

        if (KeyValueStore.contains("draft")) {
            try {
                // A stored value of any other type fails this cast, and the catch below handles
                // it.
                Collections.addAll(drafts, (Draft[]) KeyValueStore.get("draft"));
            } catch (Exception e) {
                CrashLogger.logException(e);
                AppLog.logException(e);

                // Records the class name actually stored so the bad data can be identified after
                // it is wiped.
                if (KeyValueStore.get("draft") != null) {
                    String name = KeyValueStore.get("draft").getClass().getSimpleName();
                    CrashLogger.logEvent(Log.ERROR, "drafts", name);
                    AppLog.logInfo("Draft class: " + name);
                }

                // Invalid data - wipe all drafts to avoid a crash loop
                KeyValueStore.remove("draft");
            }
        }

        return drafts;
    }

    public static void saveDraft(Context context, String draft) {
        ToastUtils.showToast(context, "Draft saved");

        // Goes through loadDrafts, so unreadable stored data is wiped first and the new draft
        // starts a fresh list.
        ArrayList<Draft> drafts = loadDrafts();
        drafts.add(new Draft(draft));
        Draft[] array = new Draft[drafts.size()];
        drafts.toArray(array);

        if (array.length > 0) {
            KeyValueStore.put("draft", array);
        } else {
            KeyValueStore.remove("draft");
        }
    }

    public static void removeDraft(Draft draft) {
        ArrayList<Draft> drafts = loadDrafts();
        // Removes at most one element, the first equal to draft. When nothing matches, the list is
        // written back unchanged.
        drafts.remove(draft);

        if (drafts.size() > 0) {
            Draft[] array = new Draft[drafts.size()];
            drafts.toArray(array);

            KeyValueStore.put("draft", array);
        } else {
            KeyValueStore.remove("draft");
        }
    }

    /**
     * Because this loads the list, calling it also clears unreadable stored data, and it then
     * returns false.
     */
    public static boolean hasDrafts() {
        return loadDrafts().size() > 0;
    }
}
