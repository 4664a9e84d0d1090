// Stand-in for MPAndroidChart's CombinedData: the bar data and line data a CombinedChart draws
// together.
package com.github.mikephil.charting.data;

public class CombinedData {

    private BarData barData;
    private LineData lineData;

    public void setData(BarData barData) {
        this.barData = barData;
    }

    public void setData(LineData lineData) {
        this.lineData = lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }
}
