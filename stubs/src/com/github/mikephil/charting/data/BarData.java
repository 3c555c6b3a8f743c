/*
 * A small stand-in of MPAndroidChart (v2.2 API), written for this project: the library is not
 * available here. It has only what the app calls, plus what the chart needs to draw.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * What a BarChart shows: the x labels and one or more series of bars.
 */
public class BarData {

    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;

    public BarData(List<String> xVals, IBarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSets = new ArrayList<>();
        dataSets.add(dataSet);
    }

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}
