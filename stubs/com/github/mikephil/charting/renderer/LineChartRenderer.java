// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected LineDataProvider mChart;
    /** Where dashed sets go; the stand-in points it at the chart's own canvas. */
    protected Canvas mBitmapCanvas;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        mBitmapCanvas = c;
        // Draws straight onto c and skips only empty sets, whereas MPAndroidChart draws into a
        // bitmap and also skips sets that are not visible.
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setShader(null);
        // Every set is drawn as straight segments here, with no dash effect, whereas
        // MPAndroidChart picks stepped, cubic or horizontal bezier drawing by the set's mode.
        drawLinear(c, dataSet);
    }

    /** A plain polyline through the entries. */
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        Path path = new Path();
        float[] pt = new float[2];
        for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            pt[0] = e.getX();
            pt[1] = e.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            if (j == mXBounds.min) path.moveTo(pt[0], pt[1]);
            else path.lineTo(pt[0], pt[1]);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(path, mRenderPaint);
    }

    /** No set of the stand-in is filled (isDrawFilledEnabled is false), so there is nothing to fill. */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
    }
}
