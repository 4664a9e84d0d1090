/*
 * Lists forms. Each item's name, description and image URL are chosen through
 * Utils.getDefaultAttributeBylanguage, using the "language" value from shared preferences (default
 * "spanish"). The image is loaded with Glide only when the URL passes Utils.isStringNotNull.
 * Tapping anywhere on a row sends that row's Bundle to the callback under "AdapterResponse".
 * setItems swaps the whole list and redraws every row.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class FormAdapter extends RecyclerView.Adapter<FormAdapter.Holder> {

    Context context;
    ArrayList<Bundle> items;
    Responses.OnResponse mOnResponse;

    private static final String TAG = "NewsAdapter";

    public FormAdapter(Context context, ArrayList<Bundle> posts, Responses.OnResponse onResponse) {
        mOnResponse = onResponse;
        items = posts;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_form, parent, false);
        return new Holder(v);
    }

    public void setItems(ArrayList<Bundle> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        Bundle bundle = items.get(position);

        // The language is read again on every bind, so a preference change shows on rows bound
        // afterwards without rebuilding the adapter.
        String language = Tools.getSharedPreferences(context).getString("language", "spanish");

        // The key names are passed through exactly as written; the lookup decides which one is
        // used and the fallback for the current language.
        String name     = Utils.getDefaultAttributeBylanguage(language,"FormNameSp", "FormNameEn", "FormNamePT", bundle);
        String desc     = Utils.getDefaultAttributeBylanguage(language, "FormDescriptionSp", "FormDescriptionEn", "FormDescriptionPt", bundle);
        String imgLink  = Utils.getDefaultAttributeBylanguage(language, "FormImageUrlSp", "FormImageUrlEn", "FormImageUrlPt", bundle);

        holder.tvTitle.setText(name);
        holder.tvDesc.setText(desc);

        // When the URL check fails, Glide is not called and the ImageView is left as it is.
        if(Utils.isStringNotNull(imgLink))
            Glide.with(context)
                    .load(imgLink)
                    .error(R.drawable.default_test)
                    .placeholder(R.drawable.default_test)
                    .into(holder.iv);

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvTitle, tvDesc;
        View tvPending, ivCompleted;
        ImageView iv;

        public Holder(View itemView) {
            super(itemView);

            // The whole row is clickable, not just one child view.
            itemView.setOnClickListener(this);

            tvTitle         = (TextView)itemView.findViewById(R.id.tvRowFormTitle);
            tvDesc          = (TextView)itemView.findViewById(R.id.tvRowFormDesc);
            tvPending       = itemView.findViewById(R.id.tvRowFormPending);
            ivCompleted     = itemView.findViewById(R.id.ivRowFormCompleted);
            iv              = (ImageView)itemView.findViewById(R.id.ivRowForm);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's current index in the adapter, not the position
            // at bind time.
            mOnResponse.onResponse("AdapterResponse", items.get(getAdapterPosition()));
        }
    }

}
