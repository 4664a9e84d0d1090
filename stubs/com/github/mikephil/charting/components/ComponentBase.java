// Stand-in for MPAndroidChart's ComponentBase: a part of a chart (axis, description). The plain
// stand-in chart draws no such part, so the setters take their values and ignore them.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float textSize) {
    }
}
