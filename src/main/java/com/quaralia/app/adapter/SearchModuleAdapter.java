/*
 * Shows each module's name as a centred TextView cell built in code. A tap is passed to the
 * listener with the cell's current adapter position, which is an index into the same modules list
 * that was given to the constructor.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;

import app.modules.ui.widget.listener.ItemClickListener;

/** The search page's shortcuts to other searches and pages (contacts, my groups, app center): one cell each. */
public class SearchModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The list is held as passed, and getItemCount reads its size directly, so it must not be
     * null.
     */
    private final List<ModuleBean> modules;
    private ItemClickListener onItemClickListener;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);
        // The 12 dp of vertical padding is converted to px, for example 36 px at density 3.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(modules.get(position).getModulename());
        // The position is read when the cell is tapped rather than captured at bind time. Without
        // a listener, the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }
}
