/*
 * A ListView that measures tall enough to show all of its rows, instead of being limited to the
 * height its parent offers.
 */
package com.galvovia.smarthealth.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PotentialRiskListView extends ListView {
    public PotentialRiskListView(Context context) {
        super(context);
    }

    public PotentialRiskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PotentialRiskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take the full height of all its items
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
