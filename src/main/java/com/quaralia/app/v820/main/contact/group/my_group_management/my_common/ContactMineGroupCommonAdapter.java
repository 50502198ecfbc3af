package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

import app.contact.group.mine.GroupNavHolder;
import app.modules.ui.widget.listener.ItemClickListener;

/**
 * Rows of the user's common contact groups: a drag handle, the group name and a menu button that hands the
 * row to the menu listener (edit / delete). The list is the page's own, refilled in place.
 */
public class ContactMineGroupCommonAdapter extends RecyclerView.Adapter<GroupNavHolder> {
    public final List<Map<String, String>> groups;
    public final Context context;
    public ItemClickListener<ContactMineGroupCommonAdapter> onItemMenuListener;

    public ContactMineGroupCommonAdapter(List<Map<String, String>> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setOnItemMenuListener(ItemClickListener<ContactMineGroupCommonAdapter> listener) {
        this.onItemMenuListener = listener;
    }

    /** Every one of the user's own groups can be moved: none is pinned on top. */
    public boolean isFirstItemFixed() {
        return false;
    }

    @NonNull
    @Override
    public GroupNavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupNavHolder(LayoutInflater.from(context).inflate(R.layout.contact_group_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNavHolder holder, int position) {
        Map<String, String> group = groups.get(position);
        holder.getTvGroupName().setText(group.get("groupname"));
        holder.getIvAfter().setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemMenuListener != null && pos != RecyclerView.NO_POSITION) {
                onItemMenuListener.onItemClick(this, v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
