/*
 * Single-method callback that receives a RecyclerView.ViewHolder through onViewHolderBound.
 */
package app.recycler;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderListener {
    void onViewHolderBound(RecyclerView.ViewHolder holder);
}
