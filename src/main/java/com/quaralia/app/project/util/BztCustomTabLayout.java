/*
 * Draws a row of text tabs with a rounded bar that slides along the bottom (or top) edge to the
 * selected title. setTabData stores the titles and derives text sizes, colours, tab width and bar
 * size from the TabData. populateTabs then inflates one child per title into an inner
 * LinearLayout, or rebinds the existing children. A tap on a child reaches setCurrentTab, which
 * restyles the tabs, waits for the next layout pass, measures the old and new tab positions and
 * runs a ValueAnimator between them. Each frame writes indicatorRect and invalidates, and onDraw
 * paints a GradientDrawable from that rect, so currentTab, lastTab, both IndicatorPosition objects
 * and indicatorRect are state that these steps read and overwrite in turn.
 */
package com.quaralia.app.project.util;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.core.base.util.device.DeviceInfo;
import app.log.Logger;
import app.core.ui.widget.tab.model.OnTabSelectListener;
import app.core.ui.widget.tab.model.TabData;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认 底部tab，提供上/下两种指示器 提供指示器的宽度设置
 */
public class BztCustomTabLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    public BztCustomTabLayout(Context context) {
        this(context, null, 0);
    }

    public BztCustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers have already run when this body executes, so lastPosition and
     * currentPosition exist when the animator takes them as its start and end values.
     */
    public BztCustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 画笔对象创建后未使用
        new Paint(Paint.ANTI_ALIAS_FLAG);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        // A ViewGroup skips onDraw unless this flag is cleared, and the bar is painted only in
        // onDraw.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        this.context = context;

        // 创建 tab标签父容器
        tabContainer = new LinearLayout(context);
        // The container is the layout's only child and holds every tab view, so child index and
        // tab index are the same.
        addView(tabContainer);

        // 初始化动画工具
        animator = ValueAnimator.ofObject(new PositionEvaluator(), lastPosition, currentPosition);
        // Each frame reaches onAnimationUpdate, which copies the interpolated edges into
        // indicatorRect.
        animator.addUpdateListener(this);
    }

    // 底部指示器属性
    public int indicatorColor;
    public float indicatorHeight;
    /**
     * In pixels after dp2px; -1 means the bar spans the whole tab instead of being centred under
     * the title.
     */
    public float indicatorWidth;
    public float indicatorRadius; // 指示器圆角半径
    /**
     * Starts true so the first onDraw after applyTabConfig computes the rect once; onDraw clears
     * it.
     */
    public boolean indicatorDirty = true;  // 标记 指示器指示位置是否重新计算
    /**
     * Gravity.BOTTOM puts the bar against the bottom edge; any other value puts it against the
     * top.
     */
    public int indicatorGravity;
    public IndicatorPosition currentPosition = new IndicatorPosition(); //当前指示器位置
    public IndicatorPosition lastPosition = new IndicatorPosition(); //上一个指示器位置
    /**
     * Only left and right are set, as pixel x positions inside the tab container; onDraw shifts
     * them by the left padding.
     */
    public Rect indicatorRect = new Rect(); // 绘制矩形
    public GradientDrawable indicatorDrawable = new GradientDrawable();  //drawable
    //动画
    public ValueAnimator animator;  // 初始化动画控制器
    /**
     * Milliseconds; applyTabConfig sets it to 100 again.
     */
    public long animDuration = 100; // 默认动画时长
    public AccelerateInterpolator interpolator = new AccelerateInterpolator();  // 加速插值器

	/**
	 * 锚点数据结构
	 */
	public static class IndicatorPosition {
        /**
         * Pixel x of a bar edge inside the tab container.
         */
        public float left;
        public float right;
    }

	/**
	 * 指示器移动类型估值器
	 */
	public static class PositionEvaluator implements TypeEvaluator<IndicatorPosition> {
        @Override
        public IndicatorPosition evaluate(float v, IndicatorPosition startValue, IndicatorPosition endValue) {
            // Linear interpolation of each edge: at v = 0.5, from left 0 and right 40 to left 360
            // and right 400, this gives 180 and 220.
            float left = startValue.left + v * (endValue.left - startValue.left);
            float right = startValue.right + v * (endValue.right - startValue.right);
            // A new object per frame leaves the animator's start and end instances unchanged while
            // it runs.
            IndicatorPosition indicatorPosition = new IndicatorPosition();
            indicatorPosition.left = left;
            indicatorPosition.right = right;
            return indicatorPosition;
        }
    }
    // Context
    // 上下文
    public Context context;

    public OnTabSelectListener onTabSelectListener;

    /**
     * Entry i is the text of tab i; populateTabs takes its size as the tab count.
     */
    public List<String> titleList = new ArrayList<>();  // tab标签

    /**
     * Entry i is the badge text of tab i, used only when the array length equals tabCount.
     */
    public String[] redDotFlags; // 角标
    /**
     * Holds the title view that bindTabView handled last; each bound tab overwrites it.
     */
    public TextView titleView;
    public View currentTabView;

    public boolean pendingUpdate; // 为true时仅在标记变化时重新计算指示器位置

    // Tab的宽度
    public float tabWidth; // 每个tab宽度
    public int currentTab; // 当前选中tab的index
    public float unselectedTextSize; // 未选中
    public float selectedTextSize;  // 选中标签
    public int selectedTextColor;
    public int unselectedTextColor;
    /**
     * 0 makes the selected title bold; any other value keeps every title at normal weight.
     */
    public int textStyle;

    public int tabCount; // tabcount

    // 父tab容器
    public LinearLayout tabContainer;
    /**
     * Previously selected index; updatePositions measures the animation's start from this tab.
     */
    public int lastTab;

    // 动画判断
    public boolean animationPending;
    /**
     * When true and pendingUpdate is set, the next onDraw recomputes the rect and clears this
     * flag.
     */
    public Boolean needsRecalc = false;

    /**
     * 创建 view
     *
     * @param pos 索引
     * @param v   对应 tab标签
     */
    public void addTab(int pos, View v) {
        // Binding before attaching styles the view from titleList at pos.
        bindTabView(pos, v);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Integer tag that populateTabs set is the tab's index.
                int position = (Integer) v.getTag();
                // Tapping the tab that is already selected neither restyles nor notifies the
                // listener.
                if (currentTab != position) {
                    setCurrentTab((position));
                    // The listener runs after the tabs are restyled and the animation has been
                    // scheduled.
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelect(position);
                    }
                }
            }
        });
        // Width wraps the title, which bindTabView fixed to tabWidth; height fills the container.
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.addView(v, pos, lp);
    }

    /**
     * 开启 指示器指示位置确定
     */
    public void computeIndicatorRect() {
        // Needs a child at currentTab; getChildAt returns null otherwise and the lookup below
        // fails.
        View view = tabContainer.getChildAt(currentTab);
        TextView textView = view.findViewById(R.id.tv_tab_title);

        // Centres the bar on the title: with the tab at 360, the title at 0 and 360 wide, and
        // indicatorWidth 40, left is 360 + 0 + 180 - 20 = 520 and right is 560. The title width is
        // halved in integer arithmetic, so an odd width loses half a pixel.
        float left = view.getLeft() + textView.getLeft() + textView.getWidth() / 2 - indicatorWidth / 2f;
        float right = view.getLeft() + textView.getLeft() + textView.getWidth() / 2 + indicatorWidth / 2f;

        // A negative width discards the centred edges and takes the tab's own bounds.
        if (indicatorWidth < 0) {
            indicatorRect.left = view.getLeft();
            indicatorRect.right = view.getRight();
        } else {
            indicatorRect.left = (int) left;
            indicatorRect.right = (int) right;
        }
        Logger.logInfo(() -> "CustomTabLayout mIndicatorRect.left:" + indicatorRect.left + "mIndicatorRect.right:" + indicatorRect.right);
    }

    /**
     * 切换当前选中的tab
     *
     * @param currentTab 目标tab的index
     */
    public void setCurrentTab(int currentTab) {
        if (currentTab == this.currentTab) {
            return;
        }
        // Saved before being overwritten so that updatePositions can measure where the bar starts.
        lastTab = this.currentTab;
        this.currentTab = currentTab;
        // The new text sizes and weights can move the titles, so positions are measured only after
        // the next layout.
        populateTabs();  // 更新 指定tab展现方式
        animationPending = true;
        try {
            ViewTreeObserver vto = tabContainer.getViewTreeObserver();
            if (vto.isAlive()) {
                // One-shot listener: it removes itself on its first call, so later layouts of the
                // container do not start the animation again.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver liveVto = tabContainer.getViewTreeObserver();
                        if (liveVto.isAlive()) {
                            liveVto.removeOnGlobalLayoutListener(this);
                        }
                        if (animationPending) {
                            animateIndicator();  // 指示位置动画
                            animationPending = false;
                        }
                        Logger.logInfo(() -> "CustomTabLayout addOnGlobalLayoutListener");
                    }
                });
            } else {
                // A dead observer would never deliver the layout callback, so the animation runs
                // at once with the current positions.
                animateIndicator();
            }
        } catch (java.lang.Exception e) {
            Logger.logInfo(() -> "CustomTabLayout addOnGlobalLayoutListener" + e.getMessage());
            // If registration fails for any reason, the animation runs immediately.
            animateIndicator();
        }
    }

    /**
     * 创建或更新tab标签
     */
    public void populateTabs() {

        // Children are created when the container is empty or the title count has changed.
        // Otherwise only the existing children are re-bound.
        this.tabCount = titleList.size();
        // 先判断当前父容器tab标签是创建或者更新操作
        int childcount = tabContainer.getChildCount();
        // Rebuilding detaches the old views together with their click listeners; addTab gives the
        // new views fresh ones.
        if (childcount != this.tabCount) {
            tabContainer.removeAllViews();
            childcount = 0;
        }
        // 父容器tab集合 没有子集合
        if (childcount == 0) {
            // 创建子集合
            for (int i = 0; i < this.tabCount; i++) {
                // Inflated without a parent; addTab supplies the layout params when it attaches
                // the view.
                currentTabView = View.inflate(context, R.layout.layout_tab_left, null);
                // The click listener reads this tag back as the tab's position.
                currentTabView.setTag(i);
                addTab(i, currentTabView);
            }
        } else {
            // 更新子集合
            for (int i = 0; i < childcount; i++) {
                currentTabView = tabContainer.getChildAt(i);
                bindTabView(i, currentTabView);
            }
        }
    }

    /**
     * 填充 tab
     *
     * @param position tab索引
     * @param v        对应 tab标签
     */
    public void bindTabView(int position, View v) {
        // The layout must contain both ids, or the calls below fail on a null view.
        titleView = v.findViewById(R.id.tv_tab_title);
        QMUIRoundButton mQMUIRoundButton = v.findViewById(R.id.rb_tv);
        titleView.setText(titleList.get(position));
        titleView.setWidth((int) tabWidth);

        // Only textStyle 0 varies weight by selection; the else branch resets the weight, so a
        // previously bold title turns normal.
        if (textStyle == 0) {
            if (position == getCurrentTab()) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (position == getCurrentTab()) {
            // setTextSize(float) takes scaled pixels, so the configured sizes are sp values.
            titleView.setTextSize(selectedTextSize);
            titleView.setTextColor(selectedTextColor);
            titleView.setAlpha(1.0F);
        } else {
            titleView.setTextColor(unselectedTextColor);
            titleView.setTextSize(unselectedTextSize);
            // Unselected titles are drawn at 60% opacity on top of their colour.
            titleView.setAlpha(.6f);
        }

        // 设置了角标数据且数量与tab一致时，"0"隐藏，其余显示对应文字
        if (redDotFlags != null && redDotFlags.length == tabCount) {
            // When the array is null or its length differs from tabCount, this block is skipped
            // and each badge keeps its current visibility and text.
            if ("0".equals(redDotFlags[position])) {
                // INVISIBLE rather than GONE keeps the badge's space reserved.
                mQMUIRoundButton.setVisibility(INVISIBLE);
            } else {
                mQMUIRoundButton.setText(redDotFlags[position]);
                mQMUIRoundButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 根据底部指示类型 配置底部
     *
     * @param adapter tab配置数据
     */
    public void applyTabConfig(TabData adapter) {
        // Runs first so the bar's colour, height, width and radius are set before any draw.
        indicatorStyle(adapter);  // 底部指示器样式
        //初始化
        resetDefaults();
        // From here on onDraw recomputes the rect only when indicatorDirty or needsRecalc is set,
        // so animation frames are not overwritten.
        this.pendingUpdate = true;

        //配置
        indicatorGravity = Gravity.BOTTOM;
        //分割线没有使用
        int mDividerColor = adapter.isShowDivider() ? Color.parseColor("#f5f6f7") : Color.parseColor("#ffffff");
        float mDividerWidth = dp2px(1);
        float mDividerPadding = dp2px(0);
        // Zero in the TabData means unset, so 16 sp is used; the colours below follow the same
        // zero-means-default rule.
        this.unselectedTextSize = adapter.getUnselectedTextSize() == 0 ? 16 : adapter.getUnselectedTextSize();
        this.selectedTextSize = adapter.getSelectedTextSize() == 0 ? 16 : adapter.getSelectedTextSize();
        this.selectedTextColor = adapter.getSelectedTextColor() == 0 ? Color.parseColor("#333333") : adapter.getSelectedTextColor(); // 选中颜色 可自定义
        this.unselectedTextColor = adapter.getUnselectedTextColor() == 0 ? Color.parseColor("#333333") : adapter.getUnselectedTextColor(); // 未选中颜色
        this.textStyle = adapter.getTextStyle();
        this.animDuration = 100;
        // 未配置宽度时按屏幕宽度均分，最多按4个计算
        if (adapter.getTabWidth() == 0) {
            // With a 1080-pixel screen, three titles give 360 each and six titles give 1080 / 4 =
            // 270 each.
            if (adapter.getTitles().size() > 4) {
                tabWidth = (float) DeviceInfo.getScreenWidth(context) / 4f;
            } else {
                tabWidth = (float) DeviceInfo.getScreenWidth(context) / (float) adapter.getTitles().size();
            }
        } else {
            // A configured width is in dp and is converted to pixels.
            tabWidth = dp2px(adapter.getTabWidth());
        }
    }

    /**
     * 指示器样式
     *
     * @param adapter tab配置数据
     */
    public void indicatorStyle(TabData adapter) {
        // Without an indicator config the bar is white, 2 dp high with 1 dp corners, and spans the
        // whole tab.
        if (adapter.getIndicator() == null) {
            indicatorColor = Color.parseColor("#ffffff");
            indicatorHeight = dp2px(2);
            indicatorWidth = -1;
            indicatorRadius = dp2px(1);
        } else {
            indicatorColor = adapter.getIndicator().getColor() == 0 ? Color.parseColor("#ffffff") : adapter.getIndicator().getColor();
            // Zero fields fall back to a 3 dp height, a width of -1 (the whole tab) and a 1 dp
            // radius.
            indicatorHeight = dp2px(adapter.getIndicator().getHeight() == 0 ? 3 : adapter.getIndicator().getHeight());
            indicatorWidth = adapter.getIndicator().getWidth() == 0 ? -1 : dp2px(adapter.getIndicator().getWidth());
            indicatorRadius = adapter.getIndicator().getRadius() == 0 ? dp2px(1) : dp2px(adapter.getIndicator().getRadius());
            adapter.getIndicator().getStyle();
        }
    }

    /**
     * 默认属性计算，结果未被使用
     */
    public void resetDefaults() {
        Color.parseColor("#ffffff");
        dp2px(1);
    }

    /**
     * dp 转为 px
     *
     * @param value dp值
     * @return px值
     */
    public int dp2px(float value) {
        // Rounds to the nearest pixel: at density 2.75, 1 dp gives 2.75 + 0.5 = 3.25, truncated to
        // 3.
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * Returns the field itself, so edits through it show up at the next populateTabs.
     */
    public List<String> getmTitleList() {
        return this.titleList;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The evaluator returns a new IndicatorPosition for each frame; both edges are truncated
        // to whole pixels.
        IndicatorPosition p = (IndicatorPosition) animation.getAnimatedValue();
        indicatorRect.left = (int) p.left;
        indicatorRect.right = (int) p.right;
        // Leads to onDraw, which paints the bar from indicatorRect.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.logInfo(() -> "CustomTabLayout onDraw");
        // Nothing is drawn in the layout editor or while no title has been counted, so the rect is
        // never computed without children.
        if (this.isInEditMode() || this.tabCount <= 0) {
            return;
        }
        final int height = getHeight();
        final int paddingLeft = getPaddingLeft();
        //确定指示当前位置
        int x0 = paddingLeft;
        // With pendingUpdate set, the rect is computed once or on request and is then left to the
        // animation; without it, the rect is recomputed from the current tab on every draw,
        // replacing any animated value.
        if (this.pendingUpdate) {
            if (this.indicatorDirty || this.needsRecalc) {
                this.indicatorDirty = false;
                this.needsRecalc = Boolean.valueOf(false);
                computeIndicatorRect();
            }
        } else {
            computeIndicatorRect();
        }

        // A height of zero or less draws no bar.
        if (this.indicatorHeight > 0f) {
            this.indicatorDrawable.setColor(this.indicatorColor);

            if (this.indicatorGravity == Gravity.BOTTOM) {
                // The bar fills the bottom indicatorHeight pixels, with the rect's edges shifted
                // right by the left padding.
                indicatorDrawable.setBounds(
                        (indicatorRect.left + x0),
                        height - (int) this.indicatorHeight,
                        (x0 + indicatorRect.right),
                        height);
            } else {
                indicatorDrawable.setBounds(
                        indicatorRect.left + x0,
                        0,
                        x0 + indicatorRect.right,
                        (int) this.indicatorHeight);
            }

            this.indicatorDrawable.setCornerRadius(indicatorRadius);
            this.indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.logInfo(() -> "CustomTabLayout onLayout");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.logInfo(() -> "CustomTabLayout onMeasure");
    }

    public void setIsShowRedCricle(String[] isShowRedCricle) {
        // Rebinds at once; populateTabs rebuilds the tabs if titleList's size no longer matches
        // the child count.
        this.redDotFlags = isShowRedCricle;
        populateTabs();
    }

    /**
     * 接收 tab相关配置 数据
     *
     * @param adapter 适配器
     */
    public void setTabData(TabData adapter) {
        // Any exception from the config or the binding is caught and printed, which can leave the
        // titles stored while styling or views are only partly updated.
        try {
            this.titleList = adapter.getTitles();
            this.applyTabConfig(adapter);
            this.populateTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setmTitleList(ArrayList<String> mTitleList) {
        // Only stores the list; nothing changes on screen until populateTabs or setTabData runs.
        this.titleList = mTitleList;
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public void animateIndicator() {
        updatePositions();  //更新位置
        // Matching start and end edges mean the bar would not move, so no animation starts and the
        // rect keeps its value.
        if (Math.abs(lastPosition.left - (float) currentPosition.left) < 0.000001f &&
                Math.abs(lastPosition.right - (float) currentPosition.right) < 0.000001f) {
            Logger.logInfo(() -> "CustomTabLayout calcOffset()  误差校准计算为0");
            return;
        }
        // A switch during a running animation cancels it, and the new run starts from the previous
        // tab's resting position, not from the frame already reached.
        if (animator.isRunning()) {
            animator.cancel();
        }
        // These are the same two objects that updatePositions just refilled, passed again so the
        // animator uses their new values.
        animator.setObjectValues(lastPosition, currentPosition);
        animator.setInterpolator(interpolator); // 加速插值器
        animator.setDuration(animDuration);
        animator.start();
    }

    public final void updatePositions() {
        // Both currentTab and lastTab must index existing children, or getChildAt returns null and
        // the lookups fail.
        View currentTab = tabContainer.getChildAt(this.currentTab);
        TextView currentTitleView = currentTab.findViewById(R.id.tv_tab_title);
        // Both edges are truncated to int. A negative width spans the whole tab, as in
        // computeIndicatorRect.
        currentPosition.left = (int) (currentTab.getLeft() + currentTitleView.getLeft() + currentTitleView.getWidth() / 2 - indicatorWidth / 2f);
        currentPosition.right = (int) (currentTab.getLeft() + currentTitleView.getLeft() + currentTitleView.getWidth() / 2 + indicatorWidth / 2f);
        if (indicatorWidth < 0) {
            currentPosition.left = currentTab.getLeft();
            currentPosition.right = currentTab.getRight();
        }
        View lastTab = tabContainer.getChildAt(this.lastTab);
        TextView lastTabTitleView = lastTab.findViewById(R.id.tv_tab_title);
        lastPosition.left = (int) (lastTab.getLeft() + lastTabTitleView.getLeft() + lastTabTitleView.getWidth() / 2 - indicatorWidth / 2f);
        lastPosition.right = (int) (lastTab.getLeft() + lastTabTitleView.getLeft() + lastTabTitleView.getWidth() / 2 + indicatorWidth / 2f);
        if (indicatorWidth < 0) {
            lastPosition.left = lastTab.getLeft();
            lastPosition.right = lastTab.getRight();
        }
        Logger.logInfo(() -> "CustomTabLayout mCurrentP.left:" + currentPosition.left + "mCurrentP.right:" + currentPosition.right);
        Logger.logInfo(() -> "CustomTabLayout mLastP.left:" + lastPosition.left + "mLastP.right:" + lastPosition.right);
    }

}
