/*
 * Builds the images settings screen, which chooses the folder images are saved to and clears image
 * caches. Choosing a folder first checks storage write permission, requesting it if needed and
 * resuming in onRequestPermissionsResult. showFolderPicker then opens one dialog per folder and
 * reopens itself to move up or down, with a branch that creates a new folder. Select stores the
 * path through saveDirectory, which refreshes the summary. The path lives under the images_dir key
 * of the account preferences, and getImagesDir supplies a default when none is stored;
 * resetToDefaults removes that key along with the others.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.image.ImageManager;
import app.network.HttpClients;
import app.ui.ToastUtils;
import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImagesPreferencesFragment extends BasePreferencesFragment implements PreferenceTab {

    public static ImagesPreferencesFragment newInstance() {
        return new ImagesPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_images);

        findPreference("images_dir").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Browse for a new folder
                checkPermissionAndBrowse();

                return true;
            }
        });
        // Shows the stored folder, or the default one, as soon as the screen opens.
        updateSummary();

        findPreference("cache_manual").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Purging files and evicting the HTTP client's cache touch disk, so they run on a
                // new thread. An IOException from evictAll is logged and does not stop the purge,
                // which has already run.
                new Thread() {
                    public void run() {
                        ImageManager.purgeOldFiles(getActivity(), 0);
                        try {
                            if (HttpClients.getImageClient() != null && HttpClients.getImageClient().cache() != null) {
                                HttpClients.getImageClient().cache().evictAll();
                            }
                        } catch (IOException e) {
                            AppLog.logException(e);
                        }
                    }
                }.start();
                // The toast and the two in-memory cache clears run on the UI thread right away,
                // without waiting for the background thread to finish.
                ToastUtils.showToast(getActivity(), "Image cache cleared!");
                RedditApplication.imageManager.clearCache();
                RedditApplication.largeImageManager.clearCache();
                return true;
            }
        });
    }

    /**
     * Lists the subfolders of path in a dialog. Each choice opens a fresh picker for the new path,
     * so navigating is a chain of dialogs rather than one dialog that updates.
     */
    private void showFolderPicker(final String path) {
        // Lists all the folders in this path
        File file = new File(path);
        // listFiles returns null when path is not a readable directory; the dialog then holds only
        // the parent row, or no rows at the root.
        File list[] = file.listFiles();

        // Array list to hold names and paths
        final ArrayList<String> paths = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();

        if (list != null) {
            // Collect the child folders
            for (File f : list) {
                if (f.exists() && f.isDirectory()) {
                    String name = f.getName();
                    // Folders with an empty name or a leading dot are left out.
                    if (!StringUtils2.isEmptyText(name) && !name.startsWith(".")) {
                        paths.add(f.getAbsolutePath());
                        names.add(name);
                    }
                }
            }

            // Both lists share the parent prefix, so they sort into the same order
            Collections.sort(paths, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareIgnoreCase((String) (o1), (String) (o2));
                }

                int compareIgnoreCase(String str1, String str2) {
                    return str1.compareToIgnoreCase(str2);
                }
            });
            Collections.sort(names, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareIgnoreCase((String) (o1), (String) (o2));
                }

                int compareIgnoreCase(String str1, String str2) {
                    return str1.compareToIgnoreCase(str2);
                }
            });
        }

        // No parent entry at the root
        if (!path.equals("/")) {
            // Inserted at index 0 of both lists after sorting, so the dialog position which still
            // indexes paths directly. At the root there is no parent row, so position 0 is the
            // first real folder.
            paths.add(0, "...");
            names.add(0, "...");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(path)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 means the parent row only away from the root.
                        if (which == 0 && !path.equals("/")) {
                            // Up to the parent folder
                            String current = path.substring(0, path.lastIndexOf("/"));
                            // Cutting at the last slash gives the parent: "/storage/emulated"
                            // gives "/storage", while "/storage" gives "", which is turned into
                            // "/".
                            if (StringUtils2.isEmptyText(current)) {
                                current = "/";
                            }
                            showFolderPicker(current);
                        } else {
                            // Traverse downwards
                            showFolderPicker(paths.get(which));
                        }
                    }
                });
        builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The path is saved only if it is already writable or setWritable(true) succeeds;
                // otherwise a toast explains why and nothing is stored.
                File file = new File(path);

                // Check we can write to it
                if (!file.canWrite()) {
                    boolean success = file.setWritable(true);
                    if (success) {
                        saveDirectory(path);
                    } else {
                        ToastUtils.showToast(getActivity(), "This folder cannot be used (cannot write)");
                    }
                } else {
                    saveDirectory(path);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);

        // Button for creating a new folder
        builder.setNeutralButton("New folder", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The new folder is created inside the folder this picker is showing.
                showNewFolderDialog(path);
            }
        });
        builder.create().show();
    }

    /**
     * Asks for a name, creates that folder directly under parentPath, then reopens the picker
     * inside the new folder so it can be selected.
     */
    private void showNewFolderDialog(final String parentPath) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_text_input, null);
        final EditText input = (EditText) view.findViewById(R.id.input);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Folder name")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Check input
                        String command = input.getText().toString();
                        // An empty name or an existing path each stop with a toast. The dialog
                        // still closes, so the user has to open it again.
                        if (StringUtils2.isEmptyText(command)) {
                            ToastUtils.showToast(getActivity(), "No name given");
                            return;
                        }
                        // mkdir creates a single level, so a name that needs missing intermediate
                        // folders fails and shows the error toast.
                        File file = new File(parentPath + "/" + command);
                        if (file.exists()) {
                            ToastUtils.showToast(getActivity(), "Folder already exists");
                            return;
                        }

                        // Creates the folder and makes it writable
                        if (file.mkdir()) {
                            file.setWritable(true);
                            // Shows the folder picker so we can select our new folder
                            showFolderPicker(file.getAbsolutePath());
                        } else {
                            ToastUtils.showToast(getActivity(), "Error creating folder");
                        }
                    }
                }).setNegativeButton("Cancel", null).setCancelable(true).setView(view).create();
        // Shows the keyboard together with the dialog and resizes the dialog to stay above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Writes to the same account preferences that getImagesDir reads, and apply updates them in
     * memory at once, so the summary refresh right after shows the new folder.
     */
    private void saveDirectory(String path) {
        ToastUtils.showToast(getActivity(), "Directory set");
        AccountPreferences.getAccountPreferences("PreferencesImagesFragment").edit().putString("images_dir", path).apply();

        updateSummary();
    }

    /**
     * Static, so no fragment instance is needed. Returns the stored folder or, when none is
     * stored, a subfolder of the shared Pictures directory.
     */
    public static String getImagesDir() {
        File defaultDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/reddit_sync");
        return AccountPreferences.getAccountPreferences("PreferencesImagesFragment").getString("images_dir", defaultDir.getAbsolutePath());
    }

    private void updateSummary() {
        findPreference("images_dir").setSummary(getImagesDir());
    }

    /**
     * Opens the picker at the current folder when write permission is already held. Otherwise the
     * fragment requests it, and the picker opens from onRequestPermissionsResult once the
     * permission is granted. The request code used here must match the one checked there.
     */
    private void checkPermissionAndBrowse() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // Browse for a new folder
            showFolderPicker(getImagesDir());
        } else {
            // Request the permission.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, and it is ignored. Only
        // one permission is requested, so only grantResults[0] is checked.
        if (permissions.length > 0) {
            if (requestCode == 100) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The user has granted permission
                    ToastUtils.showToast(getActivity(), "Permission granted!");

                    showFolderPicker(getImagesDir());
                } else {
                    // The user has rejected
                    ToastUtils.showToast(getActivity(), "Permission not granted!");
                }
            }
        }
    }

    @Override
    public void resetToDefaults() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Reset to defaults?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing images_dir makes getImagesDir fall back to the default folder
                        // after the reset.
                        SharedPreferences preferences = AccountPreferences.getAccountPreferences("PreferencesImagesFragment");
                        preferences.edit().remove("quick_dismiss_preference")
                                .remove("swipe_dismiss_preference")
                                .remove("save_folders")
                                .remove("viewer_show_save")
                                .remove("images_immersive")
                                .remove("peek_zoom")
                                .remove("peek_options")
                                .remove("images_dir")
                                .remove("video_legacy")
                                .remove("gif_seek")
                                .remove("video_mute")
                                .remove("deepzoom_dpi")
                                .remove("deepzoom_max")
                                .remove("limit_image_size")
                                .remove("debug_image")
                                .apply();

                        // Reset variables
                        Settings2.getInstance().reload();
                        // Settings2 is reloaded from the cleared keys and saved, then the screen
                        // is rebuilt so the summaries show the defaults.
                        Settings2.getInstance().save(true);

                        ((PreferencesActivity) getActivity()).reloadFragment();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
