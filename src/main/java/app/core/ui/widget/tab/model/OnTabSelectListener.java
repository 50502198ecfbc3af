package app.core.ui.widget.tab.model;

/**
 * Called by a tab layout when the user picks a tab other than the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);
}
