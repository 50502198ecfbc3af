/*
 * Shows a list of saved login account strings, one row per entry, each with a delete icon. The
 * adapter keeps the caller's list by reference and reads it on every count and bind, so changes to
 * that list appear only after the caller notifies the adapter. A tap on a row goes to the item
 * click listener, and a tap on the delete icon goes to the delete listener. Both listeners receive
 * this adapter, the tapped view and the row's current layout position.
 */
package com.quaralia.app.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.cert.bzt.OnItemClickListener;
import app.cert.bzt.OnItemLongClickListener;

import java.util.List;

public class BztLoginAccountAdapter extends RecyclerView.Adapter<BztLoginAccountAdapter.ViewHolder> {

    public Context context;
    public List<String> accounts;
    /**
     * Read when a row is tapped, not when it is bound, so it may be set or replaced after rows are
     * shown; while it is null, row taps do nothing.
     */
    public OnItemClickListener listener;
    public OnItemLongClickListener deleteListener;

    public BztLoginAccountAdapter(Context context, List<String> accountList) {
        super();
        this.context = context;
        this.accounts = accountList;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public Context getContext() {
        return context;
    }

    public OnItemLongClickListener getDeleteListener() {
        return deleteListener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemDeleteListener(OnItemLongClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivDelete;

        public TextView tvAccount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccount = (TextView) itemView.findViewById(R.id.tv_login_account);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_account_delete);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvAccount.setText(accounts.get(position));

        // getLayoutPosition is read at tap time, so the reported position stays correct if rows
        // have moved since this bind.
        holder.itemView.setOnClickListener(view -> {
            if (null != listener) {
                listener.onItemClick(BztLoginAccountAdapter.this, view, holder.getLayoutPosition());
            }
        });

        holder.ivDelete.setOnClickListener(view -> {
            if (null != deleteListener) {
                // The delete icon reports through the long-click listener type's callback, but it
                // fires on a plain tap.
                deleteListener.onItemLongClick(BztLoginAccountAdapter.this, view, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.bzt_account_item, parent, false);
        return new ViewHolder(itemView);
    }
}
