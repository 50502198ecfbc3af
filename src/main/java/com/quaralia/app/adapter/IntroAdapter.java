/*
 * Pages are ImageViews built in code, one per entry of pages. Each holder's click listener is set
 * once at creation, and Glide loads the entry's picture on each bind. A null pages array counts as
 * zero pages.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * The intro pages of IntroActivity: one full-screen picture a page (each page names its picture: a URL or a
 * file path), a tap on a page is reported with its position.
 */
public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.PageHolder> {

    /** Told of a tap on a page. */
    public interface PageClick {
        void onPageClick(View v, int position);
    }

    public final Context context;
    public final String[] pages;
    public PageClick pageClickListener;

    public IntroAdapter(Context context, String[] pages) {
        this.context = context;
        this.pages = pages;
    }

    public void setPageClickListener(PageClick pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page and trims whatever overflows, instead of letterboxing
        // the picture.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PageHolder holder = new PageHolder(image);
        image.setOnClickListener(v -> {
            // The position is read at tap time, so a recycled holder reports the page it now
            // shows. Taps that arrive while the holder has no position are dropped.
            int position = holder.getAdapterPosition();
            if (pageClickListener != null && position != RecyclerView.NO_POSITION) {
                pageClickListener.onPageClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Glide replaces any earlier load into the same view, so a recycled page does not keep
        // showing its old picture.
        Glide.with(context).load(pages[position]).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pages.length;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public PageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
