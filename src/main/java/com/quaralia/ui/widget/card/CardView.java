package com.quaralia.ui.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The portal card frame: a body ({@link #getCardContentLayout()}) above a footer with a divider line and a row of
 * icon, title, "more" text and arrow ({@link FooterViewHolder}); a page may put its own view into the footer's
 * {@code contentLayout}.
 */
public class CardView extends LinearLayout {

    /** The footer's views. */
    public static class FooterViewHolder {
        public View lineView;
        public ViewGroup contentLayout;
        public ImageView iconView;
        public TextView titleView;
        public TextView moreView;
        public ImageView arrowView;

        public void setLineVisibility(int visibility) {
            lineView.setVisibility(visibility);
        }
    }

    private final FrameLayout cardContentLayout;
    private final FooterViewHolder footerViewHolder = new FooterViewHolder();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cardContentLayout = new FrameLayout(context);
        addView(cardContentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footerViewHolder.lineView = new View(context);
        footerViewHolder.lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(footerViewHolder.lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        FrameLayout contentLayout = new FrameLayout(context);
        footerViewHolder.contentLayout = contentLayout;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        footerViewHolder.iconView = new ImageView(context);
        footerViewHolder.titleView = new TextView(context);
        footerViewHolder.moreView = new TextView(context);
        footerViewHolder.arrowView = new ImageView(context);
        row.addView(footerViewHolder.iconView);
        row.addView(footerViewHolder.titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(footerViewHolder.moreView);
        row.addView(footerViewHolder.arrowView);
        contentLayout.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The card body, above the footer. */
    public FrameLayout getCardContentLayout() {
        return cardContentLayout;
    }

    public FooterViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    /** Sets the body's height in px. */
    public void setCardContentHeight(int height) {
        cardContentLayout.getLayoutParams().height = height;
        cardContentLayout.requestLayout();
    }
}
