/*
 * Binds each map of types to a wpl_message_type_adapter row. One listener set by the caller is
 * shared by every row's switch, and it finds its row through the switch's tag.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * Rows of the notification settings' message types: the type's name and its "do not disturb" switch
 * (id tb_msg_nodisturb, tagged with the row's position).
 */
public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.ViewHolder> {
    public final Context context;
    public final List<Map<String, Object>> types;
    public SwitchButton.OnCheckedChangeListener checkedChangeListener;

    public MessageTypeAdapter(Context context, List<Map<String, Object>> types) {
        this.context = context;
        this.types = types;
    }

    public void setCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_message_type_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map<String, Object> type = types.get(position);
        holder.name.setText(String.valueOf(type.get("typename")));
        // The listener is removed before setChecked, so restoring a recycled switch's state does
        // not report a change the user never made, carrying the old row's tag.
        holder.noDisturb.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
        // Only the string "1" turns the switch on; a missing value, or the number 1, leaves it
        // off.
        holder.noDisturb.setChecked("1".equals(type.get("nodisturb")));
        // The tag is the position at bind time, which the shared listener reads to find the type.
        holder.noDisturb.setTag(position);
        // Attached last so that only changes made after binding reach it.
        holder.noDisturb.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final SwitchButton noDisturb;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            noDisturb = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }
}
