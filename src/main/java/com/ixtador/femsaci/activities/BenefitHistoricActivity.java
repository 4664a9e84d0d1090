/*
 * Shows the history of one indicator, either as a list or as a combined bar-and-line chart.
 * onCreate builds the header from the language-specific name and the units in the intent extras,
 * then posts a request whose endpoint path is read from shared preferences. The reply reaches
 * onResponse, which stores the period list in reversed order and fills the RecyclerView. The menu
 * button toggles isGraphicView and rebuilds either the adapter or the chart from the same periods
 * on every switch. Chart building turns each period into a goal slot and a tracing slot, and
 * parses "h:mm" strings for minute units.
 */
package com.ixtador.femsaci.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixtador.femsaci.adapters.IndicatorsHistoricRvAdapter;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.UnitsFormatter;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class BenefitHistoricActivity extends AppCompatActivity implements View.OnClickListener, Responses.OnResponse {
    private static final String TAG = "BenefitHistoricActivity";
    private RecyclerView recyclerView;
    private CombinedChart combinedChart;
    private ImageView menu;
    private IndicatorsHistoricRvAdapter indicatorsHistoricRvAdapter;
    /**
     * This is replaced by the server's LapseList on success. Until then it is empty, and the chart
     * falls back to a single (0, 0) point and bar.
     */
    private ArrayList<Bundle> periods = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * It starts false, so the first menu tap switches to the chart.
     */
    private boolean isGraphicView;
    private String goalColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit);
        menu = findViewById(R.id.iv_benefit_menu);
        menu.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_historic_benefit);
        combinedChart = findViewById(R.id.cc_historic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Bundle passedBundle = getIntent().getExtras();

        preferences = Tools.getSharedPreferences(this);

        String language = preferences.getString("language", "spanish");
        String indicatorName = "";

        // Any other language value leaves indicatorName empty, so the header reads only "
        // (units)".
        switch (language) {
            case "english":
                String title = getString(R.string.historic_en);
                indicatorName = passedBundle.getString("IndicatorNameEn", "");
                break;
            case "spanish":
                String titulo = getString(R.string.historic_sp);
                indicatorName = passedBundle.getString("IndicatorNameSp", "");
                break;
            case "portuguez":
                getString(R.string.historic_sp);
                indicatorName = passedBundle.getString("IndicatorNamePt", "");
                break;
        }

        String headerName = indicatorName + " (" + passedBundle.getString("IndicatorUnits") + ")";

        TextView textView = findViewById(R.id.tv_header);
        textView.setText(headerName);
        // This colour feeds both the list adapter and the bars, where it goes through
        // Color.parseColor.
        goalColor = getIntent().getStringExtra("GoalColor");
        getHistoricInfo(passedBundle.getString("IndicatorId", ""));
    }

    private void getHistoricInfo(String indicatorId) {
        // The endpoint path is stored under this key and is empty if unset.
        String metodo = preferences.getString("getHistoricIndicator", "");
        String userId = getIntent().getStringExtra("UserId");
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        // If any step throws, the trace is printed and the request is still posted with the object
        // as built so far.
        try {
            json = RestClient.getAuth(preferences, false);
            data.put("IndicatorId", indicatorId);
            data.put("UserId", userId);
            json.put("Data", data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This handle code routes the reply to the matching case in onResponse.
        RestClient.post("getHistoricIndicator", this, metodo, json);
    }

    private void setRecyclerInfo() {
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.rv_historic_benefit);
        }

        Bundle goalInfo = new Bundle();
        goalInfo.putString("GoalColor", goalColor);
        goalInfo.putString("IndicatorUnits", getIntent().getStringExtra("IndicatorUnits"));

        indicatorsHistoricRvAdapter = new IndicatorsHistoricRvAdapter(periods, this, goalInfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(indicatorsHistoricRvAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_benefit_menu:
                // Each tap flips the mode, so views and icon alternate between list and chart.
                isGraphicView = !isGraphicView;

                if (!isGraphicView) {
                    setRecyclerInfo();
                    recyclerView.setVisibility(View.VISIBLE);
                    combinedChart.setVisibility(View.GONE);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    combinedChart.setVisibility(View.VISIBLE);
                    setChartInfo();
                }

                menu.setImageResource(isGraphicView ? R.drawable.btn_list : R.drawable.btn_graphic);
                break;
        }
    }

    private void setChartInfo() {

        // The line is drawn first and the bars after it.
        CombinedChart.DrawOrder[] orders = new CombinedChart.DrawOrder[]
                {
                        CombinedChart.DrawOrder.LINE
                        , CombinedChart.DrawOrder.BAR
                };

        combinedChart.setDrawOrder(orders);

        CombinedData combinedData = new CombinedData();
        ArrayList<Float> lineArray = new ArrayList<>();
        ArrayList<Float> realValuesArray = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<Float> goalValuesArray = new ArrayList<>();
        // The blank first label pairs with x = 0. IndexAxisValueFormatter then maps x = 1 to the
        // first period's final date and x = 2 to its tracing date.
        dates.add("");
        Bundle lapse = new Bundle();
        Bundle period = new Bundle();
        int periodsCount = periods.size();
        int index = 0;
        // Each period yields two points: its final value and its tracing value
        for (int i = 0; i < periodsCount * 2; i++) {
            // Even passes load a new period and advance index. Odd passes reuse the lapse and
            // period read on the pass before.
            if (i % 2 == 0) {
                period = periods.get(index);
                lapse = period.getBundle("LapseIndicator");
                String finalValue = lapse.getString("IndicatorFinalValue", "0");

                // The server may send the literal "null", which is plotted as 0.
                if (finalValue.equals("null")) finalValue = "0";

                float realValue = 0;
                try {
                    realValue = Float.valueOf(finalValue);
                } catch (NumberFormatException e) {
                    // For "min" units, an unparseable value such as "1:30" is read as hours and
                    // minutes.
                    if (lapse.getString("IndicatorUnits", "").equals("min")) {
                        realValue = getValueForMinutes(finalValue);
                    } else {
                        e.printStackTrace();
                    }
                }

                String goalValue = lapse.getString("IndicatorObjectiveValue", "0");
                if (goalValue.equals("null")) goalValue = "0";
                float goalValueF = 0;

                try {
                    goalValueF = Float.valueOf(goalValue);
                } catch (NumberFormatException e) {
                    if (lapse.getString("IndicatorUnits", "").equals("min")) {
                        goalValueF = getValueForMinutes(goalValue);
                    } else {
                        e.printStackTrace();
                    }
                }

                // Zero or negative readings are not added, so realValuesArray holds only positive
                // readings in order and can be shorter than lineArray.
                if (realValue > 0) realValuesArray.add(realValue);
                if (goalValueF > 0) goalValuesArray.add(goalValueF);
                // The goal fills the even slot.
                lineArray.add(goalValueF);
                dates.add(period.getString("LapseFinalTime", ""));
                index += 1;
            } else {
                String tracingValue = lapse.getString("IndicatorTracingValue", "0");
                if (tracingValue.equals("null")) tracingValue = "0";
                // A "-" tracing value counts as 0, like "null".
                if (tracingValue.equals("-")) tracingValue = "0";
                float tracingValueF = 0;
                try {
                    tracingValueF = Float.valueOf(tracingValue);
                } catch (NumberFormatException e) {

                }
                if (tracingValueF > 0) realValuesArray.add(tracingValueF);
                // The tracing slot gets a zero-height bar.
                lineArray.add(0F);
                dates.add(period.getString("LapseTracingTime", ""));
            }
        }

        LineData lineData = new LineData();

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<BarEntry> barValues = new ArrayList<>();

        // Every slot of lineArray gets a bar. Two periods give lineArray [goal1, 0, goal2, 0]
        // and bars goal1, 0, goal2, 0 at x = 1..4.
        for (int i = 0; i < lineArray.size(); i++) {
            // Line points are placed by their position in realValuesArray. Readings [5, 7] with
            // four slots land at x = 1 and x = 2.
            if (realValuesArray.size() > i) values.add(new Entry(i + 1, realValuesArray.get(i)));
            barValues.add(new BarEntry(i + 1, lineArray.get(i)));
        }

        // An empty data set is given one point at the origin so the line layer still has data.
        if (values.size() == 0) {
            values.add(new Entry(0, 0));
        }

        LineDataSet set = new LineDataSet(values, "Real");
        lineData.addDataSet(set);

        set.setDrawHighlightIndicators(false);
        set.setColor(ContextCompat.getColor(this, R.color.text_indicator));
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setLineWidth(2.5f);
        set.setDrawFilled(true);
        set.setValueTextSize(16);
        set.enableDashedLine(10f, 5f, 2.5f);
        set.setFormLineDashEffect(new DashPathEffect(new float[]{5, 3.5f}, 0));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setCircleColor(ContextCompat.getColor(this, R.color.black_transparency_10));
        set.setFillAlpha(1);
        set.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.graphic_gradient_grey));
        set.setCircleColor(ContextCompat.getColor(this, R.color.black_transparency_10));

        if (barValues.size() == 0) {
            barValues.add(new BarEntry(0, 0));
        }

        BarDataSet dataSet = new BarDataSet(barValues, "Objetivo");
        BarData barData = new BarData();
        dataSet.setColor(Color.parseColor(goalColor));
        dataSet.setValueTextSize(16);
        dataSet.setValueTextColor(ContextCompat.getColor(this, R.color.color_white));
        dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{5, 3.5f}, 0));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextColor(ContextCompat.getColor(this, R.color.color_text_date));
        set.setColor(ContextCompat.getColor(this, R.color.black_transparency_45));

        // The units come from the last period the loop read. With no periods this is an empty
        // Bundle, which gives "".
        String indicatorUnits = lapse.getString("IndicatorUnits", "");

        barData.addDataSet(dataSet);
        combinedData.setData(lineData);
        combinedData.setData(barData);
        combinedChart.setData(combinedData);


        combinedChart.getDescription().setEnabled(false);
        combinedChart.setDrawValueAboveBar(false);
        // At most five x units are visible at once, and the rest are reached by scrolling.
        combinedChart.setVisibleXRangeMaximum(5.0f);
        combinedChart.invalidate();

        Legend legend = combinedChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));
        xAxis.setCenterAxisLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        // The half unit of margin keeps the last bar, centred at x = lineArray.size(), from being
        // clipped. The minimum of 0 leaves room for the blank first label.
        xAxis.setAxisMaximum(lineArray.size() + 0.5f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisMinimum(0);

        combinedChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = combinedChart.getAxisLeft();
        UnitsFormatter valueFormatter = new UnitsFormatter(indicatorUnits);
        leftAxis.setValueFormatter(valueFormatter);
        leftAxis.setAxisMinimum(0);
    }

    // Converts an "h:mm" value into hours with the minutes as a two-digit fraction
    private float getValueForMinutes(String value) {
        // "1:30" gives 1 + 30/60 = 1.5, and "2:20" gives 2 + 0.33. A value without a colon keeps
        // both parts at "0" and returns 0.
        String[] values = value.split(":");
        String horas = "0";
        String minutos = "0";
        if (values.length > 1) {
            horas = values[0];
            minutos = values[1];
        }

        float hF = Float.valueOf(horas);
        float mnF = Float.valueOf(minutos);
        // US locale makes the decimal separator a point, so the formatted text parses back into a
        // Float.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        String resF = numberFormat.format(mnF / 60);
        return hF + new Float(resF);
    }

    @Override
    public void onResponse(String handleCode, Object o) {
        switch (handleCode) {

            case "getHistoricIndicator":
                Bundle response = (Bundle) o;
                Bundle responseBundle = response.getBundle("Response");

                if (JSONTools.isCode200(responseBundle)) {
                    Bundle data = response.getBundle("Data");
                    // The same list backs both the adapter and the chart, and is shown in the
                    // reverse of the received order.
                    periods = data.getParcelableArrayList("LapseList");
                    Collections.reverse(periods);
                    // Only the list is refreshed here. If the chart is visible when the reply
                    // arrives, it stays stale until the next toggle rebuilds it.
                    setRecyclerInfo();
                } else {
                    // On a non-200 code the server's message is shown and the periods are left
                    // unchanged.
                    String returnMsg = JSONTools.getReturnMsg(responseBundle);
                    Toast.makeText(this, returnMsg, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "onResponse() called with: handlerCode = [" + handleCode + "], o = [" + o + "]");
                }
        }
    }
}
