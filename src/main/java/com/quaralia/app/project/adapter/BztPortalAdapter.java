/*
 * Lists platform entries grouped by sort letter. Each row has a letter header above the first
 * entry of its group, a coloured tile showing the first character of the platform name, and the
 * title. Grouping compares the first character of each entry's sort letters, and a header shows
 * only at the first index where that character appears, so entries that share a letter must sit
 * next to each other. When a filter string is set, the title's first match of it is drawn in a
 * highlight style. updateListView swaps in a new list and filter and redraws every row.
 */
package com.quaralia.app.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;

import app.base.util.NumberUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BztPortalAdapter extends RecyclerView.Adapter<BztPortalAdapter.ViewHolder> {

    public List<PlatformBean> platformBeanList;
    /**
     * 外部点击事件监听
     */
    public BztPortalAdapter.OnItemClickListener mOnItemClickListener;

    public final Context mContext;

    public String filterStr;

    public BztPortalAdapter(Context context, List<PlatformBean> list) {
        mContext = context;
        platformBeanList = list;
    }

    @Override
    public int getItemCount() {
        return platformBeanList.size();
    }

    /**
     * 根据当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character of the sort letters as an int; for example, 'B' gives 66.
        // The sort letters must be non-empty.
        return platformBeanList.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first index whose sort letters start with section, or
        // -1 if none does.
        for (int i = 0; i < getItemCount(); i++) {
            // Compares the first char of the raw sort letters, as getSectionForPosition does.
            // The two must agree for a header to appear.
            char firstChar = platformBeanList.get(i).getSortLetters().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Must be called before rows are bound, because onBindViewHolder attaches a click handler only
     * when a listener is already set.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvLetter;
        public RelativeLayout rlPlatform;
        public ImageView ivPlatform;
        public TextView tvPlatform;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(com.quaralia.appboot.R.id.title);
            tvLetter = (TextView) view.findViewById(R.id.catalog);
            rlPlatform = (RelativeLayout) view.findViewById(R.id.rl_platform);
            ivPlatform = (ImageView) view.findViewById(R.id.iv_platform);
            tvPlatform = (TextView) view.findViewById(R.id.tv_platform);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateListView(List<PlatformBean> list, String key) {
        // Keeps the passed list by reference. An empty or null key turns title highlighting off.
        platformBeanList = list;
        filterStr = key;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 加载布局文件
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bzt_portal_item, viewGroup, false);
        // 创建ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        PlatformBean platformBean = platformBeanList.get(position);
        int section = getSectionForPosition(position);
        // Example: for sort letters [A, A, B], position 1 has section 'A', whose first index is 0,
        // so its header is hidden. Position 2 has 'B', first found at 2, so it shows "B".
        int nextSection = getPositionForSection(section);
        // 获取当前字母的首次出现的位置
        if (position == nextSection) {
            holder.tvLetter.setVisibility(View.VISIBLE);

            // The group whose sort letters equal the bzt_portal_recommend string is headed with
            // the bzt_portal_nearest_portal label instead of its raw sort letters.
            if (TextUtils.equals(platformBean.getSortLetters(),
                    mContext.getResources().getString(R.string.bzt_portal_recommend))) {
                holder.tvLetter.setText(mContext.getResources().getString(R.string.bzt_portal_nearest_portal));
            } else {
                holder.tvLetter.setText(platformBean.getSortLetters());
            }

        } else {
            // Hidden explicitly because a recycled holder may still show a header from an earlier
            // row.
            holder.tvLetter.setVisibility(View.GONE);
        }
        // 按首字母设置平台图标背景和文字颜色
        switch (platformBean.getSortLetters()) {
            case "A":
            case "E":
            case "I":
            case "M":
            case "Q":
            case "U":
            case "Y":
                holder.ivPlatform.setBackgroundResource(R.drawable.bzt_img_cut_platform_orange_icon);
                holder.tvPlatform.setTextColor(ContextCompat.getColor(mContext, R.color.bzt_login_text_orange));
                break;
            case "B":
            case "F":
            case "J":
            case "N":
            case "R":
            case "V":
            case "Z":
                holder.ivPlatform.setBackgroundResource(R.drawable.bzt_img_cut_platform_blue_icon);
                holder.tvPlatform.setTextColor(ContextCompat.getColor(mContext, R.color.bzt_login_text_blue));
                break;
            case "C":
            case "G":
            case "K":
            case "O":
            case "S":
            case "W":
            case "#":
                holder.ivPlatform.setBackgroundResource(R.drawable.bzt_img_cut_platform_green_icon);
                holder.tvPlatform.setTextColor(ContextCompat.getColor(mContext, R.color.bzt_login_text_green));
                break;
            case "D":
            case "H":
            case "L":
            case "P":
            case "T":
            case "X":
            case "\u8350":
                holder.ivPlatform.setBackgroundResource(R.drawable.bzt_img_cut_platform_purple_icon);
                holder.tvPlatform.setTextColor(ContextCompat.getColor(mContext, R.color.bzt_login_text_purple));
                break;
        }
        // The tile shows only the first character of the platform name, which must be non-empty.
        String platAbbreviated = "" + platformBean.getPlatformname().charAt(0);
        holder.tvPlatform.setText(platAbbreviated);

        if (!TextUtils.isEmpty(filterStr)) {
            String title = platformBean.getPlatformname();
            SpannableString spanString = new SpannableString(title);
            // Splits the title into three spans around the first occurrence of filterStr, which
            // the title must contain. Example: title "Tax Portal" with filter "Port" gives index
            // 4, so 0–4 is default, 4–8 is highlighted and 8–10 is default.
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.bzt_portal_text_default_color), 0,
                    title.indexOf(filterStr), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.bzt_portal_text_change_color),
                    title.indexOf(filterStr), title.indexOf(filterStr) + filterStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.bzt_portal_text_default_color),
                    title.indexOf(filterStr) + filterStr.length(), title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(spanString, TextView.BufferType.SPANNABLE);
        } else {
            // 显示标题
            holder.tvTitle.setText(platformBean.getPlatformname());
        }
        //设置点击事件
        if (mOnItemClickListener != null) {
            // The lambda captures the position at bind time, not the holder's current position.
            holder.rlPlatform.setOnClickListener(view -> {
                mOnItemClickListener.onItemClick(view, position);
            });
        }
    }
}
