/*
 * A small stand-in of MPAndroidChart (v2.2 API), written for this project: the library is not
 * available here. It has only what the app calls, plus what the chart needs to draw.
 */
package com.github.mikephil.charting.data;

/**
 * One bar: its value and the x index (the label position) it stands at.
 */
public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
