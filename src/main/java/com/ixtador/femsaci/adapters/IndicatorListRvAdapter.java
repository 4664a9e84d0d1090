/*
 * Shows each indicator Bundle as a row of labelled values in a RecyclerView, with label texts and
 * the name key chosen by a language read once from shared preferences in the constructor.
 * onBindViewHolder fills the row's TextViews, passing most values through getDefaultValue so that
 * missing or zero values show as "-". The final value is then styled by success and by whether a
 * value is shown. Tapping a row's title sends "IndicatorClick" with that row's Bundle to the
 * caller's onResponse.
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
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class IndicatorListRvAdapter extends RecyclerView.Adapter<IndicatorListRvAdapter.IndicatorHolder> {

    /**
     * Holds the caller's list reference, not a copy, once the constructor runs. It may be null,
     * which getItemCount treats as zero rows, and the holder's click handler also reads it.
     */
    private ArrayList<Bundle> indicators = new ArrayList<>();
    private Context context;
    /**
     * indicatorColor goes to Color.parseColor on every bind, so it must be a color string that
     * method accepts, such as "#RRGGBB".
     */
    private String indicatorColor, language;
    private Responses.OnResponse onResponse;

    public IndicatorListRvAdapter(ArrayList<Bundle> indicators, String indicatorColor, Context context, Responses.OnResponse onResponse) {
        this.indicators = indicators;
        this.context = context;
        this.indicatorColor = indicatorColor;
        this.onResponse = onResponse;
        // Read only here, so a language changed in preferences later reaches only adapters built
        // after the change. With no stored value it falls back to "spanish".
        language = Tools.getSharedPreferences(context).getString("language", "spanish");
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, int position) {
        Bundle indicator = indicators.get(position);
        String indicatorName = "";

        // There is no default case. Any other language value leaves indicatorName empty, and the
        // six label views keep whatever text they had from the layout or from a reused row.
        switch (language) {
            case "spanish":
                indicatorName = indicator.getString("IndicatorNameSp", "");

                holder.tvInitial.setText(context.getResources().getString(R.string.initial_benefit_Sp));
                holder.tvTracing.setText(context.getResources().getString(R.string.tracing_benefit_Sp));
                holder.tvFinal.setText(context.getResources().getString(R.string.final_benefit_Sp));

                holder.tvGoal.setText(context.getResources().getString(R.string.goal_benefit_Sp));
                holder.tvPoints.setText(context.getResources().getString(R.string.points_benefit_Sp));
                holder.tvWeighing.setText(context.getResources().getString(R.string.weighing_benefit_Sp));
                break;
            case "english":
                indicatorName = indicator.getString("IndicatorNameEn", "");

                holder.tvInitial.setText(context.getResources().getString(R.string.initial_benefit_En));
                holder.tvTracing.setText(context.getResources().getString(R.string.tracing_benefit_En));
                holder.tvFinal.setText(context.getResources().getString(R.string.final_benefit_En));
                holder.tvGoal.setText(context.getResources().getString(R.string.goal_benefit_En));
                holder.tvPoints.setText(context.getResources().getString(R.string.points_benefit_En));
                holder.tvWeighing.setText(context.getResources().getString(R.string.weighing_benefit_En));
                break;
            case "portuguez":

                indicatorName = indicator.getString("IndicatorNamePt", "");

                holder.tvInitial.setText(context.getResources().getString(R.string.initial_benefit_Sp));
                holder.tvTracing.setText(context.getResources().getString(R.string.tracing_benefit_Pt));
                holder.tvFinal.setText(context.getResources().getString(R.string.final_benefit_Sp));

                holder.tvGoal.setText(context.getResources().getString(R.string.goal_benefit_Pt));
                holder.tvPoints.setText(context.getResources().getString(R.string.points_benefit_Pt));
                holder.tvWeighing.setText(context.getResources().getString(R.string.weighing_benefit_Pt));
                break;
        }

        String indicatorUnits = indicator.getString("IndicatorUnits");

        // For example, name "Ventas" with units "%" becomes "Ventas (%)", while the goal units
        // view gets just "%".
        indicatorName += " (" + indicatorUnits + ")";

        holder.tvTitle.setText(indicatorName);
        holder.tvGoalUnits.setText(indicatorUnits);
        String idealValue = getDefaultValue(indicator.getString("IndicatorIdealValue", ""));
        holder.tvIdeal.setText(idealValue);

        String initialValue = indicator.getString("IndicatorInitialValue", "");
        // The initial value skips getDefaultValue, so only null and "null" become "-" here; "0" is
        // shown as "0".
        if (initialValue == null || initialValue.equals("null"))
            holder.tvInitialValue.setText("-");
        else
            holder.tvInitialValue.setText(initialValue);

        String tracingValue = getDefaultValue(indicator.getString("IndicatorTracingValue", ""));
        holder.tvTracingValue.setText(tracingValue);

        String finalValue = getDefaultValue(indicator.getString("IndicatorFinalValue", ""));
        holder.tvFinalValue.setText(finalValue);

        String goalValue = getDefaultValue(indicator.getString("IndicatorObjectiveValue", ""));
        holder.tvGoalValue.setText(goalValue);

        String pointersValue = getDefaultValue(indicator.getString("IndicatorPointersValue", ""));
        holder.tvPointsValue.setText(pointersValue);

        // Shown exactly as stored, with an empty string when the key is absent.
        String weighingValue = indicator.getString("IndicatorWeighingValue", "");
        holder.tvWeighingValue.setText(weighingValue);

        holder.tvGoalValue.setTextColor(Color.parseColor(indicatorColor));
        holder.tvGoalUnits.setTextColor(Color.parseColor(indicatorColor));

        // Green when the service flags success. Red when a final value is shown without success.
        // Grey text otherwise. getDefaultValue has already turned null, "null" and "0" into "-",
        // so here the "-" check is what separates red from grey. A reused row first gets back the
        // layout's plain look.
        holder.tvFinalValue.setBackgroundResource(0);
        holder.tvFinalValue.setTextColor(ContextCompat.getColor(context, R.color.color_black));
        // equals is case-sensitive, so only the exact text "true" selects the green background.
        String successful = indicator.getString("IndicatorIsSuccessful");
        if (successful.equals("true"))
            holder.tvFinalValue.setBackgroundResource(R.drawable.circle_background_green_ligth);
        else if(finalValue != null && !finalValue.equals("null") && !finalValue.equals("-"))
            holder.tvFinalValue.setBackgroundResource(R.drawable.circle_background_red_light);
        else holder.tvFinalValue.setTextColor(ContextCompat.getColor(context, R.color.color_text_date));
    }

    /**
     * Returns "-" for null, "null" or the exact text "0", and any other text unchanged. For
     * example, "0.0" and "" are shown as they are.
     */
    private String getDefaultValue(@Nullable String inputValue){
        if(inputValue == null) return "-";
        else
             switch (inputValue){
                case "null":
                case "0":
                    return "-";
                    default:
                        return inputValue;
            }

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no bind is attempted.
        if (indicators != null)
            return indicators.size();
        else return 0;
    }

    /**
     * Looks up every view once per inflated row, so each rebind only sets text and colors.
     */
    class IndicatorHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvIdeal, tvInitialValue, tvTracingValue, tvFinalValue,
                tvGoalValue, tvGoalUnits, tvPointsValue, tvWeighingValue, tvInitial,
                tvTracing, tvFinal, tvGoal, tvPoints, tvWeighing;
        
        IndicatorHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_indicator_title);
            tvIdeal = itemView.findViewById(R.id.tv_ideal_value);
            tvInitialValue = itemView.findViewById(R.id.tv_initial_value);
            tvTracingValue = itemView.findViewById(R.id.tv_tracing_value);
            tvFinalValue = itemView.findViewById(R.id.tv_final_value);
            tvGoalValue = itemView.findViewById(R.id.tv_goal_value);
            tvGoalUnits = itemView.findViewById(R.id.tv_goal_units);
            tvPointsValue = itemView.findViewById(R.id.tv_ponits_value);
            tvWeighingValue = itemView.findViewById(R.id.tv_weighing_value);

            tvInitial = itemView.findViewById(R.id.tv_initial);
            tvTracing = itemView.findViewById(R.id.tv_tracing);
            tvFinal = itemView.findViewById(R.id.tv_final);
            tvGoal = itemView.findViewById(R.id.tv_goal);
            tvPoints = itemView.findViewById(R.id.tv_points);
            tvWeighing = itemView.findViewById(R.id.tv_weighing);

            // The listener is attached once per holder. getAdapterPosition is read at click time,
            // so the Bundle sent matches the row's current position rather than the one it was
            // first bound to.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onResponse.onResponse("IndicatorClick", indicators.get(getAdapterPosition()));
                }
            });
        }

    }
}
