// Stand-in for MPAndroidChart's AxisBase: an axis's settings. The plain stand-in chart draws no
// axes and scales to its data, so the setters take their values and ignore them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setAxisMaximum(float max) {
    }

    public void setLabelCount(int count) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setAxisLineWidth(float width) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setCenterAxisLabels(boolean enabled) {
    }
}
