// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart with an x axis and two y axes. Each draw fits the axes to the data, lays out the content
 * area, lets the renderer draw the data inside it, then draws the axes, labels and limit lines.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {

    protected YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAxisPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public Transformer getTransformer(AxisDependency which) {
        return which == AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    // The stand-in has no touch, zoom, grid background or borders; these keep them off.
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    /** Room on the x axis beyond the first and last entry, in x units (half a bar or candle). */
    float getXPadding() {
        return 0f;
    }

    /** The axes' ranges follow the data as soon as it is given, as the library's do. */
    @Override
    public void setData(T data) {
        super.setData(data);
        if (data != null) {
            calcMinMax();
        }
    }

    private void calcMinMax() {
        float pad = getXPadding();
        mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            super.onDraw(canvas);
            return;
        }
        calcMinMax();
        String[] xLabels = labels(mXAxis), leftLabels = labels(mAxisLeft), rightLabels = labels(mAxisRight);

        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float minOffset = Utils.convertDpToPixel(10f);
        float xLabelHeight = xLabels.length > 0 ? mAxisPaint.getTextSize() + mXAxis.getYOffset() * 2 : 0f;
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(
                mExtraLeftOffset + Math.max(minOffset, widest(leftLabels) + mAxisLeft.getXOffset() * 2),
                mExtraTopOffset + Math.max(minOffset, xOnTop ? xLabelHeight : 0f),
                mExtraRightOffset + Math.max(minOffset, widest(rightLabels) + mAxisRight.getXOffset() * 2),
                mExtraBottomOffset + Math.max(minOffset, xOnTop ? 0f : xLabelHeight));
        float xRange = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), xRange,
                mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMinimum());
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), xRange,
                mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum(), mAxisRight.getAxisMinimum());

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        canvas.restoreToCount(clip);

        drawXAxis(canvas, xLabels, xOnTop);
        drawYAxis(canvas, mAxisLeft, leftLabels, mLeftAxisTransformer, true);
        drawYAxis(canvas, mAxisRight, rightLabels, mRightAxisTransformer, false);
        mRenderer.drawValues(canvas);
    }

    /** Computes the axis's label positions and, when it shows labels, their texts. */
    private static String[] labels(AxisBase axis) {
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        int count = axis.getLabelCount();
        float[] entries;
        if (axis.isForceLabelsEnabled()) {
            entries = new float[count];
            for (int i = 0; i < count; i++) entries[i] = min + (max - min) / (count - 1) * i;
        } else {
            double interval = Math.max((max - min) / count, axis.getGranularity());
            if (!(interval > 0) || Double.isInfinite(interval)) {
                entries = new float[]{min};
            } else {
                double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
                interval = Math.ceil(interval / magnitude) * magnitude;
                double first = Math.ceil(min / interval) * interval;
                entries = new float[Math.max(0, (int) Math.floor((max - first) / interval + 1e-6) + 1)];
                for (int i = 0; i < entries.length; i++) entries[i] = (float) (first + interval * i);
            }
        }
        axis.mEntries = entries;
        axis.mEntryCount = entries.length;
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return new String[0];
        String[] labels = new String[entries.length];
        for (int i = 0; i < labels.length; i++) labels[i] = axis.getFormattedLabel(i);
        return labels;
    }

    private float widest(String[] labels) {
        float widest = 0f;
        for (String label : labels) widest = Math.max(widest, mAxisPaint.measureText(label));
        return widest;
    }

    private void drawXAxis(Canvas c, String[] labels, boolean onTop) {
        if (!mXAxis.isEnabled()) return;
        float y = onTop ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        mAxisPaint.setTextAlign(Paint.Align.CENTER);
        float[] pt = new float[2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pt[0] = mXAxis.mEntries[i];
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (mXAxis.isDrawGridLinesEnabled()) {
                // Grid lines are always light gray in this stub, whatever grid color the app sets,
                // while the library draws them in the axis's grid color.
                mAxisPaint.setColor(Color.LTGRAY);
                c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mAxisPaint);
            }
            if (i < labels.length) {
                mAxisPaint.setColor(mXAxis.getTextColor());
                c.drawText(labels[i], pt[0], onTop ? y - mXAxis.getYOffset() : y + mXAxis.getYOffset() + mAxisPaint.getTextSize(), mAxisPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisPaint);
        }
    }

    private void drawYAxis(Canvas c, YAxis axis, String[] labels, Transformer trans, boolean left) {
        if (!axis.isEnabled()) return;
        float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        mAxisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float[] pt = new float[2];
        for (int i = 0; i < axis.mEntryCount; i++) {
            pt[1] = axis.mEntries[i];
            trans.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled()) {
                // As on the x axis, the grid color here is fixed rather than taken from the axis.
                mAxisPaint.setColor(Color.LTGRAY);
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mAxisPaint);
            }
            if (i < labels.length) {
                mAxisPaint.setColor(axis.getTextColor());
                c.drawText(labels[i], left ? x - axis.getXOffset() : x + axis.getXOffset(), pt[1] + mAxisPaint.getTextSize() / 3f, mAxisPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(axis.getAxisLineColor());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisPaint);
        }
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        for (LimitLine l : axis.getLimitLines()) {
            pt[1] = l.getLimit();
            trans.pointValuesToPixel(pt);
            linePaint.setColor(l.getLineColor());
            linePaint.setStrokeWidth(l.getLineWidth());
            linePaint.setPathEffect(l.getDashPathEffect());
            // Only the line is drawn here, while the library also draws each limit line's label.
            c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], linePaint);
        }
    }
}
