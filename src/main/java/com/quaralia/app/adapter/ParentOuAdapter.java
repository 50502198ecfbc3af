/*
 * Each entry is a single TextView built in code. Binding sets its text and colour from the entry's
 * position, so both depend on which entry is last at bind time. A tap reports this adapter and the
 * holder's current position to the listener.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.modules.ui.widget.listener.ItemClickListener;

/**
 * The path of units above the one shown, left to right ("ouname" of each entry, joined by "&gt;"); the
 * last entry is the current unit. A tap on an entry goes back to that unit.
 */
public class ParentOuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Map<String, String>> list;
    private ItemClickListener itemClickListener;

    public ParentOuAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public Map<String, String> getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER_VERTICAL);
        // setTextSize without a unit is in sp.
        text.setTextSize(14);
        // The width wraps the text while the height fills the list.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        boolean last = position == list.size() - 1;
        // Every entry except the first is prefixed with " > ", so the entries Head, Sales and East
        // read "Head > Sales > East".
        text.setText(position == 0 ? list.get(position).get("ouname") : " > " + list.get(position).get("ouname"));
        // The last entry, the current unit, is grey; every entry above it is blue.
        text.setTextColor(last ? Color.GRAY : Color.parseColor("#2E73E6"));
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
