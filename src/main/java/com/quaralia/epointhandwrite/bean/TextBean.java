package com.quaralia.epointhandwrite.bean;

/** Where and in which colour a whiteboard character goes: the colour, and the width and height of one cell. */
public class TextBean {

    private final int color;
    private final float hPosition;
    private final float vPosition;

    public TextBean(int color, float hPosition, float vPosition) {
        this.color = color;
        this.hPosition = hPosition;
        this.vPosition = vPosition;
    }

    public int getColor() {
        return color;
    }

    public float gethPosition() {
        return hPosition;
    }

    public float getvPosition() {
        return vPosition;
    }
}
