/*
 * Draws line segments for a line chart so they can be stroked with a vertical gradient taken from
 * the data set's gradient colour. drawLinear chooses the target canvas and draws any fill first.
 * It then either draws each segment on its own when the data set has several colours, or batches
 * every segment into one drawLines call. In both branches, value coordinates are written into
 * mLineBuffer as x/y pairs, converted to pixels by the axis transformer, and then stroked with
 * mRenderPaint.
 */
package com.galvovia.smarthealth.health.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 自定义折线图显示
 */
public class LineChartCoustomRenderer extends LineChartRenderer {

    /**
     * Scratch buffer of value-space x/y pairs, reused across calls and replaced by drawLinear when
     * it is too small; the initial 4 floats hold one plain segment.
     */
    private float[] mLineBuffer = new float[4];

    public LineChartCoustomRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {

        int entryCount = dataSet.getEntryCount();

        final boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
        // A stepped pair draws two segments, horizontal then vertical, so it needs 4 points; a
        // plain pair draws one segment with 2 points.
        final int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // Every y value is scaled by the animation phase, so at phase 0.5 a value of 80 is placed
        // at 40.
        float phaseY = mAnimator.getPhaseY();

        mRenderPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = null;

        // if the data-set is dashed, draw on bitmap-canvas
        if (dataSet.isDashedLineEnabled()) {
            canvas = mBitmapCanvas;
        } else {
            canvas = c;
        }

        // Fills mXBounds with the first, last and count of visible entry indices that both loops
        // below walk.
        mXBounds.set(mChart, dataSet);

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled() && entryCount > 0) {
            // The fill goes on the incoming canvas before any line, so the lines end up on top of
            // it.
            drawLinearFill(c, dataSet, trans, mXBounds);
        }

