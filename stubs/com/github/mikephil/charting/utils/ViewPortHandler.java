// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's size and its content area: the chart less the offsets for axis labels. */
public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth, mChartHeight;

    public void setChartDimens(float width, float height) {
        // The content area keeps its old bounds, whereas MPAndroidChart reapplies the current
        // offsets to the new size, so restrainViewPort must follow this call.
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return mContentRect.right >= x - 1;
    }

    public boolean isInBoundsTop(float y) {
        return mContentRect.top <= y + 1;
    }

    public boolean isInBoundsBottom(float y) {
        return mContentRect.bottom >= y - 1;
    }
}
