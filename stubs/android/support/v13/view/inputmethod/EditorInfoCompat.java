// Stands in for android.support.v13.view.inputmethod.EditorInfoCompat (support-v13), which is not
// served: tells the keyboard which content MIME types the editor accepts.
package android.support.v13.view.inputmethod;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
