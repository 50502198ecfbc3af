/*
 * Single-method callback taking an adapter, a view and an item position.
 */
package app.cert.bzt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.Adapter vh, View v, int pos);
}
