/*
 * Builds on QMUI's sticky-section adapter, which calls the create and bind hooks below for each
 * section header and portal row. The expandable flag gates folding in two places: toggleSection
 * ignores calls while it is false, and header binding hides the arrow. Folding itself and the
 * section callback are handled by the base class through toggleFold and setCallback.
 */
package com.quaralia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.quaralia.app.R;
import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;

/**
 * Rows of the portal drawer (MainDrawerFragment): one header per portal group, then its portals; the portal
 * shown is checked. Headers fold their section only when the drawer has more than one section.
 */
public class MainDrawerItemAdapter extends QMUIDefaultStickySectionAdapter<MainDrawerHeaderBean, MainDrawerItemBean> {
    /**
     * Stays false until setExpandable is called, so headers start without arrows and do not fold.
     * Setting it does not rebind rows already on screen.
     */
    public boolean expandable;

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setSectionListener(QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> callback) {
        setCallback(callback);
    }

    /** Folds or unfolds the section whose header is at adapterPosition, when sections can fold. */
    public void toggleSection(int adapterPosition, boolean scrollToTop) {
        // Without this check, a tap on a header could fold a drawer that shows its arrows hidden.
        if (expandable) {
            toggleFold(adapterPosition, scrollToTop);
        }
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_header, parent, false));
    }

    @Override
    protected ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_item, parent, false));
    }

    @Override
    protected void onBindSectionHeader(ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section) {
        HeaderViewHolder header = (HeaderViewHolder) holder;
        header.title.setText(section.getHeader().title);
        // GONE rather than INVISIBLE, so the title takes the arrow's space when sections cannot
        // fold.
        header.arrow.setVisibility(expandable ? View.VISIBLE : View.GONE);
        // The arrow sits at 0 degrees while the section is folded and turns 180 degrees once it is
        // open.
        header.arrow.setRotation(section.isFold() ? 0 : 180);
    }

    @Override
    protected void onBindSectionItem(ViewHolder holder, int position, QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section, int itemIndex) {
        ItemViewHolder item = (ItemViewHolder) holder;
        MainDrawerItemBean bean = section.getItemAt(itemIndex);
        item.title.setText(bean.title);
        // Setting the selected state, the check and the icon on each bind resets whatever a
        // recycled row showed before.
        item.title.setSelected(bean.selected);
        // INVISIBLE keeps the check's space, so titles line up whether or not they are checked.
        item.check.setVisibility(bean.selected ? View.VISIBLE : View.INVISIBLE);
        // Glide.with(view) ties the load to that view's host.
        Glide.with(item.icon).load(bean.leftIconUrl).into(item.icon);
    }

    public static class HeaderViewHolder extends ViewHolder {
        public final TextView title;
        public final ImageView arrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final ImageView check;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
