/*
 * Single-method callback that receives one int, passed as the new index.
 */
package animation;

public interface IntCallback {
    void onIndexChanged(int newIndex);
}
