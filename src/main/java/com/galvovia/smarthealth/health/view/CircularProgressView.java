/*
 * Draws a full track circle and then, over it, an arc whose sweep is the progress share of 360
 * degrees. setProgress clamps the value and asks for a redraw. onDraw works out a fresh square
 * oval on every pass, so changes to the view's size need no other handling.
 */
package com.galvovia.smarthealth.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvovia.smarthealth.R;

/**
 * A ring filled clockwise from the top by progress out of 100.
 */
public class CircularProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is 8 dp turned into pixels. Both paints use it so the arc lies exactly on top
        // of the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mTrackPaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        // Only the arc gets round ends; the track is a closed circle and has no ends.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(getResources().getColor(R.color.circular_progress_track));
        mProgressPaint.setColor(getResources().getColor(R.color.default_wathet_blue));
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws as 100 and -5 draws as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on the path, so the oval is pulled in by half a stroke to keep the
        // ring from being clipped at the view's edge.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(inset, inset, size - inset, size - inset);
        // Centres the square in the longer side. For example, a 200x100 view gives size 100 and a
        // horizontal shift of 50.
        mOval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(mOval, mTrackPaint);
        // -90 degrees is twelve o'clock. Progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
