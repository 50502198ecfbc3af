/*
 * Builds and drives a row of bottom navigation tabs inside a given LinearLayout. addBottomTab
 * inflates one view per tab into ll_tab, keeps a ViewHolder in each view's tag and the tab index
 * in the title's tag, and reports clicks through OnClickTabListener. setSelection and setTips
 * later find those views by index and read colours from the list passed to initColor, so initColor
 * and addBottomTab must both run before them. Both return early while the parent layout is not
 * visible.
 */
package com.quaralia.app.project.byt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.BadgeView;

import java.util.List;

public class BytMainTabAdapter {

    /**
     * Set by addBottomTab; isVisible, and so setSelection and setTips, need it set first.
     */
    public LinearLayout parentView;
    public LinearLayout llTab;
    public final Context context;

    /**
     * Colour source for setSelection, indexed the same way as the tab views.
     */
    public List<TabsBean> mainTabList;

    public interface OnClickTabListener {
        void OnClickTab(int position);
    }

    public static class ViewHolder {
        public ImageView ivSelected;
        public ImageView ivUnselected;
        public TextView tvTitle;
        public View tips;
        public BadgeView tvTips;
    }


    public void addBottomTab(LinearLayout layout, List<TabsBean> list, OnClickTabListener listener) {
        this.parentView = layout;
        llTab = layout.findViewById(R.id.ll_tab);
        // A single tab gets no tab views, so setSelection and setTips find nothing of their own to
        // update.
        if (list.size() == 1) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            TabsBean model = list.get(i);

            View child = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.ivSelected = child.findViewById(R.id.iv_selected);
            holder.ivUnselected = child.findViewById(R.id.iv_unselected);
            holder.tvTitle = child.findViewById(R.id.tv_tab);


            // The click handler reads this index back, so the listener receives the tab's position
            // in the list.
            holder.tvTitle.setTag(i);
            holder.tips = child.findViewById(R.id.tips);
            holder.tvTips = child.findViewById(R.id.tv_tips);

            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.tips.setVisibility(View.INVISIBLE);
            holder.tvTitle.setText(model.name);
            Glide.with(context).load(model.selecticonimgurl).into(holder.ivSelected);
            Glide.with(context).load(model.unselecticonimgurl).into(holder.ivUnselected);
            // Weight 1 on every child splits the row's space equally among the tabs.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            child.setLayoutParams(param);

            child.setTag(holder);
            llTab.addView(child);
            child.setOnClickListener(v -> {
                int position = (int) v.findViewById(R.id.tv_tab).getTag();
                if (listener != null) {
                    listener.OnClickTab(position);
                }
            });
        }
    }

    public BytMainTabAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        // Counts the views in ll_tab, not the entries of mainTabList.
        return llTab.getChildCount();
    }

    public ViewHolder getItem(int index) {
        Object object = llTab.getChildAt(index).getTag();
        if (object != null) {
            return (ViewHolder) object;
        } else {
            return null;
        }
    }

    public void initColor(List<TabsBean> list) {
        mainTabList = list;
    }

    public boolean isVisible() {
        return parentView.getVisibility() == View.VISIBLE;
    }

    public void setSelection(int position) {
        if (!isVisible()) {
            return;
        }
        // The tab at position shows its selected icon and colour and all others the unselected
        // ones; a position outside 0 to count-1 leaves every tab unselected. Color.parseColor
        // throws IllegalArgumentException on an unparseable colour string.
        for (int i = 0; i < getCount(); i++) {
            ViewHolder holder = getItem(i);
            if (holder != null) {
                if (i == position) {
                    holder.ivUnselected.setVisibility(View.GONE);
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).selecttextcolor));
                }else {
                    holder.ivUnselected.setVisibility(View.VISIBLE);
                    holder.ivSelected.setVisibility(View.GONE);
                    holder.tvTitle.setTextColor(Color.parseColor(mainTabList.get(i).unselecttextcolor));
                }
            }
        }
    }

    public void setTips(int index, int num) {
        if (!isVisible()) {
            return;
        }
        // Indexes outside the built tabs are ignored without error.
        if (index < getCount() && index > -1) {
            ViewHolder holder = getItem(index);
            if (holder != null) {
                setTips(holder.tvTips, num);
            }
        }
    }

    private void setTips(TextView tips, int num) {
        // Counts below 1 hide the badge; 1 to 99 show the number, e.g. 42 shows "42"; above 99,
        // e.g. 150, show the byt_message_num string instead of digits.
        if (num < 1) {
            tips.setVisibility(View.INVISIBLE);
        } else {
            tips.setVisibility(View.VISIBLE);
            if (num > 99) {
                tips.setText(context.getResources().getString(R.string.byt_message_num));
            } else {
                tips.setText(String.valueOf(num));
            }
        }
    }

}
