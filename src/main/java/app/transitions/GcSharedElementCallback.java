/*
 * Shared-element transition callback that captures no snapshot, always supplies a blank View in
 * place of one, and calls System.gc() when a transition ends, before the default end handling.
 */
package app.transitions;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

import java.util.List;

public class GcSharedElementCallback extends SharedElementCallback {
    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        return null;
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        // The blank View stands in for the snapshot, which onCaptureSharedElementSnapshot never
        // provides.
        return new View(context);
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        System.gc();
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
    }
}
