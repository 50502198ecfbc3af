package app.cert.bzt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.g_2 vh, View v, int pos);
}
