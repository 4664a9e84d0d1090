/*
 * Fills each row of a list of past periods with one indicator's figures. The constructor takes the
 * period bundles and a goal bundle that every row shares. onBindViewHolder reads this period's
 * nested "LapseIndicator" bundle for the numbers and the goal bundle for color and units. Raw
 * figures pass through getDefaultValue so placeholder entries show a dash, and the language stored
 * in shared preferences picks the label strings. Last, the final value is styled from the
 * indicator's success flag.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;

import java.util.ArrayList;

public class IndicatorsHistoricRvAdapter extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {
    private static final String TAG = "IndicatorsHistoricRvAda";

    /**
     * Period bundles, one per row in list order, each read for a "Lapse" title and a
     * "LapseIndicator" bundle. The constructor swaps in the caller's list, so getItemCount follows
     * that list's size.
     */
    private ArrayList<Bundle> periods = new ArrayList<>();
    private Context context;
    /**
     * Goal details read on every bind: "GoalColor" as a hex color string and "IndicatorUnits" for
     * the units label.
     */
    private Bundle goalInfo;

    public IndicatorsHistoricRvAdapter(ArrayList<Bundle> periods, Context context, Bundle
            goalInfo) {
        this.periods = periods;
        this.context = context;
        this.goalInfo = goalInfo;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoricHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_historic_periods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Bundle periodInfo = periods.get(position);
        // Nested bundle holding this period's indicator values; every read below goes through it.
        Bundle indicatorInfo = periodInfo.getBundle("LapseIndicator");

        if (holder instanceof HistoricHolder) {

            HistoricHolder historicHolder = (HistoricHolder) holder;

            // One color string both picks the dot drawable and tints the goal value and units, so
            // the four cases must match the stored text exactly. Any other string, such as
            // "#000000", still tints the text but gets the yellow dot.
            String goalColor = goalInfo.getString("GoalColor", "");
            int dot;

            switch (goalColor) {
                case "#FFB648":
                    dot = R.drawable.indicator_historic_dot_yellow;
                    break;

                case "#E82F52":
                    dot = R.drawable.indicator_historic_dot_red;
                    break;

                case "#47B47C":
                    dot = R.drawable.indicator_historic_dot_green;
                    break;

                case "#345E9E":
                    dot = R.drawable.indicator_historic_dot_blue;
                    break;

                default:
                    dot = R.drawable.indicator_historic_dot_yellow;
                    break;

            }

            historicHolder.tvGoalValue.setTextColor(Color.parseColor(goalColor));
            historicHolder.tvUnits.setTextColor(Color.parseColor(goalColor));
            historicHolder.ivDot.setBackground(ContextCompat.getDrawable(context, dot));

            historicHolder.tvPeriod.setText(periodInfo.getString("Lapse", ""));

            historicHolder.tvUnits.setText(goalInfo.getString("IndicatorUnits", ""));

            // Each of the five figures goes through getDefaultValue, so an initial value of "0" is
            // shown as "-" rather than zero.
            String initialValue = getDefaultValue(indicatorInfo.getString(
                    "IndicatorInitialValue", ""));
            historicHolder.tvInitialValue.setText(initialValue);

            String tracingValue = getDefaultValue(indicatorInfo.getString(
                    "IndicatorTracingValue", ""));
            historicHolder.tvTracingValue.setText(tracingValue);

            String finalValue = getDefaultValue(indicatorInfo.getString(
                    "IndicatorFinalValue", ""));
            historicHolder.tvFinalValue.setText(finalValue);

            String goalValue = getDefaultValue(indicatorInfo.getString(
                    "IndicatorObjectiveValue", ""));
            // The goal value keeps the goal color set above, while the other figures keep the
            // layout's text color.
            historicHolder.tvGoalValue.setText(goalValue);

            String idealValue = getDefaultValue(indicatorInfo.getString(
                    "IndicatorIdealValue", ""));
            historicHolder.tvIdealValue.setText(idealValue);


            // Read on every bind, so a language change shows once rows are rebound; with no stored
            // preference the Spanish strings are used.
            String language = Tools.getSharedPreferences(context).getString("language",
                    "spanish");

            String pointsLabel = "";
            String weighing ="";

            // Any language other than these three cases leaves pointsLabel and weighing empty. The
            // four labels then keep whatever the layout or an earlier bind set.
            switch (language) {
                case "spanish":
                    pointsLabel = context.getString(R.string.points_benefit_Sp);
                    weighing = context.getString(R.string.weighing_benefit_abb_Sp);

                    historicHolder.tvInitial.setText(context.getString(R.string.initial_benefit_Sp));
                    historicHolder.tvTracing.setText(context.getString(R.string.tracing_benefit_Sp));
                    historicHolder.tvFinal.setText(context.getString(R.string.final_benefit_Sp));
                    historicHolder.tvGoal.setText(context.getString(R.string.goal_benefit_Sp));
                    break;
                case "english":
                    pointsLabel = context.getString(R.string.points_benefit_En);
                    weighing = context.getString(R.string.weighing_benefit_abb_En);

                    historicHolder.tvInitial.setText(context.getString(R.string.initial_benefit_En));
                    historicHolder.tvTracing.setText(context.getString(R.string.tracing_benefit_En));
                    historicHolder.tvFinal.setText(context.getString(R.string.final_benefit_En));
                    historicHolder.tvGoal.setText(context.getString(R.string.goal_benefit_En));
                    break;
                case "portuguez":

                    pointsLabel = context.getString(R.string.points_benefit_Pt);
                    weighing = context.getString(R.string.points_benefit_Pt);

                    historicHolder.tvInitial.setText(context.getString(R.string.initial_benefit_Sp));
                    historicHolder.tvTracing.setText(context.getString(R.string.tracing_benefit_Pt));
                    historicHolder.tvFinal.setText(context.getString(R.string.final_benefit_Sp));
                    historicHolder.tvGoal.setText(context.getString(R.string.goal_benefit_Pt));
                    break;
            }

            // Points and weighing values skip getDefaultValue, so "0" or "null" are shown exactly
            // as stored.
            String pointsValue = indicatorInfo.getString("IndicatorPointersValue", "");
            historicHolder.tvPoints.setText(pointsLabel);
            historicHolder.tvPointsValue.setText(pointsValue);

            // Label and value share one view with a space between them: label "W" and value "20"
            // give "W 20". With no matching language the label is empty and the text becomes "
            // 20".
            weighing += " " + indicatorInfo.getString("IndicatorWeighingValue", "");
            historicHolder.tvWeighing.setText(weighing);

            String isSuccessful =indicatorInfo.getString("IndicatorIsSuccessful");
            // Only the exact string "true" counts as success, so "True" falls through to the other
            // branches. A reused row first gets back the layout's plain look.
            historicHolder.tvFinalValue.setBackgroundResource(0);
            historicHolder.tvFinalValue.setTextColor(ContextCompat.getColor(context, R.color.color_black));
            if(isSuccessful.equals("true")){
                historicHolder.tvFinalValue.setBackgroundResource(R.drawable.circle_background_green_ligth);
            } else if(finalValue == null || finalValue.equals("null") || finalValue.equals("-")){
                historicHolder.tvFinalValue.setTextColor(ContextCompat.getColor(context, R.color.color_text_date));
            } else {
                historicHolder.tvFinalValue.setBackgroundResource(R.drawable.circle_background_red_light);
            }

        }
    }

    /**
     * Maps the strings "null" and "0" to "-" and returns anything else unchanged, including "" or
     * "0.0". Callers pass "" as the getString default, and Bundle then returns "" for an absent or
     * null entry, so such a cell is shown empty rather than as a dash.
     */
    private String getDefaultValue(@Nullable String value) {
        if (value == null) {
            return "-";
        } else {
            switch (value) {
                case "null":
                case "0":
                    return "-";
                default:
                    return value;
            }
        }
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on every later bind of
     * that row.
     */
    class HistoricHolder extends RecyclerView.ViewHolder {

        TextView tvPeriod, tvUnits, tvWeighing,tvInitial, tvInitialValue, tvTracing, tvTracingValue, tvFinal, tvFinalValue,
                tvGoal, tvGoalValue, tvIdeal, tvIdealValue, tvPoints, tvPointsValue;
        ImageView ivDot;

        public HistoricHolder(View itemView) {
            super(itemView);
            ivDot = (ImageView) itemView.findViewById(R.id.iv_dot);
            tvPeriod = (TextView) itemView.findViewById(R.id.tv_period);
            tvWeighing =  (TextView) itemView.findViewById(R.id.tv_weighing);
            tvInitialValue = (TextView) itemView.findViewById(R.id.tv_initial_value);
            tvTracingValue = (TextView) itemView.findViewById(R.id.tv_tracing_value);
            tvFinalValue = (TextView) itemView.findViewById(R.id.tv_final_value);
            tvGoalValue = (TextView) itemView.findViewById(R.id.tv_goal_value);
            tvPointsValue = (TextView) itemView.findViewById(R.id.tv_points_value);
            tvIdealValue = (TextView) itemView.findViewById(R.id.tv_ideal_value);
            tvInitial = (TextView) itemView.findViewById(R.id.tv_initial);
            tvTracing = (TextView) itemView.findViewById(R.id.tv_tracing);
            tvFinal = (TextView) itemView.findViewById(R.id.tv_final);
            tvGoal = (TextView) itemView.findViewById(R.id.tv_goal);
            tvUnits = (TextView) itemView.findViewById(R.id.tv_goal_units);
            tvPoints = (TextView) itemView.findViewById(R.id.tv_points);
            tvIdeal = (TextView) itemView.findViewById(R.id.tv_ideal);

        }
    }
}
