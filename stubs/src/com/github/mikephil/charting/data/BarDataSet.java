/*
 * A small stand-in of MPAndroidChart (v2.2 API), written for this project: the library is not
 * available here. It has only what the app calls, plus what the chart needs to draw.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A series of bars with a label (shown in the legend) and its colours.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Every bar of the series gets this colour. */
    public void setColor(int color) {
        colors = new int[]{color};
    }

    /** The bars take these colours in turn. */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
