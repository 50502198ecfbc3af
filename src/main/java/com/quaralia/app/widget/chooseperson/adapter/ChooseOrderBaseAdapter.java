/*
 * Shows a list the caller owns: the constructor keeps the reference to the caller's list, so a
 * removal here also shortens that list. Rows are built in code as a name filling the width and a
 * "×" button, and subclasses supply only the text through getName. A tap on "×" looks up the row's
 * current position, removes the item, tells the RecyclerView, and then calls the listener with
 * that position.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of chosen items in the picker's "selected" sheet: each row shows the item's name and a remove
 * button; removing takes the item out of the list and tells the listener.
 */
public abstract class ChooseOrderBaseAdapter<T> extends RecyclerView.Adapter<ChooseOrderBaseAdapter.Holder> {

    /** An item was removed: the remove button and the position it had. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    /**
     * This is the caller's own list object; changes made outside the adapter must be announced to
     * it by the caller.
     */
    protected final List<T> list;
    private OnItemClickListener onItemClickListener;

    public ChooseOrderBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** The text of the item's row. */
    protected abstract String getName(T item);

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView removeButton;

        Holder(View itemView, TextView nameText, TextView removeButton) {
            super(itemView);
            this.nameText = nameText;
            this.removeButton = removeButton;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        // Width 0 with weight 1 makes the name take all the space the remove button leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView remove = new TextView(context);
        remove.setText("×");
        row.addView(remove, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(row, name, remove);
        remove.setOnClickListener(v -> {
            // The position is read at tap time, not when the holder is made, because holders are
            // reused and positions shift after removals; NO_POSITION, for example during a pending
            // layout, makes the tap do nothing.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            list.remove(position);
            // notifyItemRemoved updates only that row and the ones after it instead of rebinding
            // the whole list.
            notifyItemRemoved(position);
            if (onItemClickListener != null) {
                // The list is already shorter here: removing position 1 from A, B, C leaves A, C,
                // and the listener gets 1, which now holds C.
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The row's text comes from the subclass's getName for the item at this position.
        holder.nameText.setText(getName(list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
