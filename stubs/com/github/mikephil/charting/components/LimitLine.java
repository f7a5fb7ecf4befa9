// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

/** A line across the chart at a value; the stand-in does not draw its label. */
public class LimitLine extends ComponentBase {

    private final float mLimit;
    private int mLineColor = Color.rgb(237, 91, 91);
    private float mLineWidth = Utils.convertDpToPixel(2f);
    private DashPathEffect mDashPathEffect;

    /**
     * The label is dropped here; the library keeps it.
     */
    public LimitLine(float limit, String label) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // There is no clamp here; the library keeps the width within 0.2 to 12 dp.
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }
}
