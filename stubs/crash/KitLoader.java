// Stands in for the crash-reporting kit loader (Fabric.with(context, kits)), which is not served: a
// plain stand-in that starts nothing.
package crash;

import android.content.Context;

public final class KitLoader {
    public static void init(Context context, Object... kits) {
    }
}
