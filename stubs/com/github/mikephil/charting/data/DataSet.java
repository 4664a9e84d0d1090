// Stand-in for MPAndroidChart's DataSet: the entries of one series and the colour the plain
// stand-in chart paints it in; the other settings the app makes are ignored.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private int color = 0xFF808080;

    protected DataSet(List<T> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
