/*
 * Keeps the last 100 samples in a ring buffer. showLine writes at mNext and advances it. onDraw
 * reads from mNext onwards, so the oldest sample is drawn at the left edge and the newest at the
 * right. Both hold the lock on mSamples, so a draw never sees half of an update.
 */
package com.galvovia.smarthealth.monitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scrolling wave: each showLine adds one sample on the right and the older samples move left.
 * A sample of +maxValue reaches the top, -maxValue the bottom. showLine may be called from any
 * thread.
 */
public class WaveView extends View {

    private static final int SAMPLE_COUNT = 100;

    /**
     * Starts at all zeros, so the line is flat at the middle until samples arrive.
     */
    private final float[] mSamples = new float[SAMPLE_COUNT];
    private int mNext;
    private float mMaxValue = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.parseColor("#1890FF"));
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setWaveLineColor(String color) {
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void showLine(float value) {
        synchronized (mSamples) {
            mSamples[mNext] = value;
            // After 100 samples mNext wraps back to 0 and the oldest sample is overwritten.
            mNext = (mNext + 1) % SAMPLE_COUNT;
        }
        // postInvalidate rather than invalidate, because the caller may not be on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 99 gaps across the width put the first sample at x 0 and the last at the right edge.
        float step = getWidth() / (float) (SAMPLE_COUNT - 1);
        float middle = getHeight() / 2f;
        mPath.reset();
        synchronized (mSamples) {
            for (int i = 0; i < SAMPLE_COUNT; i++) {
                // Values are clamped to plus or minus mMaxValue and then scaled. With height 200
                // and max 10, a value of 5 gives y 50, 0 gives the middle at 100, and 10 or more
                // gives 0.
                float value = Math.max(-mMaxValue, Math.min(mMaxValue, mSamples[(mNext + i) % SAMPLE_COUNT]));
                float y = middle - value / mMaxValue * middle;
                if (i == 0) {
                    mPath.moveTo(0, y);
                } else {
                    mPath.lineTo(i * step, y);
                }
            }
        }
        canvas.drawPath(mPath, mPaint);
    }
}
