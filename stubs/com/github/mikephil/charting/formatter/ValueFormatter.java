// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Turns axis and entry values into text; the app overrides getFormattedValue. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        // This writes at most one decimal; the library returns String.valueOf(value).
        return new DecimalFormat("0.#").format(value);
    }
}
