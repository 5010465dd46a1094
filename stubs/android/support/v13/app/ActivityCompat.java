// Stands in for android.support.v13.app.ActivityCompat (com.android.support:support-v13), which is
// not served at 27.0.2: as in support-v13, it is support-v4's ActivityCompat, whose static helpers
// (requestPermissions, ...) it inherits.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
