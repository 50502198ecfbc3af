/*
 * Lists message records from a caller-owned list. Each row is a vertical LinearLayout built in
 * code with title, content and time TextViews, which the holder keeps so binding needs no lookups.
 * Click and long-click handlers are attached once per holder and pass the holder's position at the
 * moment of the event, so listeners can be set or changed after rows exist. Binding reads title
 * and content from a nested "pushinfo" map, and "sendtime" and "status" from the record itself.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.modules.ui.widget.listener.ItemClickListener;
import mobile.suite.ui.widget.listener.ItemLongClickListener;

/**
 * Rows of one message type's history: the message's title (bold while unread, "status" 0), its text and its
 * send time.
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.ViewHolder> {
    public final Context context;
    public final List<Map<String, Object>> list;
    public int pageIndex;
    private ItemClickListener<RecyclerView.Adapter> itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public MessageHistoryAdapter(Context context, List<Map<String, Object>> list, int pageIndex) {
        this.context = context;
        this.list = list;
        this.pageIndex = pageIndex;
    }

    public void setItemClickListener(ItemClickListener<RecyclerView.Adapter> listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        ViewHolder(LinearLayout row, TextView title, TextView content, TextView time) {
            super(row);
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        TextView content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        TextView time = new TextView(context);
        time.setTextSize(12);
        time.setTextColor(Color.GRAY);
        // Added in title, content, time order; because the holder keeps direct references, the
        // order only affects layout.
        row.addView(title);
        row.addView(content);
        row.addView(time);
        ViewHolder holder = new ViewHolder(row, title, content, time);
        row.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) itemClickListener.onItemClick(this, v, position);
        });
        row.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Returning false when no listener is set leaves the long press unhandled. Returning
            // true consumes it, so no click follows on release.
            if (position == RecyclerView.NO_POSITION || itemLongClickListener == null) return false;
            itemLongClickListener.onItemLongClick(this, v, position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map<String, Object> item = list.get(position);
        Object pushInfo = item.get("pushinfo");
        // Title and content stay blank unless "pushinfo" holds a Map.
        Map<?, ?> info = pushInfo instanceof Map ? (Map<?, ?>) pushInfo : null;
        holder.title.setText(info == null ? "" : String.valueOf(info.get("title")));
        holder.content.setText(info == null ? "" : String.valueOf(info.get("content")));
        holder.time.setText(String.valueOf(item.get("sendtime")));
        // Status is compared as text, so both the string "0" and the number 0 make the title bold.
        // Any other value, such as 1, clears bold, which also resets a recycled row.
        holder.title.getPaint().setFakeBoldText("0".equals(String.valueOf(item.get("status"))));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