        // more than 1 color
        if (dataSet.getColors().size() > 1) {

            // Each segment needs pointsPerEntryPair*2 floats, which is 4 for plain and 8 for
            // stepped; the initial 4-float buffer passes this check and is replaced by 8 floats,
            // or 16 when stepped.
            if (mLineBuffer.length <= pointsPerEntryPair * 2)
                mLineBuffer = new float[pointsPerEntryPair * 2 * 2];

            for (int j = mXBounds.min; j < mXBounds.range + mXBounds.min; j++) {

                Entry e = dataSet.getEntryForIndex(j);

                if (e == null) continue;

                mLineBuffer[0] = e.getX();
                mLineBuffer[1] = e.getY() * phaseY;

                // At the last visible index there is no next entry, so the end point copies the
                // start and the segment is skipped below as zero length.
                if (j < mXBounds.max) {

                    e = dataSet.getEntryForIndex(j + 1);

                    if (e == null) break;

                   if (isDrawSteppedEnabled) {
                        // Entries (1,10) and (2,20) give 1,10, 2,10, 2,10, 2,20: a horizontal line
                        // at the old height followed by a vertical line to the new value.
                        mLineBuffer[2] = e.getX();
                        mLineBuffer[3] = mLineBuffer[1];
                        mLineBuffer[4] = mLineBuffer[2];
                        mLineBuffer[5] = mLineBuffer[3];
                        mLineBuffer[6] = e.getX();
                        mLineBuffer[7] = e.getY() * phaseY;
                    } else {
                        mLineBuffer[2] = e.getX();
                        mLineBuffer[3] = e.getY() * phaseY;
                    }

                } else {
                    mLineBuffer[2] = mLineBuffer[0];
                    mLineBuffer[3] = mLineBuffer[1];
                }

                trans.pointValuesToPixel(mLineBuffer);

                float startX = mLineBuffer[0];
                float startY = mLineBuffer[1];
                // The end point is the last pair written, which is floats 2 and 3 when plain and
                // floats 6 and 7 when stepped.
                float endX = mLineBuffer[pointsPerEntryPair * 2 - 2];
                float endY = mLineBuffer[pointsPerEntryPair * 2 - 1];

                // A segment whose end equals its start would draw nothing, so it is skipped.
                if (startX == endX && startY == endY) {
                    continue;
                }

                // Breaking here stops every remaining segment of this data set, not just the
                // current one.
                if (!mViewPortHandler.isInBoundsRight(startX))
                    break;

                // make sure the lines don't do shade outside of the view drawArea
                if (!mViewPortHandler.isInBoundsLeft(endX) || !mViewPortHandler.isInBoundsTop(Math.max(startY, endY)) || !mViewPortHandler.isInBoundsBottom(Math.min(startY, endY)))
                    continue;

                // The gradient is vertical, from y = 0 to the chart's pixel height. A segment's
                // colour follows its screen height, not its data value. CLAMP keeps the end
                // colours beyond that span. Without a gradient the segment takes its own colour.
                mRenderPaint.setColor(dataSet.getColor(j));
                // The shader is cleared first so that a gradient set by earlier drawing does not
                // stay on the shared paint when this data set has none.
                mRenderPaint.setShader(null);
                if (dataSet.getGradientColor() != null) {
                    GradientColor gradientColor = dataSet.getGradientColor();
                    mRenderPaint.setShader(new LinearGradient(0, 0, 0, mChart.getHeight(), gradientColor.getStartColor(), gradientColor.getEndColor(), Shader.TileMode.CLAMP));
                }

                // Only the first pointsPerEntryPair*2 floats are drawn: one line when plain, two
                // when stepped.
                canvas.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint);
            }

        } else { // only one color per dataset

            // All segments go into one buffer, so it is sized from the entry count; when it is too
            // small, the new array is twice the size checked for.
            if (mLineBuffer.length < Math.max(entryCount * pointsPerEntryPair, pointsPerEntryPair) * 2)
                mLineBuffer = new float[Math.max(entryCount * pointsPerEntryPair, pointsPerEntryPair) * 4];

            Entry e1 = dataSet.getEntryForIndex(mXBounds.min);
            Entry e2 = null;
            if (e1 != null) {
                int j = mXBounds.min;
                int count = 0;

                // The bound is inclusive and each segment runs from entry j-1 to j; with min 0 and
                // range 2 the segments are 0→0, 0→1 and 1→2, the first of zero length.
                for (j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j ++) {

                    e1 = dataSet.getEntryForIndex(j == 0 ? 0 : (j - 1));
                    e2 = dataSet.getEntryForIndex(j);

                    if (e1 == null || e2 == null)
                        continue;

					// Each iteration appends 4 floats when plain, or 8 when stepped, with both
					// step corners at (e2.x, e1.y).
					mLineBuffer[count ++] = (e1.getX());
					mLineBuffer[count ++] = (e1.getY() * phaseY);

					if (isDrawSteppedEnabled) {
						mLineBuffer[count ++] = (e2.getX());
						mLineBuffer[count ++] = (e1.getY() * phaseY);

						mLineBuffer[count ++] = (e2.getX());
						mLineBuffer[count ++] = (e1.getY() * phaseY);
					}

					mLineBuffer[count ++] = (e2.getX());
					mLineBuffer[count ++] = (e2.getY() * phaseY);
                }

                if (count > 0) {

                    // The whole buffer is converted to pixels, including trailing values left over
                    // from earlier calls.
                    trans.pointValuesToPixel(mLineBuffer);

                    // Counts the floats to draw as iterations × points × 2; with range 2 and plain
                    // lines this is 3 × 2 × 2 = 12 floats, which is three segments.
                    final int size = Math.max((mXBounds.range + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;

                    mRenderPaint.setColor(dataSet.getColor());
                    mRenderPaint.setShader(null);
                    if (dataSet.getGradientColor() != null) {
                        GradientColor gradientColor = dataSet.getGradientColor();
                        mRenderPaint.setShader(new LinearGradient(0, 0, 0, mChart.getHeight(), gradientColor.getStartColor(), gradientColor.getEndColor(), Shader.TileMode.CLAMP));
                    }
                    // One call draws every segment with the same colour or gradient.
                    canvas.drawLines(mLineBuffer, 0, size, mRenderPaint);
                }
            }
        }

        // Clears any path effect left on the shared paint so it does not reach later drawing.
        mRenderPaint.setPathEffect(null);
    }

}
