/*
 * Draws each indicator Bundle as a combined chart: a bar for the objective at x=3 and a dashed
 * curved line through the initial, tracing and final values at x=1, 2 and 3. The language, read
 * once from shared preferences, picks the name key and builds x-axis labels from benefit names
 * joined with the period Bundle's lapse texts. Values are parsed as floats, with "hh:mm" text for
 * "min" units turned into decimal hours by getValueForMinutes. The line values are rounded to two
 * decimals by round before plotting. Tapping the title sends "indicatorClick" with that row's
 * Bundle to onResponse.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.UnitsFormatter;
import com.ixtador.femsaci.retrofit.Responses;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class IndicatorRvGraficAdapter extends RecyclerView.Adapter<IndicatorRvGraficAdapter.GraphicHolder> {

    private static final String TAG = "IndicatorRvGraficAdapte";
    private ArrayList<Bundle> indicators = new ArrayList<>();
    private Context context;
    private String indicatorColor, language;
    private Responses.OnResponse onResponse;
    /**
     * Supplies the lapse texts appended to the x-axis labels. It is read on every bind, so it must
     * not be null.
     */
    private Bundle period;

    public IndicatorRvGraficAdapter(ArrayList<Bundle> indicators, Context context, String indicatorColor, Responses.OnResponse onResponse, Bundle period) {
        this.indicators = indicators;
        this.context = context;
        this.indicatorColor = indicatorColor;
        this.onResponse = onResponse;
        this.period = period;
        language = Tools.getSharedPreferences(context).getString("language", "spanish");
    }

    @Override
    public GraphicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GraphicHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_indicator_graphic, parent, false));
    }

    @Override
    public void onBindViewHolder(GraphicHolder holder, int position) {
        Bundle indicator = indicators.get(position);
        String indicatorName = "";
        ArrayList<String> labels = new ArrayList<>();
        // Index 0 keeps label positions equal to x values: IndexAxisValueFormatter maps x=1 to
        // labels[1] (initial), x=2 to tracing and x=3 to final.
        labels.add("");//empty data txt
        String initial = "", tracing = "", finalBen = "";

        // With no matching language, the name and all three labels stay empty, so the axis shows
        // only the lapse-free blanks.
        switch (language) {
            case "spanish":
                indicatorName = indicator.getString("IndicatorNameSp", "");

                // Each label is the benefit name, a line break, then the period's lapse text, e.g.
                // a name over a month span, which is why the axis text is kept small.
                initial = context.getString(R.string.initial_benefit_Sp) + "\n" + period.getString("LapseInitialTimeSp", "");
                tracing = context.getString(R.string.tracing_benefit_Sp) + "\n" + period.getString("LapseTracingTimeSp", "");
                finalBen = context.getString(R.string.final_benefit_Sp) + "\n" + period.getString("LapseFinalTimeSp", "");

                break;
            case "english":
                indicatorName = indicator.getString("IndicatorNameEn", "");

                initial = context.getString(R.string.initial_benefit_En) + "\n" + period.getString("LapseInitialTimeEn", "");
                tracing = context.getString(R.string.tracing_benefit_En) + "\n" + period.getString("LapseTracingTimeEn", "");
                finalBen = context.getString(R.string.final_benefit_En) + "\n" + period.getString("LapseFinalTimeEn", "");

                break;
            case "portuguez":

                indicatorName = indicator.getString("IndicatorNamePt", "");

                initial = context.getString(R.string.initial_benefit_Sp) + "\n" + period.getString("LapseInitialTimePt", "");
                tracing = context.getString(R.string.tracing_benefit_Pt) + "\n" + period.getString("LapseTracingTimePt", "");
                finalBen = context.getString(R.string.final_benefit_Sp) + "\n" + period.getString("LapseFinalTimePt", "");

                break;
        }

        labels.add(initial);
        labels.add(tracing);
        labels.add(finalBen);

        indicatorName += " (" + indicator.getString("IndicatorUnits") + ")";

        holder.tvTitle.setText(indicatorName);

        String idealValue = indicator.getString("IndicatorIdealValue", "");
        // Unlike the list adapter, "0" is not replaced here; only null and "null" show as "-".
        if (idealValue == null || idealValue.equals("null"))
            holder.tvIdealValue.setText("-");
        else holder.tvIdealValue.setText(indicator.getString("IndicatorIdealValue", ""));

        float initialValue;
        float tracingValue;
        float finalValue;
        float objectiveValue;

        // Values are parsed as plain floats. When units are "min", a non-numeric value is read as
        // "hh:mm" by getValueForMinutes. Otherwise, or without a colon, it falls back to 0, which
        // keeps that point off the line.
        try {
            // A decimal text such as "12.5" parses directly. "1:30" throws NumberFormatException
            // and goes to the "min" branch.
            initialValue = Float.valueOf(indicator.getString("IndicatorInitialValue", "0"));
        } catch (NumberFormatException e) {
            if (indicator.getString("IndicatorUnits", "").equals("min"))
                initialValue = getValueForMinutes(indicator.getString("IndicatorInitialValue", "0"));
            else {
                e.printStackTrace();
                initialValue = 0.0f;
            }
        }

        try {
            tracingValue = Float.valueOf(indicator.getString("IndicatorTracingValue", "0"));
        } catch (NumberFormatException e) {
            if (indicator.getString("IndicatorUnits", "").equals("min"))
                tracingValue = getValueForMinutes(indicator.getString("IndicatorTracingValue", "0"));
            else {
                e.printStackTrace();
                tracingValue = 0;
            }
        }

        try {
            finalValue = Float.valueOf(indicator.getString("IndicatorFinalValue", "0"));
        } catch (NumberFormatException e) {
            if (indicator.getString("IndicatorUnits", "").equals("min"))
                finalValue = getValueForMinutes(indicator.getString("IndicatorFinalValue", "0"));
            else {
                e.printStackTrace();
                finalValue = 0;
            }
        }

        try {
            // Parsed the same way as the three line values, but it is not rounded later, so the
            // bar label can show more decimals.
            objectiveValue = Float.valueOf(indicator.getString("IndicatorObjectiveValue", "0"));
        } catch (NumberFormatException e) {
            if (indicator.getString("IndicatorUnits", "").equals("min"))
                objectiveValue = getValueForMinutes(indicator.getString("IndicatorObjectiveValue", "0"));
            else {
                e.printStackTrace();
                objectiveValue = 0;
            }
        }


        Log.i(TAG, "onBindViewHolder: check integers");
        CombinedData mCombinedData = new CombinedData();
        //data for objetivo data
        ArrayList<BarEntry> objetivoEntries = new ArrayList<>();
        // The bar sits at x=3, the same x as the final point, so the objective and the final
        // result share one column.
        objetivoEntries.add(new BarEntry(3f, objectiveValue));
        BarDataSet setObjective = new BarDataSet(objetivoEntries, "Objetivo");
        setObjective.setColor(Color.parseColor(indicatorColor));//set color for the bar adapter
        setObjective.setValueTextSize(16f);
        setObjective.setValueTextColor(Color.parseColor(indicatorColor));//set text color for the bar adapter
        BarData data = new BarData(setObjective);
        // The width is in x-axis units, so the bar spans 0.25 on each side of x=3.
        data.setBarWidth(.5f); // set custom bar width
        //we work with lines for the data REAL
        LineData lineData = new LineData();
        ArrayList<Entry> realEntries = new ArrayList<>();

        // Rounding before the Entry is built keeps value labels to two decimals, e.g. 1.456
        // becomes 1.46.
        initialValue = round(initialValue, 2);
        tracingValue = round(tracingValue, 2);
        finalValue = round(finalValue, 2);

        // Only positive values get points. Zeros, including every parse fallback, and negatives
        // are left out, so the line joins whichever points remain.
        if (initialValue > 0)
            realEntries.add(new Entry(1f, initialValue, "Initial"));

        if (tracingValue > 0)
            realEntries.add(new Entry(2f, tracingValue, "Tracing"));

        if (finalValue > 0)
            realEntries.add(new Entry(3f, finalValue, "Final"));

        // With no points, a single point at (0, 0) keeps the dataset from being empty. x=0 lies
        // below the axis minimum of 0.8, so it falls outside the shown range.
        if (realEntries.size() == 0) realEntries.add(new Entry(0f, 0f, ""));

        LineDataSet realData = new LineDataSet(realEntries, "Real");

        realData.setCircleColor(ContextCompat.getColor(context, R.color.black_transparency_10));
        realData.setDrawFilled(true);
        realData.setValueTextColor(ContextCompat.getColor(context, R.color.color_text_date));
        realData.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.graphic_gradient_grey));
        realData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        realData.setColor(ContextCompat.getColor(context, R.color.black_transparency_45));//set color to the lines(border)
        realData.setDrawHighlightIndicators(false);
        realData.setDrawValues(true); //draw value are the text over the point situated over the bar, if its true  its gonna be drawn
        realData.setLineWidth(2.5f); //define the line width of the chart
        realData.setValueTextSize(16f);
        realData.enableDashedLine(10f, 5f, 2.5f);
        realData.setFormLineDashEffect(new DashPathEffect(new float[]{5, 3.5f}, 0f));
        realData.setAxisDependency(YAxis.AxisDependency.LEFT); //set the line to the left scale
        realData.setFillAlpha(1);
        lineData.addDataSet(realData);
        //here we set all the datasets
        mCombinedData.setData(data);
        mCombinedData.setData(lineData);

        //here we set the values for the axe X
        final XAxis xAxis = holder.combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //set the position of the axe "x"
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false); //this eable to not set the lines on the graphic points ones with
        // With the maximum of 3.2, this leaves a 0.2 margin around the points at x=1 and x=3 so
        // their circles and labels are not cut at the edges.
        xAxis.setAxisMinimum(.8f); //we need to set minimum to a corret space on the "x" axes
        xAxis.setAxisMaximum(3.2f);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextSize(6f);
        // Three labels with granularity 1 give one label per x value from 1 to 3, matching the
        // three entries after the blank in labels.
        xAxis.setLabelCount(3);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(1f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setCenterAxisLabels(false); //we use this to chang the x labels position

        //confi for axes Y
        YAxis rightY = holder.combinedChart.getAxisRight();
        rightY.setEnabled(false);
        rightY.setAxisMinimum(0f);
        rightY.setDrawLabels(false);


        YAxis leftY = holder.combinedChart.getAxisLeft();
        String units = indicator.getString("IndicatorUnits", "");
        // The left axis labels are formatted by UnitsFormatter with the indicator's units string,
        // e.g. "min".
        leftY.setValueFormatter(new UnitsFormatter(units));
        // Starting at 0 keeps bar height proportional to the objective value rather than to the
        // gap between values.
        leftY.setAxisMinimum(0f);

        holder.combinedChart.setData(mCombinedData);
        holder.combinedChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        holder.combinedChart.getDescription().setEnabled(false);
        holder.combinedChart.setDrawGridBackground(false);
        holder.combinedChart.setDrawBarShadow(false);
        holder.combinedChart.setHighlightFullBarEnabled(false);

        //here we try to get the line and the bar chart to draw at the same time
        holder.combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR
        });

        //redraw the chart with the new data
        holder.combinedChart.invalidate();
    }

    /**
     * Going through Float.toString gives BigDecimal the float's short decimal form rather than its
     * exact binary value. So 2.675f becomes "2.675" and rounds half up to 2.68, where the exact
     * binary value would round down to 2.67.
     */
    public static float round(float unRounded, int precision) {
        BigDecimal bd = new BigDecimal(Float.toString(unRounded));
        BigDecimal rounded = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return Float.valueOf(rounded.toString());
    }

    /**
     * Expects "hh:mm" and returns hours with the minutes as a fraction of an hour. For example,
     * "1:30" gives 1 + 30/60 = 1.5. The formatter limits the minutes fraction to two decimals,
     * rounding half up, in Locale.US so that Float reads its decimal point back. A value
     * without a colon, such as "null", gives 0.
     */
    private float getValueForMinutes(String time) {
        String[] array = time.split(":");
        if (array.length < 2) return 0;
        String hh = array[0];
        String mm = array[1];
        // Only the first two parts are used, so "1:30:15" also gives 1.5. A part that is not a
        // number throws NumberFormatException out of onBindViewHolder, since this call sits inside
        // the catch block.
        float hours = Float.valueOf(hh);
        float minutes = Float.valueOf(mm);

        NumberFormat formatUnits = NumberFormat.getInstance(Locale.US);
        formatUnits.setMaximumFractionDigits(2);
        formatUnits.setRoundingMode(RoundingMode.HALF_UP);
        // For example, "2:20" gives 20/60 = 0.3333…, which formats as "0.33", so the result is
        // 2.33.
        return hours + (new Float(formatUnits.format(minutes / 60.0f)));
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no bind is attempted.
        if (indicators != null)
            return indicators.size();
        else return 0;
    }

    class GraphicHolder extends RecyclerView.ViewHolder {

        /**
         * The views are looked up once per inflated row and reused on every rebind.
         */
        TextView tvTitle, tvIdealValue;
        CombinedChart combinedChart;

        GraphicHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_indicator_title);
            tvIdealValue = itemView.findViewById(R.id.tv_ideal_value);
            combinedChart = itemView.findViewById(R.id.combinedChart);

            // The key starts with a lowercase letter, unlike the list adapter's "IndicatorClick",
            // so a listener that compares keys exactly sees the two as different events.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onResponse.onResponse("indicatorClick", indicators.get(getAdapterPosition()));
                }
            });
        }

    }
}
