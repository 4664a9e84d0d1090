// Stand-in for MPAndroidChart's YAxis: a vertical axis, not drawn by the plain stand-in chart,
// which scales every data set alike.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}
