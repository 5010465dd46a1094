/*
 * Single-method supplier that hands back a support-library Fragment on request.
 */
package animation;

import android.support.v4.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}
