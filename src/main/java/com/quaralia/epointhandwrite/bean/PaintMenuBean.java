/*
 * Holds the mutable state of one bottom-menu entry. The adapter changes its label, its displayed
 * drawable and its clickable flag in place, and the next getView call shows those changes. The
 * constructor takes its arguments in the order selected, img, img1, text, displayed drawable,
 * clickable.
 */
package com.quaralia.epointhandwrite.bean;

public class PaintMenuBean {
    public boolean isSelected;
    public int img;
    public int img1;
    public String text;
    /**
     * The resource id actually drawn by the adapter. The adapter swaps it between two selectors
     * when the swipe entry's mode changes.
     */
    public int drawableP;
    public boolean canClick;

    public PaintMenuBean(boolean isSelected, int img, int img1, String text, int drawableP, boolean canClick) {
        this.isSelected = isSelected;
        this.img = img;
        this.img1 = img1;
        this.text = text;
        this.drawableP = drawableP;
        this.canClick = canClick;
    }

    public int getDrawableP() {
        return drawableP;
    }

    public int getImg() {
        return img;
    }

    public int getImg1() {
        return img1;
    }

    public String getText() {
        return text;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setDrawableP(int drawableP) {
        this.drawableP = drawableP;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setImg1(int img1) {
        this.img1 = img1;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }
}
