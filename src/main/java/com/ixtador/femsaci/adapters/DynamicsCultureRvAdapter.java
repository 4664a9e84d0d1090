/*
 * Binds each item's "DynamicCulture" Bundle, with its nested "Period" Bundle, to a row_dynamics
 * row. Each row shows a title, a description and a period name chosen by language, plus an image
 * loaded with Glide. The Spanish keys are read first. For "english" and "portuguez", each field is
 * replaced only when its translated key holds something other than the "null" sentinel. The colour
 * string given to the constructor is parsed on every bind and applied to the date text. Tapping
 * the row's main container sends the outer item Bundle to the OnResponse callback under
 * "dynamics_click".
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class DynamicsCultureRvAdapter extends RecyclerView.Adapter<DynamicsCultureRvAdapter.DynamicsHodler> {

    private ArrayList<Bundle> items;
    private String language;
    private Context context;
    private Responses.OnResponse onResponse;
    /**
     * Sentinel passed as the default to getString, so an absent key, a null value and a stored
     * literal "null" string all compare equal to it.
     */
    private String empty = "null";
    private String color;

    public DynamicsCultureRvAdapter(ArrayList<Bundle> items, String language, Context context, Responses.OnResponse onResponse,String color) {
        this.items = items;
        this.language = language;
        this.context = context;
        this.onResponse = onResponse;
        this.color=color;
    }

    @Override
    public DynamicsHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dynamics, parent, false);
        return new DynamicsHodler(v);
    }

    @Override
    public void onBindViewHolder(DynamicsHodler holder, int position) {
        // Each item must hold a "DynamicCulture" Bundle that contains a "Period" Bundle; if either
        // is absent, the first getString call on it fails.
        Bundle data = items.get(position).getBundle("DynamicCulture");
        Bundle period=data.getBundle("Period");

        // Rows are recycled, so visibility is set on every bind: the main container is shown, and
        // the header and both attachment areas are hidden.
        holder.dynamicContainer0.setVisibility(View.VISIBLE);
        holder.llRowHeader.setVisibility(View.GONE);
        holder.rlImageContent1.setVisibility(View.GONE);
        holder.rlImageContent2.setVisibility(View.GONE);

        String title = data.getString("DynamicCultureTitleSp", empty);
        String description = data.getString("DynamicCultureDescriptionSp", empty);
        String date = period.getString("PeriodName", empty);

        // Example: with language "english", TitleEn absent and TitleSp "Foo", the title stays
        // "Foo". If TitleSp is also absent, the title is "null" until it is blanked after the
        // switch. Only the default branch turns an absent date into an empty string.
        switch (language){
            case "english":
                date=period.getString("PeriodNameEn", empty).equals(empty)?date:period.getString("PeriodNameEn", empty);
                title=data.getString("DynamicCultureTitleEn", empty).equals(empty)?title:data.getString("DynamicCultureTitleEn", empty);
                description=data.getString("DynamicCultureDescriptionEn", empty).equals(empty)?description:data.getString("DynamicCultureDescriptionEn", empty);
                break;
            case "portuguez":
                date=period.getString("PeriodNamePt", empty).equals(empty)?date:period.getString("PeriodNamePt", empty);
                title=data.getString("DynamicCultureTitlePt", empty).equals(empty)?title:data.getString("DynamicCultureTitlePt", empty);
                description=data.getString("DynamicCultureDescriptionPt", empty).equals(empty)?description:data.getString("DynamicCultureDescriptionPt", empty);
                break;
            default:
                title= title.equals(empty) ? "" : title;
                description=description.equals(empty)?"":description;
                date=date.equals(empty)?"":date;
                break;
        }

        // Blanks the title and description for every language, including the case where both the
        // translation and the Spanish fallback are absent. The date is not part of this step.
        title= title.equals(empty) ? "" : title;
        description=description.equals(empty)?"":description;

        holder.tvTitleAc.setText(title);
        holder.tvDescription.setText(description);
        holder.tvDateAc.setText(date);

        // Color.parseColor accepts forms like "#RRGGBB" or a known colour name and throws
        // IllegalArgumentException on anything else, including null.
        holder.tvDateAc.setTextColor(Color.parseColor(color));


        // A missing URL becomes "". Glide shows default_iimg_01 while loading and again if the
        // load fails, and dontAnimate skips the fade-in so recycled rows swap images at once.
        String url = data.getString("DynamicCultureImgUrl", "");
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_iimg_01)
                .error(R.drawable.default_iimg_01)
                .fitCenter()
                .dontAnimate()
                .into(holder.ivActiveDy);


    }



    @Override
    public int getItemCount() {
        if (items != null) return items.size();
        return 0;
    }

    /**
     * Only dynamicContainer0 gets this holder as its click listener, so taps elsewhere in the row
     * do nothing here.
     */
    class DynamicsHodler extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivActiveDy;
        TextView tvDateAc, tvTitleAc, tvDescription;
        LinearLayout llRowHeader, llRow,dynamicContainer0;
        ImageView iconHeader;
        RelativeLayout rlImageContent1,rlImageContent2;



        DynamicsHodler(View view) {
            super(view);

            ivActiveDy = (ImageView) view.findViewById(R.id.ivRowHome);
            tvDateAc = (TextView) view.findViewById(R.id.tv_RowHome_date);
            tvTitleAc = (TextView) view.findViewById(R.id.tvRowHome);
            llRowHeader = (LinearLayout) view.findViewById(R.id.llRowNewHeader);
            llRow = (LinearLayout) view.findViewById(R.id.llRowHomeMain);
            iconHeader = (ImageView) view.findViewById(R.id.ivRowHeaderIcon);
            dynamicContainer0=(LinearLayout) view.findViewById(R.id.llRowHome);
            tvDescription=(TextView)view.findViewById(R.id.tv_rowHome_description);

            dynamicContainer0.setOnClickListener(this);

            rlImageContent1=(RelativeLayout)view.findViewById(R.id.rowAttachment);
            rlImageContent2=(RelativeLayout)view.findViewById(R.id.rowAttachment_2);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() ==R.id.llRowHome) {
                // Sends the whole outer item, not the inner "DynamicCulture" Bundle, so the
                // receiver must unwrap it again.
                onResponse.onResponse("dynamics_click", items.get(getAdapterPosition()));
            }
        }
    }
}
