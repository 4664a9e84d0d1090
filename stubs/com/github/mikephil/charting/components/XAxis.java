// Stand-in for MPAndroidChart's XAxis: the horizontal axis, not drawn by the plain stand-in chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
