package app.core.ui.widget.tab.model;

/**
 * Indicator of a tab layout. Sizes are in dp; 0 means "use the layout's default".
 */
public class IndicatorConfig {
    /** A light veil: a tall (block) indicator behind the selected title leaves the title readable. */
    private int color = 0x40FFFFFF;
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
