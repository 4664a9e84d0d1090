// Stand-in for MPAndroidChart's CombinedChart: a View that keeps its CombinedData and draws it
// plainly: bars and lines (in the set draw order) over an x axis, a left and a right y axis, and a
// legend row at the bottom. No touch, zoom, highlighting or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CombinedChart extends View {

    public enum DrawOrder {
        BAR, LINE
    }

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");
    private final IValueFormatter valueFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return numberFormat.format(value);
        }
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    // Worked out on each draw: pixels per dp, the x range shown and each y axis's range.
    private float dp;
    private float xMin, xMax;
    private final float[] leftRange = new float[2];
    private final float[] rightRange = new float[2];

    public CombinedChart(Context context) {
        super(context);
    }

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

    public void setDrawOrder(DrawOrder[] drawOrder) {
        this.drawOrder = drawOrder;
    }

    /** Whether the data area gets a light grey background. */
    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    /** Whether each bar gets a faint full-height shadow behind it. */
    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    /** Whether bar values are written above the bars (true) or inside their tops. */
    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    /** At most this many x units are shown, from the x axis minimum on. */
    public void setVisibleXRangeMaximum(float visibleXRangeMaximum) {
        this.visibleXRangeMaximum = visibleXRangeMaximum;
    }

    // This stand-in chart has no touch highlighting, so there is nothing to switch.
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dp = getResources().getDisplayMetrics().density;
        paint.setPathEffect(null);
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRanges();

        float pad = 8 * dp;
        float left = pad + yLabelsWidth(axisLeft, leftRange);
        float right = getWidth() - pad - yLabelsWidth(axisRight, rightRange);
        float xLabelsHeight = 0;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            int lines = 1;
            for (float x : xLabelPositions()) {
                lines = Math.max(lines, label(xAxis, x).split("\n").length);
            }
            paint.setTextSize(xAxis.getTextSize() * dp);
            xLabelsHeight = lines * paint.getFontSpacing() + pad / 2;
        }
        float legendHeight = legend.isEnabled() ? legend.getTextSize() * dp + pad : 0;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = pad + (xAtBottom ? 0 : xLabelsHeight);
        float bottom = getHeight() - pad - legendHeight - (xAtBottom ? xLabelsHeight : 0);
        viewPortHandler.setContentRect(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGridLines(canvas, content);
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && data.getBarData() != null) drawBars(canvas, content);
            if (order == DrawOrder.LINE && data.getLineData() != null) drawLines(canvas, content);
        }
        canvas.restore();
        drawXAxis(canvas, content, xAtBottom);
        drawYAxis(canvas, axisLeft, leftRange, content.left, content);
        drawYAxis(canvas, axisRight, rightRange, content.right, content);
        drawLegend(canvas);
    }

    private List<DataSet<?>> dataSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        if (data.getBarData() != null) sets.addAll(data.getBarData().getDataSets());
        if (data.getLineData() != null) sets.addAll(data.getLineData().getDataSets());
        return sets;
    }

    private void computeRanges() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<?> set : dataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getX());
                max = Math.max(max, e.getX());
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : min - 0.5f;
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : max + 0.5f;
        xMax = Math.min(xMax, xMin + visibleXRangeMaximum);
        if (xMax <= xMin) xMax = xMin + 1;
        computeYRange(axisLeft, leftRange);
        computeYRange(axisRight, rightRange);
    }

    /** The set minimum and maximum, else 0 (or the lowest value below it) up to the highest plus a tenth. */
    private void computeYRange(YAxis axis, float[] range) {
        float min = 0, max = -Float.MAX_VALUE;
        for (DataSet<?> set : dataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) continue;
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (max < min) max = min;
        range[0] = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : min;
        range[1] = axis.getAxisMaximum() != null ? axis.getAxisMaximum() : max + (max - range[0]) * 0.1f;
        if (range[1] <= range[0]) range[1] = range[0] + 1;
    }

    private float[] rangeOf(DataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
    }

    private float xToPixel(float x, RectF content) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float yToPixel(float y, float[] range, RectF content) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    private String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : numberFormat.format(value);
    }

    /** x values labelled: labelCount steps over the range, in whole granularity steps when enabled. */
    private List<Float> xLabelPositions() {
        List<Float> positions = new ArrayList<>();
        float step = (xMax - xMin) / Math.max(1, xAxis.getLabelCount());
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        float offset = xAxis.isCenterAxisLabelsEnabled() ? step / 2 : 0;
        for (float x = (float) Math.ceil(xMin / step) * step + offset; x <= xMax + step / 1000; x += step) {
            positions.add(x);
        }
        return positions;
    }

    private List<Float> yLabelValues(YAxis axis, float[] range) {
        List<Float> values = new ArrayList<>();
        int count = Math.max(2, axis.getLabelCount());
        for (int i = 0; i < count; i++) {
            values.add(range[0] + i * (range[1] - range[0]) / (count - 1));
        }
        return values;
    }

    private float yLabelsWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0;
        paint.setTextSize(axis.getTextSize() * dp);
        float width = 0;
        for (float value : yLabelValues(axis, range)) {
            width = Math.max(width, paint.measureText(label(axis, value)));
        }
        return width + 4 * dp;
    }

    private void drawGridLines(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xLabelPositions()) {
                float px = xToPixel(x, content);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            float[] range = axis == axisLeft ? leftRange : rightRange;
            for (float value : yLabelValues(axis, range)) {
                float py = yToPixel(value, range, content);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
    }

    private void drawBars(Canvas canvas, RectF content) {
        BarData barData = data.getBarData();
        float half = barData.getBarWidth() / 2;
        List<BarDataSet> sets = barData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            float[] range = rangeOf(set);
            float base = yToPixel(Math.max(range[0], Math.min(0, range[1])), range, content);
            for (BarEntry e : set.getEntries()) {
                float l = xToPixel(e.getX() - half, content);
                float r = xToPixel(e.getX() + half, content);
                float y = yToPixel(e.getY(), range, content);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(l, content.top, r, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(l, Math.min(y, base), r, Math.max(y, base), paint);
                if (set.isDrawValuesEnabled()) {
                    float top = Math.min(y, base);
                    drawValue(canvas, set, i, e, (l + r) / 2,
                            drawValueAboveBar ? top - 4 * dp : top + set.getValueTextSize() * dp + 2 * dp);
                }
            }
        }
    }

    private void drawLines(Canvas canvas, RectF content) {
        List<LineDataSet> sets = data.getLineData().getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = sets.get(i);
            List<Entry> entries = new ArrayList<>(set.getEntries());
            if (entries.isEmpty()) continue;
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    return Float.compare(a.getX(), b.getX());
                }
            });
            float[] range = rangeOf(set);
            Path path = new Path();
            float prevX = 0, prevY = 0;
            for (int k = 0; k < entries.size(); k++) {
                float x = xToPixel(entries.get(k).getX(), content);
                float y = yToPixel(entries.get(k).getY(), range, content);
                if (k == 0) path.moveTo(x, y);
                else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) path.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
                else path.lineTo(x, y);
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                float base = yToPixel(Math.max(range[0], Math.min(0, range[1])), range, content);
                Path fill = new Path(path);
                fill.lineTo(prevX, base);
                fill.lineTo(xToPixel(entries.get(0).getX(), content), base);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    paint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            for (Entry e : entries) {
                float x = xToPixel(e.getX(), content);
                float y = yToPixel(e.getY(), range, content);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, 4 * dp, paint);
                if (set.isDrawValuesEnabled()) drawValue(canvas, set, i, e, x, y - 6 * dp);
            }
        }
    }

    private void drawValue(Canvas canvas, DataSet<?> set, int dataSetIndex, Entry e, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(valueFormatter.getFormattedValue(e.getY(), e, dataSetIndex, viewPortHandler), x, y, paint);
    }

    private void drawXAxis(Canvas canvas, RectF content, boolean atBottom) {
        if (!xAxis.isEnabled()) return;
        float lineY = atBottom ? content.bottom : content.top;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(xAxis.getAxisLineColor());
        paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
        canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        if (!xAxis.isDrawLabelsEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(xAxis.getTextSize() * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.getFontSpacing();
        for (float x : xLabelPositions()) {
            String[] lines = label(xAxis, x).split("\n");
            for (int k = 0; k < lines.length; k++) {
                float baseline = atBottom
                        ? lineY + 4 * dp + lineHeight * (k + 1) - paint.descent()
                        : lineY - 4 * dp - lineHeight * (lines.length - 1 - k) - paint.descent();
                canvas.drawText(lines[k], xToPixel(x, content), baseline, paint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float lineX, RectF content) {
        if (!axis.isEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
        canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        if (!axis.isDrawLabelsEnabled()) return;
        boolean onLeft = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : yLabelValues(axis, range)) {
            canvas.drawText(label(axis, value), lineX + (onLeft ? -4 : 4) * dp,
                    yToPixel(value, range, content) + paint.getTextSize() / 3, paint);
        }
    }

    /** One form and label per data set: a square for bars, a short line for lines. */
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        paint.setTextSize(legend.getTextSize() * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float form = legend.getTextSize() * dp;
        float gap = 6 * dp;
        List<DataSet<?>> sets = new ArrayList<>();
        float width = 0;
        for (DataSet<?> set : dataSets()) {
            if (set.getLabel() == null) continue;
            sets.add(set);
            width += form + gap / 2 + paint.measureText(set.getLabel()) + gap;
        }
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - width) / 2;
                break;
            case RIGHT:
                x = getWidth() - 8 * dp - width;
                break;
            default:
                x = 8 * dp;
        }
        float baseline = getHeight() - 8 * dp;
        float middle = baseline - form / 2;
        for (DataSet<?> set : sets) {
            paint.setColor(set.getColor());
            if (set instanceof LineDataSet) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * dp);
                paint.setPathEffect(set.getFormLineDashEffect());
                canvas.drawLine(x, middle, x + form, middle, paint);
                paint.setPathEffect(null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, middle - form / 2, x + form, middle + form / 2, paint);
            }
            x += form + gap / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x, baseline, paint);
            x += paint.measureText(set.getLabel()) + gap;
        }
    }
}
