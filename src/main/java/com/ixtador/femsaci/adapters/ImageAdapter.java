/*
 * Shows attachment thumbnails, each a plain ImageView built in code rather than inflated, filled
 * by Glide from "AttachmentFileUrl". Tapping a thumbnail sends its adapter position to the
 * callback under "click_on_photo". The position is an Integer, not a Bundle, so the receiver must
 * look the item up itself.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.holder> {

    Context context;
    ArrayList<Bundle> items;
    Responses.OnResponse mOnResponse;

    public ImageAdapter(ArrayList<Bundle> items, Responses.OnResponse onResponse, Context context) {
        this.items = items;
        mOnResponse = onResponse;
        this.context = context;
    }

    @Override
    public holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout file is used; the holder casts itemView straight back to this ImageView.
        ImageView iv = new ImageView(parent.getContext());
        return new holder(iv);
    }

    @Override
    public void onBindViewHolder(holder holder, int position) {

        // The app icon shows while the image loads, and default_iimg_01 shows if the load fails.
        Glide.with(context)
                .load(items.get(position).getString("AttachmentFileUrl"))
                .error(R.drawable.default_iimg_01)
                .placeholder(R.mipmap.icon)
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photo;

        public holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView;
            // Center-crop fills the cell and trims edges, so thumbnails of different aspect ratios
            // line up evenly.
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mOnResponse.onResponse("click_on_photo", getAdapterPosition());
        }
    }
}
