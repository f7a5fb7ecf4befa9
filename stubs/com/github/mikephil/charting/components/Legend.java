// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.components;

/** The stand-in draws no legend; it keeps only whether it is enabled. */
public class Legend extends ComponentBase {
}
