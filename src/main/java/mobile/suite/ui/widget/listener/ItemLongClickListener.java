package mobile.suite.ui.widget.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A long press on a row of a list adapter. */
public interface ItemLongClickListener {
    void onItemLongClick(RecyclerView.Adapter adapter, View itemView, int position);
}
