/*
 * Shows one row per goal Bundle, each with a header tinted in the goal's color, a title in the
 * saved language, and a nested vertical list of that goal's indicators. The language is read once
 * when the adapter is built. Each bind builds a fresh child adapter and layout manager for the
 * row's inner list. setItems replaces the whole list, sending remove and insert notifications.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.CustomLinearLayoutManager;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class SummaryListRvAdapter extends RecyclerView.Adapter<SummaryListRvAdapter.IndicatorHolder> {

    private ArrayList<Bundle> goals=new ArrayList<>();
    private Context context;
    private SummaryIndicatorListRvAdapter adapter;
    private Responses.OnResponse onResponse;
    private String language;

    public SummaryListRvAdapter(ArrayList<Bundle> goals, Context context, Responses.OnResponse onResponse) {
        // A null list keeps the empty one, which setItems fills.
        if (goals != null) this.goals = goals;
        this.context = context;
        this.onResponse=onResponse;
        SharedPreferences prefs = Tools.getSharedPreferences(context);
        // Read only here, so a later language change shows only in a newly built adapter;
        // "spanish" is the default when nothing is stored.
        language = prefs.getString("language","spanish");
    }

    @Override
    public SummaryListRvAdapter.IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_benefit_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, int position) {
        Bundle goal = goals.get(position);
        String title = "";
        // Any other stored value matches no case and leaves the title empty.
        switch (language){
            case "spanish":
                title = goal.getString("GoalName","");
                break;
            case "english":
                title = goal.getString("GoalNameEn","");
                break;
            case "portuguez":
                title = goal.getString("GoalNamePt","");
                break;
        }
        // GoalColor is expected as bare hex digits, e.g. "1E88E5" becomes "#1E88E5". A missing key
        // gives "#null", which Color.parseColor rejects with IllegalArgumentException.
        String color = "#"+goal.getString("GoalColor");

        holder.tvTitle.setText(title);
        ArrayList<Bundle> indicators = goal.getParcelableArrayList("indicatorList");
        // Reassigned on every bind, so this field holds only the child adapter of the row bound
        // last.
        adapter = new SummaryIndicatorListRvAdapter(indicators,context);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.header_background);
        drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        holder.rlHeader.setBackground(drawable);
        // Replaces the manager set in the holder constructor, so each bind starts the inner list
        // with a new layout.
        holder.rvIndicators.setLayoutManager(manager);
        holder.rvIndicators.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        if(goals!=null)
            return goals.size();
        return 0;
    }

    public void setItems(ArrayList<Bundle> list){
        // With 3 current goals and a 5-item list, rows 0 to 2 are reported removed, then rows 0 to
        // 4 inserted.
        if(goals.size()==0){
            goals.addAll(list);
            notifyItemRangeInserted(0,list.size());
        }else{
            int previousSize = goals.size();
            goals.clear();
            notifyItemRangeRemoved(0,previousSize);
            goals.addAll(list);
            notifyItemRangeInserted(0,list.size());
        }
    }

    /**
     * Looks up the row's views once so each bind reuses them.
     */
    class IndicatorHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        RecyclerView rvIndicators;
        RelativeLayout rlHeader;

        IndicatorHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_indicator_title);
            rvIndicators = (RecyclerView)itemView.findViewById(R.id.rvIndicators);
            rlHeader = (RelativeLayout)itemView.findViewById(R.id.rl_header);
            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(itemView.getContext());
            rvIndicators.setLayoutManager(manager);
        }
    }
}
