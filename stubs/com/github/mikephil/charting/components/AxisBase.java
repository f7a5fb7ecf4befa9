// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    /** The label positions of the last draw, set by the chart. */
    public float[] mEntries = new float[0];
    public int mEntryCount;

    protected float mAxisMinimum, mAxisMaximum;
    protected boolean mCustomAxisMin, mCustomAxisMax;
    /** Room left above and below the data when the range is not set, as a share of it. */
    protected float mSpacePercent;

    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity;
    private boolean mDrawGridLines = true, mDrawAxisLine = true, mDrawLabels = true;
    private int mAxisLineColor = Color.GRAY;
    private ValueFormatter mAxisValueFormatter;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Sets the range from the data where the app set none. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) dataMin = dataMax = 0f;
        float range = dataMax - dataMin;
        if (range == 0f) {
            dataMax += 1f;
            dataMin -= 1f;
            range = 2f;
        }
        if (!mCustomAxisMin) mAxisMinimum = dataMin - range * mSpacePercent;
        if (!mCustomAxisMax) mAxisMaximum = dataMax + range * mSpacePercent;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels are spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    /**
     * Only the step is stored here. The library's setGranularity also turns granularity on, and
     * its default step is 1 rather than 0.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /**
     * A null formatter here becomes one that always writes "0.#". The library's default axis
     * formatter follows the decimals it works out from the label spacing.
     */
    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) mAxisValueFormatter = new ValueFormatter() {
        };
        return mAxisValueFormatter;
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntryCount ? "" : getValueFormatter().getFormattedValue(mEntries[index]);
    }

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
