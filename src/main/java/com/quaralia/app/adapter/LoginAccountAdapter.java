/*
 * Shows each string of accounts as one bzt_account_item row, with its text in tv_login_account.
 * The listener is read when a row is tapped, so setting it after binding still takes effect. It
 * receives this adapter, the row view and the row's current position.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.modules.ui.widget.listener.ItemClickListener;

/** The saved accounts under the account field of the login page; a tap on a row goes to the listener. */
public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.ViewHolder> {

    public final Context context;
    public final String[] accounts;
    public ItemClickListener<RecyclerView.Adapter> listener;

    public LoginAccountAdapter(Context context, String[] accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    public void setOnItemClickListener(ItemClickListener<RecyclerView.Adapter> listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.bzt_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvAccount.setText(accounts[position]);
        // The click lambda is replaced on every bind, and it reads the holder's position at tap
        // time instead of capturing the bound position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // accounts must be non-null here; an empty array shows no rows.
        return accounts.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccount = itemView.findViewById(R.id.tv_login_account);
        }
    }
}
