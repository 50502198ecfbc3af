package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.ui.widget.card.CardView;

/**
 * A portal card whose body holds a grid of entries. Subclasses put their grid into
 * {@link #contentLayout} from {@link #initView(Context)}, which runs while the card is built.
 */
public abstract class AbsGridCardView extends CardView {
    public FrameLayout contentLayout;

    public AbsGridCardView(Context context) {
        this(context, null);
    }

    public AbsGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AbsGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        initView(context);
    }

    public void initView(Context context) {
        contentLayout = new FrameLayout(context);
        getCardContentLayout().addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
