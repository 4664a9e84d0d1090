// Stand-in for MPAndroidChart's IAxisValueFormatter: turns an axis value into its label
// (the plain stand-in chart draws no axis labels).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
