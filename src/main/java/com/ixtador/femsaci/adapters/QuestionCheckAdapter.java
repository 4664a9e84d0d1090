/*
 * Shows the options of one check or radio question, stores the user's answer as an "IsSelected"
 * flag on each option bundle and tells the listener after each click. "multiple" rows toggle their
 * own flag, while "radio" and "boolean" rows keep a single chosen index in posSelected and move
 * the flag with it. Binding reads those flags or posSelected to pick the icon and text colour, and
 * takes the option label in the language saved in shared preferences. getItemsSelected reads the
 * answer back from the same flags.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class QuestionCheckAdapter extends RecyclerView.Adapter<QuestionCheckAdapter.Holder> {

    Context context;
    ArrayList<Bundle> items;
    Responses.OnResponse mOnResponse;
    /**
     * Chooses the click and icon behaviour; only "multiple", "radio" and "boolean" are handled,
     * any other value leaves the icon as the layout draws it.
     */
    String type;
    /**
     * Read once here, so a change of language shows only in adapters created afterwards; "spanish"
     * is used when nothing is saved.
     */
    String language;
    /**
     * Index of the chosen row for "radio" and "boolean", or -1 when none is chosen.
     */
    int posSelected = -1;

    public QuestionCheckAdapter(Context context, ArrayList<Bundle> items, String type, Responses.OnResponse onResponse) {
        this.mOnResponse = onResponse;
        this.items = items;
        this.context = context;
        this.type = type;
        this.language = Tools.getSharedPreferences(context).getString("language", "spanish");
        // A new adapter over an answered question starts at the option already flagged.
        for (int i = 0; items != null && i < items.size(); i++)
            if (items.get(i).getBoolean("IsSelected", false)) posSelected = i;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question, parent, false);
        return new Holder(view);
    }

    public void setItems(ArrayList<Bundle> items, boolean isMore) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Moves only the highlight; the "IsSelected" flags on the bundles are left as they are.
     */
    public void setPosSelected(int pos) {
        this.posSelected = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Bundle bundle = items.get(position);
        // "multiple" rows follow each bundle's own flag, while "radio" and "boolean" rows compare
        // against the single posSelected index.
        switch (type) {
            case "multiple":
                if (bundle.getBoolean("IsSelected", false)) {
                    holder.iv.setImageResource(R.drawable.checkbox_on);
                    holder.tv.setTextColor(ContextCompat.getColor(context, R.color.testColor));
                } else {
                    holder.iv.setImageResource(R.drawable.checkbox_off);
                    holder.tv.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                }
                break;
            case "radio":
            case "boolean":
                if (posSelected == position) {
                    holder.iv.setImageResource(R.drawable.icon_check_active);
                    holder.tv.setTextColor(ContextCompat.getColor(context, R.color.testColor));
                } else {
                    holder.iv.setImageResource(R.drawable.icon_check_inactive);
                    holder.tv.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                }
                break;
        }

        // Passes the Spanish, English and Portuguese key names along with the bundle, so the label
        // depends on the saved language.
        String optionText = Utils.getDefaultAttributeBylanguage(language,
                "QuestionOptionTextSp", "QuestionOptionTextEn", "QuestionOptionTextPt", bundle);
        holder.tv.setText(optionText);
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    /**
     * Returns the option bundles themselves, in list order, not copies; the list is empty when
     * nothing is flagged or items is null.
     */
    public ArrayList<Bundle> getItemsSelected() {
        ArrayList<Bundle> selected = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getBoolean("IsSelected", false))
                    selected.add(items.get(i));
            }
        }
        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, so a holder is never recycled for a different position.
        return position;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        ImageView iv;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv = (TextView) itemView.findViewById(R.id.tvRowQuestion);
            iv = (ImageView) itemView.findViewById(R.id.ivRowQuestion);
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case "boolean":
                case "radio":
                    // Clears the old choice first so the flags agree with posSelected; for example
                    // moving from row 0 to row 2 sets row 0 false, posSelected 2 and row 2 true.
                    if (posSelected != -1) items.get(posSelected).putBoolean("IsSelected", false);
                    posSelected = getAdapterPosition();
                    items.get(getAdapterPosition()).putBoolean("IsSelected", true);
                    break;
                case "multiple":
                    //switch icon
                    if (items.get(getAdapterPosition()).getBoolean("IsSelected", false))
                        items.get(getAdapterPosition()).putBoolean("IsSelected", false);
                    else
                        items.get(getAdapterPosition()).putBoolean("IsSelected", true);
                    // Each click flips only the clicked row, so any number of options can be
                    // flagged.
                    break;
            }
            // Sends the type string, not the option, so the listener learns only that this
            // question changed and must call getItemsSelected for the answer.
            mOnResponse.onResponse("AdapterResponse", type);
            // Rebinds every row, because a radio click changes two rows.
            notifyDataSetChanged();
        }
    }

}
