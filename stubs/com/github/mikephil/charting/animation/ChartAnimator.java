// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.animation;

/** No animation in the stand-in: every chart is drawn at full phase. */
public class ChartAnimator {

    public float getPhaseY() {
        // Fixed at 1 in this stub, whereas MPAndroidChart animates it.
        return 1f;
    }
}
