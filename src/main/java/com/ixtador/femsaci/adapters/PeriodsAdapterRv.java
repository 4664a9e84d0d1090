/*
 * Lists periods with a check icon on the one whose "LapseId" equals the selected id. Tapping a
 * different row stores its id, reports it to the caller through OnResponse under
 * "periodSelectedId", and redraws every row so the check moves. Tapping the row that is already
 * selected does nothing.
 */
package com.ixtador.femsaci.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class PeriodsAdapterRv extends RecyclerView.Adapter<PeriodsAdapterRv.PeriodHolder> {

    private ArrayList<Bundle> periods = new ArrayList<>();
    private Responses.OnResponse onResponse;
    /**
     * Id compared with each period's "LapseId"; while it is null no row shows the check, because a
     * string never equals null.
     */
    private String periodSelectedId;

    public PeriodsAdapterRv(ArrayList<Bundle> periods, Responses.OnResponse onResponse,
                            String periodSelectedId) {
        this.periods = periods;
        this.onResponse = onResponse;
        this.periodSelectedId = periodSelectedId;
    }

    @Override
    public PeriodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeriodHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_periods_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(PeriodHolder holder, int position) {

        Bundle period = periods.get(position);
        holder.period.setText(period.getString("Lapse", ""));
        String id = period.getString("LapseId", "");
        // With periodSelectedId "7", only the row whose "LapseId" is "7" gets the active icon;
        // every other row is reset to inactive, which clears leftover state on recycled rows.
        if (id.equals(periodSelectedId)){
            holder.dot.setImageResource(R.drawable.icon_check_active);
        } else {
            holder.dot.setImageResource(R.drawable.icon_check_inactive);
        }

    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    class PeriodHolder extends RecyclerView.ViewHolder {

        TextView period;
        ImageView dot;

        PeriodHolder(View itemView) {
            super(itemView);
            period = (TextView) itemView.findViewById(R.id.tv_period);
            dot = (ImageView) itemView.findViewById(R.id.iv_dot);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String clickLapseId = periods.get(getAdapterPosition()).getString(
                            "LapseId", "");

                    // A period without "LapseId" reads as "", so tapping it selects "" and the
                    // check then appears on every row that lacks an id.
                    if (!clickLapseId.equals(periodSelectedId)){
                        periodSelectedId =clickLapseId;
                        onResponse.onResponse("periodSelectedId", periodSelectedId);
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }
}
