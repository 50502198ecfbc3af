package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

import app.contact.group.mine.GroupNavHolder;

/**
 * Rows of my common contact groups: drag handle, "name (count)", and a menu button that reports the row
 * to {@link OnItemMenuListener}.
 */
public class ContactMineGroupCommonAdapter extends RecyclerView.Adapter<GroupNavHolder> {

    public interface OnItemMenuListener {
        void onItemMenu(RecyclerView.Adapter<?> parent, View view, int position);
    }

    public final List<Map<String, String>> groups;
    public final Context context;
    public OnItemMenuListener onItemMenuListener;
    /** When true the first group keeps its place while the others are dragged. */
    public boolean firstItemFixed;

    public ContactMineGroupCommonAdapter(List<Map<String, String>> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setOnItemMenuListener(OnItemMenuListener listener) {
        this.onItemMenuListener = listener;
    }

    public boolean isFirstItemFixed() {
        return firstItemFixed;
    }

    @NonNull
    @Override
    public GroupNavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupNavHolder(LayoutInflater.from(context).inflate(R.layout.contact_group_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNavHolder holder, int position) {
        Map<String, String> group = groups.get(position);
        String count = group.get("addresscount");
        holder.getTvGroupName().setText(count == null ? group.get("groupname") : group.get("groupname") + " (" + count + ")");
        holder.getIvAfter().setOnClickListener(v -> {
            if (onItemMenuListener != null) {
                onItemMenuListener.onItemMenu(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
