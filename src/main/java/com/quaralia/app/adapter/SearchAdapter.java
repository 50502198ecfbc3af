/*
 * Builds each row in code as a vertical layout holding a title and a grey subtitle, then fills it
 * at bind time from the row's map according to its "group" value. The keyword given to setKeyword
 * is read only when a row is bound, so rows already on screen keep their old marking until they
 * are bound again. On a click, the adapter counts the earlier rows of the same group to turn the
 * adapter position into the code it passes to the listener.
 */
package com.quaralia.app.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.modules.ui.widget.listener.ItemClickListener;

/**
 * The results of a search: people ("group" 0: the name over the unit) then units ("group" 1: the unit's
 * name), the keyword marked in colour. A click reports the position as group * 100 + the index within
 * the group.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each row is a map read by the keys "group", "displayname" and "ouname". The list is held by
     * reference, so changes the caller makes to it appear on the next bind.
     */
    private final List<Map<String, String>> list;
    private ItemClickListener itemClickListener;
    private String keyword = "";

    public SearchAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setKeyword(String keyword) {
        // Null is stored as "", which mark() treats as having no keyword.
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding is given in dp and converted with the screen density; at density 2.0, 16 dp
        // becomes 32 px and 10 dp becomes 20 px.
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16);
        TextView sub = new TextView(parent.getContext());
        sub.setTextSize(13);
        sub.setTextColor(Color.GRAY);
        row.addView(title);
        row.addView(sub);
        // onBindViewHolder finds the two TextViews by child index 0 and 1, so the order of the
        // addView calls above must stay title first, then subtitle.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    /**
     * Colours only the first case-sensitive match. For example, the keyword "an" in "banana" is
     * found at index 1, so characters 1 to 3 are coloured and the second "an" at index 3 is not.
     */
    private CharSequence mark(String text) {
        // The text is returned unchanged when it is null, when there is no keyword, or when the
        // keyword does not occur in it.
        if (text == null || TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int at = text.indexOf(keyword);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#2E73E6")), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> item = list.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView title = (TextView) row.getChildAt(0);
        TextView sub = (TextView) row.getChildAt(1);
        // Any group other than "0" is shown as a unit: the title comes from "ouname", and the
        // subtitle is set to GONE so it takes no space.
        boolean person = "0".equals(item.get("group"));
        title.setText(mark(person ? item.get("displayname") : item.get("ouname")));
        sub.setText(person ? item.get("ouname") : null);
        sub.setVisibility(person ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not captured at bind time, so it
            // matches the list even if rows have shifted since binding.
            int at = holder.getAdapterPosition();
            String group = list.get(at).get("group");
            int index = 0;
            // Counts the earlier rows that have the same group. For rows with groups [0, 0, 1, 1],
            // tapping the fourth gives group "1" and index 1, so the code is 1 * 100 + 1 = 101.
            // The group must parse as an integer.
            for (int i = 0; i < at; i++) {
                if (TextUtils.equals(group, list.get(i).get("group"))) {
                    index++;
                }
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, Integer.parseInt(group) * 100 + index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as having no rows.
        return list == null ? 0 : list.size();
    }
}
