/*
 * Shows a likert scale as a row of face icons, one per option bundle, and highlights the one the
 * user taps. Each option's "QuestionOptionText" names an image file that is mapped to a drawable.
 * A tap stores the tapped index in posSelected, sends that option's bundle to the listener and
 * rebinds all rows so only that one is highlighted. The choice is kept only in posSelected and the
 * listener call; the bundles themselves are not changed.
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
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class QuestionLikertAdapter extends RecyclerView.Adapter<QuestionLikertAdapter.Holder> {
    private static final String TAG = "NewsAdapter";
    Context context;
    ArrayList<Bundle> items;
    Responses.OnResponse mOnResponse;
    String type;
    /**
     * Starts at -1, so a newly built adapter shows no highlighted face until a tap.
     */
    int posSelected = -1;

    public QuestionLikertAdapter(Context context, ArrayList<Bundle> items, Responses.OnResponse onResponse) {
        this.mOnResponse = onResponse;
        this.items = items;
        this.context = context;
    }

    public QuestionLikertAdapter(Context context, ArrayList<Bundle> items, String type, Responses.OnResponse onResponse) {
        this.mOnResponse = onResponse;
        this.items = items;
        this.context = context;
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_likert, parent, false);
        return new Holder(view);
    }

    public void setItems(ArrayList<Bundle> items, boolean isMore) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Bundle bundle = items.get(position);
        String textResponse = bundle.getString("QuestionOptionText");
        // Only these five file names have an icon; any other name leaves the image as the layout
        // sets it, which is safe from reuse because each position has its own view type.
        switch (textResponse) {
            case "happy.png":
                holder.iv.setImageResource(R.drawable.icon_happy);
                break;
            case "happyplus.png":
                holder.iv.setImageResource(R.drawable.icon_happyplus);
                break;
            case "sad.png":
                holder.iv.setImageResource(R.drawable.icon_sad);
                break;
            case "serious.png":
                holder.iv.setImageResource(R.drawable.icon_serius);
                break;
            case "angry.png":
                holder.iv.setImageResource(R.drawable.icon_angry);
                break;
        }

        // Exactly one row, the one at posSelected, gets the solid red background; all others use
        // the normal row drawable.
        if (posSelected == position) {
            holder.llRow.setBackgroundColor(ContextCompat.getColor(context,R.color.color_main_red));
        } else {
            holder.llRow.setBackgroundResource(R.drawable.bk_row2);
        }

    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type so a holder always shows the same option.
        return position;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        ImageView iv;
        View llRow;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv = (TextView) itemView.findViewById(R.id.tvRowQuestion);
            iv = (ImageView) itemView.findViewById(R.id.ivRowQuestion);
            llRow = (View) itemView.findViewById(R.id.llRowQuestion);
        }

        @Override
        public void onClick(View v) {
            // The tapped position is both kept for highlighting and used to fetch the bundle sent
            // to the listener.
            posSelected = getAdapterPosition();
            mOnResponse.onResponse("AdapterResponse", items.get(posSelected));
            notifyDataSetChanged();
        }
    }


}
