/*
 * Builds in code a vertical card of four stacked parts: a fixed-height header row, an empty
 * FrameLayout body for page content, a 1px divider, and a footer FrameLayout holding an icon,
 * title, more and arrow row. The two holders keep references to those views so callers reach them
 * through the getters or the header setters. Header icons load by URL through the Universal Image
 * Loader singleton and hide when the URL is null or empty. Corner rounding and margins apply to
 * the card itself, the margins only once it sits in a parent that gives it margin layout params.
 */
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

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

    /** The header row above the body: left icon and text button, right icon and text button. */
    public static class HeaderViewHolder {
        public LinearLayout headerLayout;
        public ImageView ivLeft1;
        public QMUIRoundButton btnLeft2;
        public ImageView ivRight1;
        public QMUIRoundButton btnRight2;

        public void setVisibility(int visibility) {
            headerLayout.setVisibility(visibility);
        }

        /**
         * Same as setVisibility; both show or hide the whole header row.
         */
        public void setHeaderVisibility(int visibility) {
            setVisibility(visibility);
        }
    }

    /** Header height in dp. */
    public static int getHeaderHeight() {
        // Fixed at 44dp; the constructor turns it into px, for example 132px at density 3.
        return 44;
    }

    private final FrameLayout cardContentLayout;
    private final FooterViewHolder footerViewHolder = new FooterViewHolder();
    private final HeaderViewHolder headerViewHolder = new HeaderViewHolder();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        headerViewHolder.headerLayout = header;
        headerViewHolder.ivLeft1 = new ImageView(context);
        headerViewHolder.btnLeft2 = new QMUIRoundButton(context);
        headerViewHolder.ivRight1 = new ImageView(context);
        headerViewHolder.btnRight2 = new QMUIRoundButton(context);
        header.addView(headerViewHolder.ivLeft1);
        // Weight 1 on the left button fills the free width, pushing the right icon and button to
        // the right end.
        header.addView(headerViewHolder.btnLeft2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(headerViewHolder.ivRight1);
        header.addView(headerViewHolder.btnRight2);
        int headerPx = (int) (getHeaderHeight() * context.getResources().getDisplayMetrics().density);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerPx));
        cardContentLayout = new FrameLayout(context);
        // The body starts empty with wrapping height; pages add their views to it or fix its
        // height with setCardContentHeight.
        addView(cardContentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footerViewHolder.lineView = new View(context);
        footerViewHolder.lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is exactly 1px high, not 1dp.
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
        // Weight 1 on the title pushes the more text and arrow to the right end of the footer row.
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
        // The params exist because the constructor added the body; changing them in place needs
        // requestLayout to take effect.
        cardContentLayout.getLayoutParams().height = height;
        cardContentLayout.requestLayout();
    }

    public HeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    /** Shows or hides the line above the footer. */
    public void setDividerVisible(boolean visible) {
        footerViewHolder.setLineVisibility(visible ? VISIBLE : GONE);
    }

    public void setHeaderVisible(boolean visible) {
        headerViewHolder.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHeadLeft1Icon(String url) {
        showIcon(headerViewHolder.ivLeft1, url);
    }

    public void setHeadRight1Icon(String url) {
        showIcon(headerViewHolder.ivRight1, url);
    }

    public void setHeadBtnLeft2Text(String text) {
        headerViewHolder.btnLeft2.setText(text);
    }

    public void setHeadBtnRight2Text(String text) {
        headerViewHolder.btnRight2.setText(text);
        // Unlike the left button, the right one hides itself when given null or empty text.
        headerViewHolder.btnRight2.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    private void showIcon(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            // Needs the ImageLoader singleton to have been configured beforehand, as that library
            // expects.
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    public void setOnClickRightBtnListener(View.OnClickListener listener) {
        headerViewHolder.btnRight2.setOnClickListener(listener);
    }

    public void setOnClickRightIvListener(View.OnClickListener listener) {
        headerViewHolder.ivRight1.setOnClickListener(listener);
    }

    /** Rounds the card's corners by {@code radius} px. */
    public void setCardRadius(int radius) {
        // A positive radius clips the card to a rounded rectangle sized to the view when the
        // outline is queried; zero or less turns clipping off and restores the background-based
        // outline.
        setClipToOutline(radius > 0);
        setOutlineProvider(radius > 0 ? new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        } : android.view.ViewOutlineProvider.BACKGROUND);
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Margins in px inside the parent card list (once the card has been added to it). */
    public void setCardMargin(int left, int top, int right, int bottom) {
        // Without margin-type params, for example before the card is added to a parent, the call
        // does nothing.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            // Reassigning the params makes the parent lay the card out again with the new margins.
            setLayoutParams(lp);
        }
    }
}
