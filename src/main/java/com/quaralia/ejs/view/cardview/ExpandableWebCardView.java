package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

/**
 * A web card that can be folded: its body starts at the default height and the footer's "more"
 * switches it between that and the maximum height.
 */
public class ExpandableWebCardView extends WebCardView {
    public final int defaultHeight;
    public final int maxHeight;
    public boolean expanded;

    public ExpandableWebCardView(Context context, int defaultHeight, int maxHeight) {
        super(context);
        this.defaultHeight = defaultHeight;
        this.maxHeight = maxHeight;
        getFooterViewHolder().moreView.setText("展开");
        getFooterViewHolder().contentLayout.setOnClickListener(v -> setExpanded(!expanded));
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        getFooterViewHolder().moreView.setText(expanded ? "收起" : "展开");
        setCardContentHeight(expanded ? maxHeight : defaultHeight);
    }

    @Override
    public void setCardContentHeight(int height) {
        super.setCardContentHeight(height);
        getFooterViewHolder().contentLayout.setVisibility(maxHeight > defaultHeight ? View.VISIBLE : View.GONE);
    }
}
