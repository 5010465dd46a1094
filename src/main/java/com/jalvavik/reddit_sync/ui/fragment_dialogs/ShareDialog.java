/*
 * Offers ways to share a serialized post: a link to its comments page, its own URL, or, for two
 * sync types, its image. Both link buttons pass the post title as the subject to
 * ContentUtils.shareTextWithSubject. The image path needs write-external-storage permission:
 * downloadImage either starts an ImageSharer or requests the permission, and the permission result
 * retries it once granted.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import app.common.StringUtils2;
import app.ui.ImageSharer;
import app.ui.ToastUtils;

import com.jalvavik.reddit_sync.ContentUtils;

import model2.Thing;

public class ShareDialog extends AppCompatDialogFragment {
    public static final String TAG = "g";
    /**
     * Read from the arguments in onCreateDialog; the button handlers and downloadImage depend on
     * it being set there first.
     */
    private Thing post;

    public static ShareDialog newInstance(Thing thing) {
        ShareDialog f = new ShareDialog();
        Bundle args = new Bundle();
        args.putSerializable("Post", thing);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        post = (Thing) getArguments().getSerializable("Post");

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Share");
        b.setNegativeButton("Comments", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String link = "https://www.reddit.com/r/" + post.getSubreddit() + "/comments/" + post.getId() + "/_/";
                ContentUtils.shareTextWithSubject(getActivity(), post.getTitle(), link);
            }
        });
        b.setPositiveButton("Link", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts with empty URL text fall back to the comments link, so Link shares
                // something in both branches.
                if (StringUtils2.isEmptyText(post.getUrl())) {
                    String link = "https://www.reddit.com/r/" + post.getSubreddit() + "/comments/" + post.getId() + "/_/";
                    ContentUtils.shareTextWithSubject(getActivity(), post.getTitle(), link);
                } else {
                    ContentUtils.shareTextWithSubject(getActivity(), post.getTitle(), post.getUrl());
                }
            }
        });

        // The Image button is added only when the sync type is 1 or 7.
        if (1 == post.getSyncType() || 7 == post.getSyncType()) {
            b.setNeutralButton("Image", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadImage();
                }
            });
        }

        return b.create();
    }

    public void downloadImage() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new ImageSharer(getActivity(), post.getTitle(), post.getUrl());
        } else {
            // Request code 100 is the value onRequestPermissionsResult matches to retry
            // downloadImage.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result, as when the request is cancelled, is ignored. Only the first grant
        // result is checked, since a single permission is requested.
        if (permissions.length > 0) {
            switch (requestCode) {
                case 100:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadImage();
                    } else {
                        // Permission Denied
                        ToastUtils.showToast(getActivity(), "Permission not granted!");
                    }
                    break;
            }
        }
    }
}
