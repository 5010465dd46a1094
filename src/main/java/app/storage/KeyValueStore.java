package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps objects by key in memory and, once getInstance has given it a context, each one also in a
 * file of its own (Java serialization) under the app's files folder, so that load() finds them
 * after a restart. A value that can't be serialized stays in memory only.
 */
public final class KeyValueStore {

    private static KeyValueStore instance;
    /**
     * Static, so put and get work before getInstance. Values put at that point stay in memory only
     * and are never written to disk later.
     */
    private static final Map<String, Object> values = new HashMap<>();

    private final File folder;

    private KeyValueStore(Context context) {
        folder = new File(context.getFilesDir(), "key_value_store");
    }

    public static synchronized KeyValueStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the store doesn't hold on to an activity.
            instance = new KeyValueStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads every stored value into memory; a file that can't be read is deleted.
     */
    public void load() {
        synchronized (KeyValueStore.class) {
            File[] files = folder.listFiles();
            // listFiles gives null when the folder doesn't exist yet, as is the case before the
            // first put.
            if (files == null) {
                return;
            }
            for (File file : files) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    // The file name is the key, so a key must be usable as a single file name.
                    values.put(file.getName(), in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    // A corrupt or unreadable file is deleted so it doesn't fail every later load.
                    file.delete();
                }
            }
        }
    }

    public void clear() {
        synchronized (KeyValueStore.class) {
            values.clear();
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public static synchronized Object get(String key) {
        return values.get(key);
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
        // Before getInstance is called, the value stays in memory only.
        if (instance == null) {
            return;
        }
        File file = new File(instance.folder, key);
        instance.folder.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            // A value that can't be serialized also lands here. The partial file is deleted so
            // that load never reads it, and the value stays in memory only.
            file.delete();
        }
    }

    public static synchronized void remove(String key) {
        values.remove(key);
        if (instance != null) {
            new File(instance.folder, key).delete();
        }
    }
}
