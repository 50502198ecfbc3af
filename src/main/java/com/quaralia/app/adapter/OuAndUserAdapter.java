/*
 * A single row layout, built in code, serves both item types: a title TextView over a smaller grey
 * detail TextView, found again by child index when binding. getItemViewType takes the row's type
 * from "itemtype"; binding fills title and detail by that type and hides the detail when it is
 * empty. Click and long-click handlers are set again on each bind and pass this adapter and the
 * holder's current position to the listeners. The list is held by reference, so the caller's
 * changes show after a notify.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.modules.ui.widget.listener.ItemClickListener;
import mobile.suite.ui.widget.listener.ItemLongClickListener;

/**
 * The rows of the organisation browser: a unit ("itemtype" 0: its name and head count) or a person
 * ("itemtype" 1: the name over the title and unit). The view type is the item type.
 */
public class OuAndUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Map<String, String>> list;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public OuAndUserAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public Map<String, String> getItem(int position) {
        // Returns null for any position outside the list, such as -1.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "1" marks a person; any other value, or no "itemtype" at all,
        // makes the row a unit.
        return "1".equals(list.get(position).get("itemtype")) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are dp scaled by density: at density 2.0 the row is at least 112 px tall and has
        // 32 px side padding.
        row.setMinimumHeight((int) (56 * density));
        row.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#2E3033"));
        TextView sub = new TextView(parent.getContext());
        sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sub.setTextColor(Color.GRAY);
        row.addView(title);
        row.addView(sub);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = list.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // Index 0 is the title and index 1 the detail, matching the addView order above.
        TextView title = (TextView) row.getChildAt(0);
        TextView sub = (TextView) row.getChildAt(1);
        String detail;
        if (getItemViewType(position) == 1) {
            title.setText(item.get("displayname"));
            String jobTitle = item.get("title");
            String ouname = item.get("ouname");
            // For a person, the detail joins unit and title with a space when both are set, and
            // otherwise uses whichever is set: "Sales" and "Manager" give "Sales Manager". With
            // neither, the detail is empty and hidden.
            detail = TextUtils.isEmpty(jobTitle) ? ouname : TextUtils.isEmpty(ouname) ? jobTitle : ouname + " " + jobTitle;
        } else {
            title.setText(item.get("ouname"));
            String count = item.get("usercount");
            // A unit with count "12" shows "(12)"; without a count the detail line is hidden.
            detail = TextUtils.isEmpty(count) ? null : "(" + count + ")";
        }
        sub.setText(detail);
        sub.setVisibility(TextUtils.isEmpty(detail) ? android.view.View.GONE : android.view.View.VISIBLE);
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
