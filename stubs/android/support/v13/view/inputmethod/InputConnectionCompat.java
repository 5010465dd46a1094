// Stands in for android.support.v13.view.inputmethod.InputConnectionCompat (support-v13), which is
// not served: passes content committed by the keyboard (API 25+) on to a listener.
package android.support.v13.view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * Content the keyboard commits goes only to the listener, and a false answer is returned as is,
 * where support-v13 then passes the content on to the wrapped connection.
 */
public final class InputConnectionCompat {
    public static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION = InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    public static InputConnection createWrapper(InputConnection inputConnection, EditorInfo editorInfo, final OnCommitContentListener listener) {
        return new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                return listener.onCommitContent(new InputContentInfoCompat(inputContentInfo), flags, opts);
            }
        };
    }
}
