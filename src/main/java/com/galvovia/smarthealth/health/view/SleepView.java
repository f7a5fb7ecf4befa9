/*
 * Draws a sleep-stage strip in which each string in mSleepData is a stage index from 0 to 3. Each
 * index becomes an equal-width column whose row and paint both depend on that index. setSleepData
 * replaces the list and requests a redraw, and onDraw recomputes the column width from the view's
 * current width on every pass.
 */
package com.galvovia.smarthealth.health.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galvovia.smarthealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 自定义睡眠视图
 */

public class SleepView extends View {
    private Paint mPaint = null;
    private Paint mSoberPaint = null;//清醒的颜色
    private Paint mLightSleepPaint = null;//浅睡的颜色
    private Paint mMiddleSleepPaint = null;//中度睡眠的颜色
    private Paint mDeepSleepPaint = null;//深度睡眠的颜色
    /**
     * The order here makes index 0 select mDeepSleepPaint, 1 mMiddleSleepPaint, 2 mLightSleepPaint
     * and 3 mSoberPaint.
     */
    private List<Paint> mPaintList = null;//颜色的集合

    /**
     * Height of one stage row, which is also used as the stroke width of the stage paints.
     */
    private float sleepHeigh = 0;//睡眠的高度
    private float sleepWidth = 0;//睡眠的宽度

    public SleepView(Context context) {
        super(context);
        initPaint();
    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private List<String> mSleepData = new ArrayList<>();

    public void setSleepData(List<String> data) {

        // The caller's list is stored as given, not copied, so later changes to it appear on the
        // next draw.
        mSleepData = data;
        invalidate();
    }

    /**
     * 初始颜色
     */
    private void initPaint() {
        // This is read before any setPaint call, because setPaint uses it as the stroke width.
        sleepHeigh = getResources().getDimension(R.dimen.dp_17);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setLinearText(false);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setColor(getResources().getColor(R.color.sleep_color_bg));

        mSoberPaint = new Paint();
        setPaint(mSoberPaint);
        mSoberPaint.setColor(getResources().getColor(R.color.leave_bed_color));

        mLightSleepPaint = new Paint();
        setPaint(mLightSleepPaint);
        mLightSleepPaint.setColor(getResources().getColor(R.color.sober_color));

        mMiddleSleepPaint = new Paint();
        setPaint(mMiddleSleepPaint);
        mMiddleSleepPaint.setColor(getResources().getColor(R.color.light_sleep_color));

        mDeepSleepPaint = new Paint();
        setPaint(mDeepSleepPaint);
        mDeepSleepPaint.setColor(getResources().getColor(R.color.deep_sleep_color));

        mPaintList = new ArrayList<>();
        mPaintList.add(mDeepSleepPaint);
        mPaintList.add(mMiddleSleepPaint);
        mPaintList.add(mLightSleepPaint);
        mPaintList.add(mSoberPaint);
    }

    private void setPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setLinearText(false);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(sleepHeigh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With an empty list the float division gives infinity, but the loop then does not run, so
        // nothing is drawn.
        sleepWidth = ((float) getWidth()) / mSleepData.size();
        for (int i = 0; i < mSleepData.size(); i++) {
            // Each entry must parse as an integer from 0 to 3; other text throws
            // NumberFormatException, and an out-of-range number fails in mPaintList.get.
            int index = Integer.parseInt(mSleepData.get(i));
            // The band spans y from (3-index)*h to (4-index)*h, so index 3 takes the top row and
            // index 0 the fourth; with h = 17 px, index 2 covers y 17 to 34.
            canvas.drawRect(sleepWidth * i, (3 - index + 1) * sleepHeigh, sleepWidth * (i + 1), (3 - index) * sleepHeigh, mPaintList.get(index));
        }
    }
}
