/*
 * A plain holder that a tab layout reads: callers fill it through the setters, and the layout
 * reads titles, the selected index, text sizes, colours and the indicator through the getters.
 * Nothing is validated or copied. Every field keeps its Java default until set, so a new instance
 * has no titles, index 0, no indicator and 0 for each size and colour.
 */
package app.core.ui.widget.tab.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tab layout shows: one title per tab, the selected tab, text sizes and colours, and the
 * indicator. A size, colour or width of 0 means "use the layout's default".
 */
public class TabData {
    /**
     * Starts as an empty list, so getTitles returns null only after setTitles(null).
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Null until setIndicator is called.
     */
    private IndicatorConfig indicator;
    private int selectedIndex;
    private int underlineHeight;
    private int underlineGravity;
    private float selectedTextSize;
    private float unselectedTextSize;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int textStyle;
    private float tabWidth;
    private int iconWidth;
    private int iconGravity;
    private boolean tabSpaceEqual;
    private boolean showDivider;

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        // Keeps the caller's list itself, so later changes to that list show up in the tabs.
        this.titles = titles;
    }

    /** The tabs, one title each. */
    public List<String> getTabs() {
        // Returns the same list object as getTitles, so a change through either one is seen by
        // both.
        return titles;
    }

    public IndicatorConfig getIndicator() {
        return indicator;
    }

    public void setIndicator(IndicatorConfig indicator) {
        this.indicator = indicator;
    }

    public int getSelectedIndex() {
        // An index into titles; the default 0 is the first tab.
        return selectedIndex;
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    public void setUnderlineGravity(int underlineGravity) {
        this.underlineGravity = underlineGravity;
    }

    /** One size for selected and unselected titles, in sp. */
    public void setTextSize(float textSize) {
        // Both fields take the same value; e.g. setTextSize(14) makes selected and unselected
        // titles 14 sp.
        this.selectedTextSize = textSize;
        this.unselectedTextSize = textSize;
    }

    public float getSelectedTextSize() {
        return selectedTextSize;
    }

    public float getUnselectedTextSize() {
        return unselectedTextSize;
    }

    public void setTextSelectedColor(int color) {
        this.selectedTextColor = color;
    }

    public void setTextUnselectedColor(int color) {
        this.unselectedTextColor = color;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getUnselectedTextColor() {
        return unselectedTextColor;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public float getTabWidth() {
        return tabWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
