/*
 * Shows a list of survey questions, choosing a row layout from each item's "QuestionTypeId": short
 * text, long text, or a nested option list for "multiple", "radio" and "likert" questions.
 * getItemViewType turns the type into an index in TYPES, onCreateViewHolder turns that index back
 * into a holder class, and onBindViewHolder casts to that same class, so all three switches must
 * stay in step. Option questions get a fresh child adapter on every bind, built from the option
 * bundles stored under "QuestionOptionList". The listener given to the constructor is handed to
 * each child adapter, which reports clicks through it.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Bundle> items;
    Responses.OnResponse mOnResponse;
    /**
     * The order of this list defines the view type numbers, for example "radio" is 3; reordering
     * it changes those numbers but stays consistent because both lookups use this list.
     */
    static final List<String> TYPES = Arrays.asList("textCorto", "textLargo", "multiple", "radio", "likert");

    public QuestionAdapter(Context context, ArrayList<Bundle> items, Responses.OnResponse onResponse) {
        this.mOnResponse = onResponse;
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only when the switch matches nothing; every entry of TYPES has a case below.
        RecyclerView.ViewHolder holder = null;
        // The view type is the index of the item's "QuestionTypeId" in TYPES, see getItemViewType
        String idType = TYPES.get(viewType);

        // An item without a known "QuestionTypeId" has view type -1, which TYPES.get rejects. These
        // cases must match those in onBindViewHolder, which casts the holder to the class picked
        // here.
        switch (idType) {
            case "textCorto":
                View shortView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_open_short, parent, false);
                holder = new ShortTextolder(shortView);
                break;
            case "textLargo":
                View longView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_open_long, parent, false);
                holder = new LongTextHolder(longView);
                break;
            case "multiple":
            case "radio":
            case "likert":
                // All three option types share one layout; setCheckHolder picks the nested adapter
                // and layout manager per type.
                View checkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragmet_question_check, parent, false);
                holder = new CheckHolder(checkView);
                break;

        }

        return holder;
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setItems(ArrayList<Bundle> items, boolean isMore) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder passed in was created for this item's type, since getItemViewType uses the
        // same "QuestionTypeId", so the casts below match.
        Bundle bundle = items.get(position);
        String idType = bundle.getString("QuestionTypeId");
        switch (idType) {
            case "textCorto":
                setShortHolder((ShortTextolder) holder, bundle);
                break;
            case "textLargo":
                setLongHolder((LongTextHolder) holder, bundle);
                break;
            case "multiple":
            case "radio":
            case "likert":
                setCheckHolder((CheckHolder) holder, idType, bundle);
                break;

        }

    }

    private void setCheckHolder(CheckHolder holder, String idType, Bundle bundle) {
        holder.tv.setText(bundle.getString("QuestionText"));

        // Holds one bundle per answer option; the child adapters read and, for check questions,
        // write flags on these same bundles.
        ArrayList<Bundle> list = bundle.getParcelableArrayList("QuestionOptionList");
        switch (idType) {
            case "multiple":
            case "radio":
                // Check and radio options are stacked vertically; the type string tells
                // QuestionCheckAdapter whether a click toggles or replaces the choice.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                holder.rv.setLayoutManager(layoutManager);
                QuestionCheckAdapter adapter = new QuestionCheckAdapter(context, list, idType, mOnResponse);
                holder.rv.setAdapter(adapter);
                break;
            case "likert":
                // One column per option puts the whole scale in a single row, for example five
                // faces give five columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, list.size());
                holder.rv.setLayoutManager(gridLayoutManager);
                // Built without a type string; this adapter only needs the options and the
                // listener.
                QuestionLikertAdapter likertAdapter = new QuestionLikertAdapter(context, list,mOnResponse);
                holder.rv.setAdapter(likertAdapter);
                break;
        }
    }

    /**
     * Only the question text is bound; the holder's EditText keeps whatever the layout or user put
     * there.
     */
    private void setShortHolder(ShortTextolder holder, Bundle bundle) {
        holder.tv.setText(bundle.getString("QuestionText"));
    }

    private void setLongHolder(LongTextHolder holder, Bundle bundle) {
        holder.tv.setText(bundle.getString("QuestionText"));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (items == null ? 0 : items.size());
    }

    /**
     * Returning the index of the question type gives each type its own view type, so a holder is
     * never reused for a question of another type, even after setItems.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPES.indexOf(items.get(position).getString("QuestionTypeId"));
    }

    public class ShortTextolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        /**
         * Short and long holders look up different EditText ids because they inflate different
         * layouts.
         */
        EditText et;

        public ShortTextolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv = (TextView) itemView.findViewById(R.id.tvRowQuestion);
            et = (EditText) itemView.findViewById(R.id.etRowQuestionShort);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public class LongTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        EditText et;

        public LongTextHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv = (TextView) itemView.findViewById(R.id.tvRowQuestion);
            et = (EditText) itemView.findViewById(R.id.etRowQuestionLong);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public class CheckHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        /**
         * Hosts the nested option list that setCheckHolder fills on each bind.
         */
        RecyclerView rv;

        public CheckHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv = (TextView) itemView.findViewById(R.id.tvQuestion);
            rv = (RecyclerView) itemView.findViewById(R.id.rvQuestionList);
        }

        @Override
        public void onClick(View v) {

        }
    }


}
