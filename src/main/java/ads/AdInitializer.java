/*
 * initialize accepts a context and returns without doing any setup.
 */
package ads;

import android.content.Context;

public final class AdInitializer {
    public static void initialize(final Context context) {
    }
}
