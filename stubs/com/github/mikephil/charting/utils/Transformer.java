// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps values to pixels: the axis ranges onto the content area, y growing upwards. */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mYMin, mScaleX = 1f, mScaleY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mYMin = yChartMin;
        // A zero delta is divided as 1 here, whereas MPAndroidChart turns an infinite scale into
        // 0.
        mScaleX = mViewPortHandler.contentWidth() / (deltaX == 0 ? 1f : deltaX);
        mScaleY = mViewPortHandler.contentHeight() / (deltaY == 0 ? 1f : deltaY);
    }

    /** Transforms x/y pairs in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // Maps straight onto the content area, whereas MPAndroidChart also applies the
            // viewport's zoom and pan matrix.
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXMin) * mScaleX;
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYMin) * mScaleY;
        }
    }

    public void rectValueToPixel(RectF r) {
        float[] pts = {r.left, r.top, r.right, r.bottom};
        pointValuesToPixel(pts);
        r.set(pts[0], pts[1], pts[2], pts[3]);
        r.sort();
    }
}
