/*
 * A small stand-in of MPAndroidChart (v2.2 API), written for this project: the library is not
 * available here. It has only what the app calls, plus what the chart needs to draw.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A labelled series of bars, as the chart reads it.
 */
public interface IBarDataSet {

    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at this entry index; the colours repeat when there are fewer. */
    int getColor(int index);
}
