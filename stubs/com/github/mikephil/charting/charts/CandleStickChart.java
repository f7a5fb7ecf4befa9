// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;

public class CandleStickChart extends BarLineChartBase<CandleData> implements CandleDataProvider {

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new CandleStickChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public CandleData getCandleData() {
        return mData;
    }

    /**
     * Fixed, unlike the library's adjustable x axis space min and max of 0.5.
     */
    @Override
    float getXPadding() {
        return 0.5f;
    }
}
