/*
 * Lists summary indicators, each row showing a name in the saved language, an initial value and a
 * final value with the indicator's units. Values come from the nested "IndicatorData" bundle,
 * where the text "null" counts as missing. The final value shown is the first present of the final
 * value and three tracing values, and its colour depends on the string flag
 * "IndicatorIsSuccessful". The language is read from shared preferences once, when the adapter is
 * created.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class SummaryIndicatorListRvAdapter extends RecyclerView.Adapter<SummaryIndicatorListRvAdapter.IndicatorHolder> {

    private String indicatorColor;
    private ArrayList<Bundle> indicators = new ArrayList<>();
    private Context context;
    private Responses.OnResponse onResponse;
    /**
     * Read once in the constructor; "spanish" is used when nothing is saved.
     */
    private String language;

    public SummaryIndicatorListRvAdapter(ArrayList<Bundle> indicators, Context context) {
        this.indicators = indicators;
        this.context = context;
        this.language = Tools.getSharedPreferences(context).getString("language", "spanish");
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_summary_indicators, parent, false));
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, int position) {
        Bundle indicator = indicators.get(position);
        String name = "";

        // Only "spanish", "english" and "portuguez" are matched; any other saved value leaves the
        // name empty.
        switch (language){
            case "spanish":
                name = indicator.getString("IndicatorNameSp", "");
                break;
            case "english":
                name = indicator.getString("IndicatorNameEn", "");
                break;
            case "portuguez":
                name = indicator.getString("IndicatorNamePt", "");
                break;
        }

        String initialValue = "";
        String finalValue = null;
        // Appended in brackets after each value, for example "12" with units "kg" shows "12 (kg)".
        String units = indicator.getString("IndicatorUnits");

        holder.tvTitle.setText(name);
        // The bold font is loaded from the app assets each time a row is bound.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"font/HelveticaNeueBold.ttf");
        holder.tvTitle.setTypeface(font);
        Bundle data = indicator.getBundle("IndicatorData");
        // Without a data bundle the initial value stays empty, so only the bracketed units are
        // shown.
        if (data != null)
            initialValue = data.getString("IndicatorInitialValue", "");
        // The service can send the text "null", which is treated like a missing value and shown as
        // "-".
        if(initialValue != null && !initialValue.equals("null"))
            holder.tvInitialValue.setText(String.format("%s (%s)", initialValue, units));
        else
            holder.tvInitialValue.setText("-");

        //Revisar la lógica del valor final

        String tracingValue3 = null;
        String tracingValue2 = null;
        String lastTracingValue = null;
        // If "IndicatorData" is absent, data is null and the first call throws; the catch leaves
        // all four values null, so the row shows "-".
        try {
            finalValue = data.getString("IndicatorFinalValue");
            tracingValue3 = data.getString("IndicatorTracingValue3");
            tracingValue2 = data.getString("IndicatorTracingValue2");
            lastTracingValue = data.getString("IndicatorTracingValue");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // First available value wins: final value, then the tracing values
        String result = "-";
        // For example final "null", tracing value 3 "8" and units "%" give "8 (%)"; when all four
        // are missing the row shows "-".
        if (finalValue != null && !finalValue.equals("null"))
            result = finalValue + " (" + units + ")";
        else if(tracingValue3 != null && !tracingValue3.equals("null"))
            result = tracingValue3 + " (" + units + ")";
        else if(tracingValue2 != null && !tracingValue2.equals("null"))
            result = tracingValue2 + " (" + units + ")";
        else if(lastTracingValue != null && !lastTracingValue.equals("null"))
            result = lastTracingValue + " (" + units + ")";



        // The service sends the flag as a string: only "true" turns the text green; else it is
        // the layout's grey.
        if (data != null && "true".equals(data.getString("IndicatorIsSuccessful")))
            holder.tvFinalValue.setTextColor(context.getResources().getColor(R.color.green_success_goal));
        else holder.tvFinalValue.setTextColor(context.getResources().getColor(R.color.color_gray));
        holder.tvFinalValue.setText(result);
    }

    /**
     * Maps null, "0" and the text "null" to "-" and returns any other value as it is.
     */
    private String getDefaultValue(@Nullable final String value) {
        String defaultValue;
        if (value == null) return "-";
        switch (value) {
            case "0":
                defaultValue = "-";
                break;
            case "null":
                defaultValue = "-";
                break;
            default:
                defaultValue = value;
        }
        return defaultValue;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return indicators != null ? indicators.size() : 0;
    }

    class IndicatorHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvInitialValue;
        TextView tvFinalValue;

        IndicatorHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_indicator_title);
            tvInitialValue = (TextView) itemView.findViewById(R.id.tv_initial_value);
            tvFinalValue = (TextView) itemView.findViewById(R.id.tv_final_value);
        }
    }
}
