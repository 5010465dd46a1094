// Stands in for android.support.v13.view.inputmethod.InputContentInfoCompat (support-v13), which is
// not served: wraps the platform's InputContentInfo (API 25+).
package android.support.v13.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    private final InputContentInfo info;

    InputContentInfoCompat(InputContentInfo info) {
        this.info = info;
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public void requestPermission() {
        info.requestPermission();
    }
}
