// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        for (int i = 0; i < mChart.getBarData().getDataSetCount(); i++) {
            drawDataSet(c, mChart.getBarData().getDataSetByIndex(i), i);
        }
    }

    /** Plain rectangles; a stacked entry gets one per value, coloured by its place in the stack. */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float half = mChart.getBarData().getBarWidth() / 2f;
        GradientColor gradient = dataSet.getGradientColor();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            float[] vals = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
            float base = 0f;
            for (int k = 0; k < vals.length; k++) {
                // Every value stacks on the running sum, so a negative value draws back over those
                // below it. The library stacks positive values up from zero and negative ones down
                // from zero.
                mBarRect.set(e.getX() - half, (base + vals[k]) * mAnimator.getPhaseY(), e.getX() + half, base * mAnimator.getPhaseY());
                base += vals[k];
                trans.rectValueToPixel(mBarRect);
                if (gradient != null) {
                    mRenderPaint.setShader(new LinearGradient(0, mBarRect.top, 0, mBarRect.bottom,
                            gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.CLAMP));
                } else {
                    mRenderPaint.setShader(null);
                    mRenderPaint.setColor(dataSet.getColor(e.isStacked() ? k : j));
                }
                c.drawRect(mBarRect, mRenderPaint);
            }
        }
        mRenderPaint.setShader(null);
    }

    /** Each entry's value through the set's formatter, above its bar. */
    @Override
    public void drawValues(Canvas c) {
        float[] pt = new float[2];
        for (IBarDataSet set : mChart.getBarData().getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                pt[0] = e.getX();
                pt[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(pt);
                // The text always goes 4 dp above the point, and a stacked entry shows only its
                // total. The library puts negative values under the bar and writes each stack
                // value.
                c.drawText(set.getValueFormatter().getFormattedValue(e.getY()), pt[0], pt[1] - Utils.convertDpToPixel(4f), mValuePaint);
            }
        }
    }
}
