/*
 * Edit text that tells keyboards it accepts GIF and PNG content, and forwards each committed item
 * as a UriTitle event posted on the ApiClientHolder client.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.os.Bundle;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.os.BuildCompat;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.ApiClientHolder;
import app.events.UriTitle;

public class GifCustomEditText extends CustomEditText {
    public GifCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Set after the superclass fills in editorInfo, so the keyboard sees these MIME types in
        // the final editor info.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/png"});

        final InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                                   int flags, Bundle opts) {
                        // On Android 7.1 and later, when the keyboard grants temporary read
                        // access, the permission must be requested before the URI is read; if the
                        // request fails, returning false rejects the content.
                        if (BuildCompat.isAtLeastNMR1() && (flags &
                                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                            try {
                                inputContentInfo.requestPermission();
                            } catch (Exception e) {
                                return false; // return false if failed
                            }
                        }

                        // Only the first MIME type in the description is forwarded with the
                        // content URI.
                        ApiClientHolder.getClient().post(new UriTitle(inputContentInfo.getContentUri(), inputContentInfo.getDescription().getMimeType(0)));

                        return true;  // return true if succeeded
                    }
                };

        // The wrapper sends commitContent calls to the callback and passes all other calls through
        // to the original connection.
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }
}
