// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Marks a colour that is not set, so the data set's own colour is used. */
    public static final int COLOR_NONE = 0x00112233;
}
