// Stand-in for MPAndroidChart's CombinedChart: a View that keeps its CombinedData and draws its bars
// as plain rectangles and its lines as plain polylines, scaled to the view. The axes, legend and
// description are there for the app's settings only; this chart draws none of them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's CombinedChart extends BarLineChartBase and responds to touch with dragging,
 * zooming and highlighting; this plain View has no touch handling at all.
 */
public class CombinedChart extends View {

    public enum DrawOrder {
        BAR, LINE
    }

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    // The settings below concern parts this plain chart does not draw (it always draws bars, then
    // lines over them), so their values are ignored.
    public void setDrawOrder(DrawOrder[] drawOrder) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float maximum) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        List<BarDataSet> bars = data.getBarData() != null ? data.getBarData().getDataSets() : new ArrayList<BarDataSet>();
        List<LineDataSet> lines = data.getLineData() != null ? data.getLineData().getDataSets() : new ArrayList<LineDataSet>();
        float half = data.getBarData() != null ? data.getBarData().getBarWidth() / 2 : 0;
        // x runs over the entries (bars with their half widths), y from 0 (or below) to the highest.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        List<DataSet<?>> sets = new ArrayList<>();
        sets.addAll(bars);
        sets.addAll(lines);
        for (DataSet<?> set : sets) {
            float pad = set instanceof BarDataSet ? half : 0;
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX() - pad);
                xMax = Math.max(xMax, e.getX() + pad);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin >= xMax) {
            xMin -= 1;
            xMax = xMin + 2;
        }
        if (yMin == yMax) yMax = yMin + 1;
        float sx = getWidth() / (xMax - xMin);
        float sy = getHeight() / (yMax - yMin);
        float base = yMax * sy;

        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : bars) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float y = (yMax - e.getY()) * sy;
                canvas.drawRect((e.getX() - half - xMin) * sx, Math.min(y, base),
                        (e.getX() + half - xMin) * sx, Math.max(y, base), paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Only the line segments are drawn. By default, the library also draws a circle at each
        // line entry and the value text of the entries, and this stub draws neither.
        for (LineDataSet set : lines) {
            paint.setColor(set.getColor());
            List<Entry> entries = set.getEntries();
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1), b = entries.get(i);
                canvas.drawLine((a.getX() - xMin) * sx, (yMax - a.getY()) * sy,
                        (b.getX() - xMin) * sx, (yMax - b.getY()) * sy, paint);
            }
        }
    }
}
