package app.widget.theme.bean;

/** Spacing of the navigation bar, in pixels. */
public class NbMarginBean {
    public int leftMargin;
    public int backTextMargin;
    public int iconWidth;
    public int iconHeight;
    public int rightMargin;
    public int buttonPadding;
    public int buttonMinWidth;
    public int titleMargin;
    public int buttonSpacing;
}
