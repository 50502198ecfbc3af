package app.core.ui.widget.tab.model;

/**
 * Indicator of a tab layout. Sizes are in dp; 0 means "use the layout's default".
 */
public class IndicatorConfig {
    private int color;
    private int height;
    private int width;
    private int radius;
    private int style;

    public void setIndicatorHeight(int height) {
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getRadius() {
        return radius;
    }

    public int getStyle() {
        return style;
    }
}
