package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
 * The recent contacts of the contacts tab: a person's name over the unit and title. The list is the
 * presenter's, refilled in place.
 */
public class ContactRecentUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Map<String, String>> list;
    public ItemClickListener<ContactRecentUserAdapter> itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener<ContactRecentUserAdapter> listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (56 * density));
        row.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(Color.parseColor("#2E3033"));
        TextView sub = new TextView(parent.getContext());
        sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sub.setTextColor(Color.GRAY);
        row.addView(name);
        row.addView(sub);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = list.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(item.get("displayname"));
        TextView sub = (TextView) row.getChildAt(1);
        String jobTitle = item.get("title");
        String ouname = item.get("ouname");
        String detail = TextUtils.isEmpty(jobTitle) ? ouname : TextUtils.isEmpty(ouname) ? jobTitle : ouname + " " + jobTitle;
        sub.setText(detail);
        sub.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener == null) {
                return false;
            }
            itemLongClickListener.onItemLongClick(this, v, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
