/*
 * Backs up, restores and relocates the app's account preferences through dialogs on a settings
 * screen. Each of the three preference clicks goes through handleAction, which runs the action at
 * once when storage permission is held, or requests permission with the action's code so
 * onRequestPermissionsResult can resume that same action. A backup writes every preference except
 * the keys normalizeAccount rejects into a timestamped JSON file in the folder from getBackupDir.
 * A restore lists those files, reads one on a background thread, writes its values back and then
 * offers a restart. The chosen folder is itself stored as the "backup_dir" preference, and
 * updateSummaries refreshes the path and backup count shown on the screen.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.common.AppLog;
import app.common.StringUtils2;
import app.http.RateLimitHelper;
import app.messaging.MessageCounter;
import app.SessionReset;
import app.ui.MediaScanner;
import app.ui.ToastUtils;
import app.util.AccountPreferences;
import app.util.AppRestarter;

import com.jalvavik.reddit_sync.dev.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackupPreferencesFragment extends BasePreferencesFragment {
    /**
     * These request codes also select the action: handleAction and onRequestPermissionsResult both
     * compare against the three values, so they must stay distinct.
     */
    private int dirRequest = 0;
    private int backupRequest = 1;
    private int restoreRequest = 2;

    public static BackupPreferencesFragment newInstance() {
        return new BackupPreferencesFragment();
    }

    /**
     * Builds one flat JSON object from all stored preferences, skipping any key for which
     * normalizeAccount returns true. Boxed scalars go in as they are, and a HashSet is copied
     * element by element into a JSONArray, which restoreSettings later turns back into a string
     * set. Values of any other type are only logged and left out of the file. Any exception,
     * including a failed write, ends in an error toast and no dialog.
     */
    private void backupSettings() {
        try {
            final JSONObject jObject = new JSONObject();
            Map<String, ?> keys = AccountPreferences.getAccountPreferences("PreferencesBackupFragment").getAll();
            for (String key : keys.keySet()) {
                Object value = keys.get(key);

                if (normalizeAccount(key)) {
                    continue;
                }

                if (value instanceof Float || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Integer) {
                    jObject.put(key, value);
                } else if (value instanceof HashSet) {
                    JSONArray array = new JSONArray();
                    for (Object set : ((HashSet) value)) {
                        array.put(set);
                    }
                    jObject.put(key, array);
                } else {
                    AppLog.logInfo("Unsupported: " + value.getClass());
                    AppLog.logInfo(key + " " + value);
                }
            }

            AppLog.logInfo(jObject.toString());

            // The pattern uses fixed-width digits, so the case-insensitive name sort in
            // showRestoreDialog lists backups oldest first.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String formattedDate = df.format(c.getTime());
            final String name = "sync_backup_" + formattedDate + ".json";
            final File file = new File(getBackupDir(), name);
            // Names resolve only to the second, so a second backup in the same second finds the
            // file already present: nothing is written and no dialog appears.
            if (!file.exists()) {
                FileUtils.writeStringToFile(file, jObject.toString());
                new MediaScanner(getActivity(), file);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Backup complete")
                        .setMessage(name)
                        .setNeutralButton("Share", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is shared as a FileProvider content URI rather than a
                                // path; getUriForFile throws unless the authority matches a
                                // provider the app declares, and the surrounding catch then shows
                                // the error toast.
                                Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.dev.provider", file);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(shareIntent, ""));
                                // Both buttons refresh the summaries, so the restore entry's count
                                // includes the new file.
                                updateSummaries();
                            }
                        })
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateSummaries();
                            }
                        })
                        .create()
                        .show();
            }
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), "Error backing up settings");
        }
    }

    /**
     * Runs the action named by request only while WRITE_EXTERNAL_STORAGE is granted. Otherwise it
     * asks for that permission and passes request as the request code, and
     * onRequestPermissionsResult resumes the action if the user grants it. A value matching none
     * of the three codes does nothing.
     */
    private void handleAction(int request) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (request == dirRequest) {
                getAccountPreferences(getBackupDir());
            } else if (request == backupRequest) {
                backupSettings();
            } else if (request == restoreRequest) {
                showRestoreDialog();
            }
        } else {
            BackupPreferencesFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (permissions.length > 0) {
            // Only the first result is read, because handleAction asks for exactly one permission
            // per request.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getActivity(), "Permission granted!");

                if (requestCode == dirRequest) {
                    getAccountPreferences(getBackupDir());
                } else if (requestCode == backupRequest) {
                    backupSettings();
                } else if (requestCode == restoreRequest) {
                    showRestoreDialog();
                }
            } else {
                ToastUtils.showToast(getActivity(), "Permission not granted!");
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded before updateSummaries and the findPreference calls below, since
        // findPreference returns null for keys that have not been added yet.
        addPreferencesFromResource(R.xml.cat_backup);

        super.onCreatePreferences(savedInstanceState, rootKey);

        updateSummaries();

        findPreference("backup_dir").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                handleAction(dirRequest);
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs.
                return false;
            }
        });

        findPreference("backup_all").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                handleAction(backupRequest);
                return false;
            }
        });

        findPreference("backup_restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                handleAction(restoreRequest);
                return false;
            }
        });
    }

    /**
     * Reads the folder again on each call, so a change made through setBackupDir shows up here;
     * the count comes from markAccountSetup on that folder.
     */
    private void updateSummaries() {
        findPreference("backup_dir").setSummary(getBackupDir());
        findPreference("backup_restore").setSummary("Available backups: " + markAccountSetup(getBackupDir()));
    }

    /**
     * Both backupSettings and restoreSettings call this, so a listed key is neither written to a
     * file nor written back from one, even if a file contains it. The list includes icon, lat,
     * lon, username, refresh_token, the three RateLimitHelper keys, the account marker and the
     * message count. The last three tests ignore case; the others match exactly. Every key is
     * logged before the test.
     */
    private boolean normalizeAccount(String key) {
        AppLog.logInfo("Key: " + key);

        // Keys that are skipped on backup and restore
        if ("icon".equals(key)) {
            return true;
        } else if (("freshness".equals(key)) || ("lat".equals(key)) || ("lon".equals(key)) || ("acc".equals(key))) {
            return true;
        } else if (key.equals("adsEnabled")) {
            return true;
        } else if ("username".equals(key)) {
            return true;
        } else if ("refresh_token".equals(key)) {
            return true;
        } else if ("subs_mod".equals(key)) {
            return true;
        } else if ("active_subs".equals(key)) {
            return true;
        } else if ((RateLimitHelper.lastUpdatedKey.equals(key)) || (RateLimitHelper.remainingCallsKey.equals(key)) || (RateLimitHelper.resetTimeKey.equals(key))) {
            return true;
        } else if ((key.equals("App Restrictions")) || (key.equals("state"))) {
            return true;
        } else if (key.equals("recently_viewed_final")) {
            return true;
        } else if (key.equalsIgnoreCase(AccountPreferences.ACCOUNT_MARKER_KEY)) {
            return true;
        } else if (key.equalsIgnoreCase("previous_version")) {
            return true;
        } else if (key.equalsIgnoreCase(MessageCounter.messageCountKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a one-level folder browser for dir: its visible subdirectories, plus a "..." parent
     * entry unless dir is the root. Tapping an entry calls this method again on the new folder and
     * opens a fresh dialog. Select stores dir as the backup folder if it can be written, and New
     * folder opens the name prompt.
     */
    private void getAccountPreferences(String dir) {
        File[] files = new File(dir).listFiles();

        final ArrayList<String> dirPaths = new ArrayList<>();
        final ArrayList<String> dirNames = new ArrayList<>();

        if (files != null) {
            for (File f : files) {
                // Only named directories that do not start with a dot are listed; plain files and
                // hidden folders are left out.
                if (f.exists() && f.isDirectory()) {
                    final String name = f.getName();
                    if (!StringUtils2.isEmptyText(name) && !name.startsWith(".")) {
                        dirPaths.add(f.getAbsolutePath());
                        dirNames.add(name);
                    }
                }
            }

            // sort both lists alphabetically
            Collections.sort(dirPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareNames(lhs, rhs);
                }

                private int compareNames(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            // Sorting the two lists separately still keeps them paired: every path is the same
            // parent prefix followed by its name, so path order equals name order and index i in
            // dirNames names the folder at dirPaths index i.
            Collections.sort(dirNames, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareNames(lhs, rhs);
                }

                private int compareNames(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
        }

        // The "..." entry is inserted after sorting, so it stays at index 0 in both lists, which
        // the click handler relies on.
        if (!dir.equals("/")) {
            dirPaths.add(0, "...");
            dirNames.add(0, "...");
        }

        // Show the number of backups in the title when there are any
        String title = "";
        // For example, a folder holding three sync_backup_ files is titled with its path followed
        // by " (3)".
        if (markAccountSetup(dir) > 0) {
            title = dir + " (" + markAccountSetup(dir) + ")";
        } else {
            title = dir;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(title)
                .setItems((CharSequence[]) dirNames.toArray(new String[dirNames.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int option) {
                        // Option 0 means the parent only when the "..." entry exists; at the root,
                        // option 0 is the first real subdirectory and falls to the else branch.
                        // The parent is the text before the last slash, so "/storage/emulated"
                        // becomes "/storage", and "/storage" becomes an empty string, which is
                        // replaced by "/".
                        if (option == 0 && !dir.equals("/")) {
                            String defaultPath = dir.substring(0, dir.lastIndexOf("/"));
                            if (StringUtils2.isEmptyText(defaultPath)) {
                                defaultPath = "/";
                            }
                            getAccountPreferences(defaultPath);
                        } else {
                            getAccountPreferences(dirPaths.get(option));
                        }
                    }
                });

        b.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Write access is checked on dir itself; if canWrite is false, setWritable is
                // tried, and the folder is saved only if either returns true.
                File file = new File(dir);
                boolean writeable = file.canWrite();
                if (!writeable) {
                    writeable = file.setWritable(true);
                }

                // Folder is writable
                if (writeable) {
                    setBackupDir(dir);
                } else {
                    ToastUtils.showToast(getActivity(), "This folder cannot be used (cannot write)");
                }
            }
        }).setNegativeButton("Cancel", null).setNeutralButton("New folder", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDefaultPreferences(dir);
            }
        }).create().show();
    }

    /**
     * Prompts for a name and creates it with mkdir as a single new directory inside dir, so any
     * intermediate folders the name implies must already exist. On success the browser reopens
     * inside the new folder. An empty name, an existing folder or a failed mkdir each end in a
     * toast and nothing more.
     */
    private void getDefaultPreferences(final String dir) {
        // Get text input
        final View inputDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_input, null);
        final EditText input = (EditText) inputDialog.findViewById(R.id.input);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Folder name")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newDir = input.getText().toString();
                        if (!StringUtils2.isEmptyText(newDir)) {
                            File newDirectory = new File(dir + "/" + newDir);
                            if (!newDirectory.exists()) {
                                boolean success = newDirectory.mkdir();
                                if (success) {
                                    newDirectory.setWritable(true);
                                    getAccountPreferences(newDirectory.getAbsolutePath());
                                } else {
                                    ToastUtils.showToast(getActivity(), "Error creating folder");
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "Folder already exists");
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "No name given");
                        }
                    }
                }).setNegativeButton("Cancel", null).setCancelable(true).setView(inputDialog).create();

        // The input mode is set before show, so the keyboard opens with the dialog and the dialog
        // resizes above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.show();
    }

    private String getBackupDir() {
        // Falls back to the external storage root when no folder has been chosen. The "backup_dir"
        // key is not one that normalizeAccount skips, so it is saved in backups and set again by a
        // restore.
        return AccountPreferences.getAccountPreferences("PreferencesBackupFragment").getString("backup_dir", Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private void setBackupDir(String backupDir) {
        ToastUtils.showToast(getActivity(), "Directory set");
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the updateSummaries call that follows already reads the new folder.
        AccountPreferences.getAccountPreferences("PreferencesBackupFragment").edit().putString("backup_dir", backupDir).apply();
        updateSummaries();
    }

    /**
     * Lists only files whose names start with "sync_backup_", sorted by name and so oldest first.
     * As in the folder browser, paths and names stay paired after their separate sorts because
     * every path is the shared folder prefix plus its name. A missing, unreadable or empty folder
     * shows a toast instead of a dialog.
     */
    private void showRestoreDialog() {
        File[] files = new File(getBackupDir()).listFiles();

        if ((files == null) || (files.length == 0)) {
            ToastUtils.showToast(getActivity(), "There are no backups available");
            return;
        }

        final ArrayList<String> backupPaths = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();

        for (File f : files) {
            final String s = f.getName();
            AppLog.logInfo("Name: " + s);
            if (!StringUtils2.isEmptyText(s) && s.startsWith("sync_backup_")) {
                backupPaths.add(f.getAbsolutePath());
                names.add(s);
            }
        }

        // sort both lists alphabetically
        Collections.sort(backupPaths, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareNames(lhs, rhs);
            }

            private int compareNames(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareNames(lhs, rhs);
            }

            private int compareNames(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Available backups")
                .setItems((CharSequence[]) names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int option) {
                        restoreSettings(backupPaths.get(option));
                    }
                });

        b.setNegativeButton("Cancel", null);

        b.create().show();
    }

    /**
     * Reads and parses the chosen file off the main thread and queues each accepted value on one
     * editor. Nothing is committed until the single apply after the loop, so an exception anywhere
     * before it changes nothing. Keys absent from the file keep their current values, because
     * nothing is cleared first.
     */
    private void restoreSettings(final String path) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor edit = AccountPreferences.getAccountPreferences("PreferencesBackupFragment").edit();
                    final String strJson = FileUtils.readFileToString(new File(path));
                    final JSONObject jObject = new JSONObject(strJson);
                    Iterator<?> keys = jObject.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object value = jObject.get(key);

                        AppLog.logInfo("Key: " + key);

                        if (normalizeAccount(key)) {
                            continue;
                        }

                        // Each JSON value type maps to one editor call; a decimal such as 1.5,
                        // saved from a Float, parses back as a Double and is narrowed with
                        // floatValue.
                        if (value instanceof Integer) {
                            edit.putInt(key, (Integer) value);
                        } else if (value instanceof String) {
                            edit.putString(key, (String) value);
                        } else if (value instanceof Boolean) {
                            edit.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Float || value instanceof Double) {
                            // Parsed JSON returns decimals as Double
                            edit.putFloat(key, ((Number) value).floatValue());
                        } else if (value instanceof Long) {
                            edit.putLong(key, (Long) value);
                        } else if (value instanceof JSONArray) {
                            // Each element is read with getString, giving back a string set like
                            // the HashSet that backupSettings wrote out.
                            JSONArray array = (JSONArray) value;
                            Set<String> set = new HashSet<>();
                            for (int x = 0; x < array.length(); x++) {
                                set.add(array.getString(x));
                            }
                            edit.putStringSet(key, set);
                        } else {
                            AppLog.logInfo("Unsupported: " + key);
                            AppLog.logInfo("Unsupported type: " + value.getClass());
                        }
                    }
                    edit.apply();

                    // The dialog has to be built on the main thread, so it is posted through the
                    // fragment's view from this background thread.
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Settings restored")
                                    .setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog cannot be cancelled, so Restart is the
                                            // only way out: it calls SessionReset.resetAll(false)
                                            // and then AppRestarter.
                                            SessionReset.resetAll(false);
                                            AppRestarter.restartApp(getActivity());
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } catch (Exception e) {

                }
            }
        };
        thread.start();
    }

    /**
     * Counts the entries in dir whose names start with "sync_backup_", the same test that
     * showRestoreDialog uses; a missing, unreadable or empty folder counts as 0.
     */
    public int markAccountSetup(String dir) {
        File[] files = new File(dir).listFiles();
        final ArrayList<String> names = new ArrayList<String>();

        if (!((files == null) || (files.length == 0))) {
            for (File f : files) {
                final String s = f.getName();
                if (!StringUtils2.isEmptyText(s) && s.startsWith("sync_backup_")) {
                    names.add(s);
                }
            }
            return names.size();
        } else {
            return 0;
        }
    }
}
