/*
 * Replaces the chart library's bar drawing for one data set. Each entry becomes a rectangle from
 * the baseline to its animated value, is converted to pixels, is skipped or ends the loop when off
 * screen, and is filled with a rounded rectangle. The paint is shared with the rest of the
 * renderer, so its shader is reset at the end.
 */
package com.galvovia.smarthealth.health.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 圆角柱状图: each bar is drawn with rounded ends, filled with the data set's gradient when it has
 * one (start colour at the top, as in LineChartCoustomRenderer), else with its colour. A stacked
 * entry is drawn as one bar of its total; the callers keep stacked charts on the default renderer.
 */
public class BarConnerChartRenserer extends BarChartRenderer {

    public BarConnerChartRenserer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // The bar width is in x-axis units, so each bar spans x - w/2 to x + w/2 around its entry.
        float halfWidth = mChart.getBarData().getBarWidth() / 2f;
        float phaseY = mAnimator.getPhaseY();
        GradientColor gradientColor = dataSet.getGradientColor();
        mRenderPaint.setStyle(Paint.Style.FILL);

        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            // The top is scaled by the animation phase so bars grow from 0. For example, y = 8 at
            // phase 0.5 gives a top at 4.
            mBarRect.set(e.getX() - halfWidth, e.getY() * phaseY, e.getX() + halfWidth, 0f);
            trans.rectValueToPixel(mBarRect);

            // A bar whose right edge is left of the viewport is skipped.
            if (!mViewPortHandler.isInBoundsLeft(mBarRect.right))
                continue;
            // Entries are in x order, so no later bar can be visible.
            if (!mViewPortHandler.isInBoundsRight(mBarRect.left))
                break;

            if (gradientColor != null) {
                // The gradient runs from the top to the bottom of this bar, so every bar shows the
                // full colour range whatever its height.
                mRenderPaint.setShader(new LinearGradient(0, mBarRect.top, 0, mBarRect.bottom,
                        gradientColor.getStartColor(), gradientColor.getEndColor(), Shader.TileMode.CLAMP));
            } else {
                mRenderPaint.setShader(null);
                // Clearing the shader makes the plain colour take effect in place of any earlier
                // gradient.
                mRenderPaint.setColor(dataSet.getColor(j));
            }
            // A radius of half the width makes fully rounded ends once the bar is at least as tall
            // as it is wide.
            float radius = mBarRect.width() / 2f;
            c.drawRoundRect(mBarRect, radius, radius, mRenderPaint);
        }
        // Resets the shader so that later drawing with the shared paint does not pick up the last
        // gradient.
        mRenderPaint.setShader(null);
    }
}
