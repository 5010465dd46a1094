/*
 * Scans one file into the media store and reports when it is done: the constructor connects, the
 * connected callback starts the scan, and the completion callback disconnects before calling
 * onComplete.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CallbackMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public interface ScanCallback {
        void onComplete();
    }

    private File file;
    private ScanCallback callback;
    private MediaScannerConnection scanner;

    public CallbackMediaScanner(Context context, File file, ScanCallback callback) {
        this.file = file;
        this.callback = callback;

        this.scanner = new MediaScannerConnection(context, this);
        this.scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
        callback.onComplete();
    }
}
