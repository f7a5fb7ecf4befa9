// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CandleStickChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected CandleDataProvider mChart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        for (ICandleDataSet set : mChart.getCandleData().getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    /** A shadow line from low to high, then the body, or open and close ticks without the bar. */
    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float space = dataSet.getBarSpace();
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            CandleEntry e = dataSet.getEntryForIndex(j);
            float x = e.getX(), open = e.getOpen() * phaseY, close = e.getClose() * phaseY;
            int color = open > close ? dataSet.getDecreasingColor() : open < close ? dataSet.getIncreasingColor() : dataSet.getNeutralColor();
            if (color == ColorTemplate.COLOR_NONE) color = dataSet.getColor(j);
            // Here one line runs from high to low across the body. With the bar shown, the library
            // stops the shadow at the body's edges.
            float[] shadow = {x, e.getHigh() * phaseY, x, e.getLow() * phaseY};
            trans.pointValuesToPixel(shadow);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            // With no shadow colour set, the shadow takes the candle colour here. The library uses
            // the set's colour for the entry unless shadows are set to match candles.
            mRenderPaint.setColor(dataSet.getShadowColor() == ColorTemplate.COLOR_NONE ? color : dataSet.getShadowColor());
            c.drawLines(shadow, mRenderPaint);
            mRenderPaint.setColor(color);
            if (dataSet.getShowCandleBar()) {
                RectF body = new RectF(x - 0.5f + space, open, x + 0.5f - space, close);
                trans.rectValueToPixel(body);
                mRenderPaint.setStyle(open > close ? dataSet.getDecreasingPaintStyle() : open < close ? dataSet.getIncreasingPaintStyle() : Paint.Style.STROKE);
                c.drawRect(body, mRenderPaint);
            } else {
                float[] ticks = {x - 0.5f + space, open, x, open, x + 0.5f - space, close, x, close};
                trans.pointValuesToPixel(ticks);
                c.drawLines(ticks, mRenderPaint);
            }
        }
    }
}
