/*
 * Single-method callback shaped like OnItemClickListener: adapter, view and position.
 */
package app.cert.bzt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.Adapter vh, View v, int pos);
}
