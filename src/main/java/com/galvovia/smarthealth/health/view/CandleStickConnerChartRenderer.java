/*
 * Redraws each candle entry in two steps. First the high-low line is drawn as a stroke, then the
 * open-close body is drawn as a rounded rectangle over it. Both use the shared render paint and
 * reusable buffers, are scaled by the animation phase and are converted to pixels before the
 * bounds check. Off-screen candles are skipped on the left and end the loop on the right.
 */
package com.galvovia.smarthealth.health.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 圆角蜡烛图: the shadow line from low to high, and the body from open to close as a bar with
 * rounded ends. The body is drawn even when the data set turns showCandleBar off, so the sleep-law
 * chart shows a bar from sleep start to sleep end over the line from bed entry to leaving bed.
 */
public class CandleStickConnerChartRenderer extends CandleStickChartRenderer {

    private final float[] mShadowBuffer = new float[4];
    private final RectF mBodyRect = new RectF();

    public CandleStickConnerChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        // The body spans x - 0.5 + space to x + 0.5 - space. For example, a space of 0.1 gives a
        // body 0.8 x-units wide.
        float barSpace = dataSet.getBarSpace();
        // The stroke width also applies to the body when its paint style is STROKE.
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            CandleEntry e = dataSet.getEntryForIndex(j);
            float open = e.getOpen() * phaseY;
            float close = e.getClose() * phaseY;

            // Holds one line segment as x, high, x, low. drawLines reads these four values as a
            // single line.
            mShadowBuffer[0] = e.getX();
            mShadowBuffer[1] = e.getHigh() * phaseY;
            mShadowBuffer[2] = e.getX();
            mShadowBuffer[3] = e.getLow() * phaseY;
            trans.pointValuesToPixel(mShadowBuffer);

            // The larger of open and close is the top, so the rectangle stays ordered whichever
            // way the candle runs.
            mBodyRect.set(e.getX() - 0.5f + barSpace, Math.max(open, close), e.getX() + 0.5f - barSpace, Math.min(open, close));
            trans.rectValueToPixel(mBodyRect);

            if (!mViewPortHandler.isInBoundsLeft(mBodyRect.right))
                continue;
            if (!mViewPortHandler.isInBoundsRight(mBodyRect.left))
                break;

            // open above close is a decreasing candle, open below close an increasing one
            int color;
            Paint.Style style;
            if (open > close) {
                color = dataSet.getDecreasingColor();
                style = dataSet.getDecreasingPaintStyle();
            } else if (open < close) {
                color = dataSet.getIncreasingColor();
                style = dataSet.getIncreasingPaintStyle();
            } else {
                color = dataSet.getNeutralColor();
                style = Paint.Style.FILL;
            }
            // A colour of COLOR_NONE falls back to the data set's colour for this entry.
            if (color == ColorTemplate.COLOR_NONE)
                color = dataSet.getColor(j);

            mRenderPaint.setStyle(Paint.Style.STROKE);
            // The shadow colour falls back to the candle's colour when it is unset.
            mRenderPaint.setColor(dataSet.getShadowColor() == ColorTemplate.COLOR_NONE ? color : dataSet.getShadowColor());
            // The line is drawn before the body, so the body covers it between open and close.
            c.drawLines(mShadowBuffer, mRenderPaint);

            mRenderPaint.setStyle(style);
            mRenderPaint.setColor(color);
            // A radius of half the body width rounds both ends of the bar.
            float radius = mBodyRect.width() / 2f;
            c.drawRoundRect(mBodyRect, radius, radius, mRenderPaint);
        }
    }
}
