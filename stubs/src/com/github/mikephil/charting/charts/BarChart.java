/*
 * A small stand-in of MPAndroidChart (v2.2 API), written for this project: the library is not
 * available here. It has only what the app calls, plus what the chart needs to draw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A bar chart view. After setData and invalidate it draws, at each x index, one bar per data set
 * side by side, with its value above it and the x label below, and under all a legend (colour box
 * and data set label). Bars start at zero; the tallest value reaches the top.
 */
public class BarChart extends View {

    private BarData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float textSize = 12 * dp;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        if (data == null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        List<String> xVals = data.getXVals();
        List<IBarDataSet> sets = data.getDataSets();
        int groups = xVals.size();
        float max = 0;
        for (IBarDataSet set : sets) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                groups = Math.max(groups, e.getXIndex() + 1);
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= 0) {
            max = 1;
        }

        float left = getPaddingLeft() + 8 * dp;
        float right = getWidth() - getPaddingRight() - 8 * dp;
        float top = getPaddingTop() + textSize * 1.5f;
        float legendY = getHeight() - getPaddingBottom() - textSize * 0.5f;
        float bottom = legendY - textSize * 2.5f;

        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);

        if (groups > 0 && !sets.isEmpty()) {
            float groupWidth = (right - left) / groups;
            float barWidth = groupWidth * 0.8f / sets.size();
            for (int s = 0; s < sets.size(); s++) {
                IBarDataSet set = sets.get(s);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    BarEntry e = set.getEntryForIndex(j);
                    float x = left + e.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                    float barTop = bottom - (bottom - top) * Math.max(e.getVal(), 0) / max;
                    paint.setColor(set.getColor(j));
                    canvas.drawRect(x, barTop, x + barWidth, bottom, paint);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(format(e.getVal()), x + barWidth / 2, barTop - 3 * dp, paint);
                }
            }
            paint.setColor(Color.DKGRAY);
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(String.valueOf(xVals.get(i)), left + groupWidth * (i + 0.5f), bottom + textSize * 1.2f, paint);
            }
        }

        paint.setTextAlign(Paint.Align.LEFT);
        float x = left;
        for (IBarDataSet set : sets) {
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, legendY - textSize * 0.8f, x + textSize * 0.8f, legendY, paint);
            x += textSize;
            paint.setColor(Color.DKGRAY);
            String label = String.valueOf(set.getLabel());
            canvas.drawText(label, x, legendY, paint);
            x += paint.measureText(label) + textSize;
        }
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
