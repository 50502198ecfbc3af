package app.modules.ui.widget.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A tap on a list row: the list's adapter, the row's view and its position. */
public interface ItemClickListener<A extends RecyclerView.Adapter> {
    void onItemClick(A adapter, View view, int position);
}
