/*
 * Shows a row of image slots for a question, where position 0 is always the add button and later
 * positions hold one image bundle each. Binding prefers a "QuestionImageUrl" over a local
 * "QuestionImagePath" and loads it with Glide, falling back to a camera icon. A click reports the
 * slot's stored path and a position to the listener: the slot's own index for an existing image,
 * or the next free index for the add button. The caller then uses addImage for a new slot or
 * addPhoto to store a path in an existing one.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class QuestionImagesAdapter extends RecyclerView.Adapter<QuestionImagesAdapter.Holder> {

    Context context;
    ArrayList<Bundle> items;
    Responses.OnResponse mOnResponse;


    public QuestionImagesAdapter(Context context, ArrayList<Bundle> items, Responses.OnResponse onResponse) {
        this.mOnResponse = onResponse;
        this.items = items;
        this.context = context;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller show up on the next bind.
     */
    public ArrayList<Bundle> getItems() {
        return items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_image, parent, false);
        return new Holder(v);
    }

    /**
     * Appends at the end and notifies only that index; with three items the new bundle lands at
     * index 3.
     */
    public void addImage(Bundle bundle) {
        items.add(bundle);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Stores the local path on an existing slot; if that slot also has a URL, the URL is still
     * what gets shown.
     */
    public void addPhoto(int pos, String imagePath) {
        items.get(pos).putString("QuestionImagePath", imagePath);
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Bundle bundle = items.get(position);
        // The first row is the "add image" button
        if (position == 0) {
            holder.bk.setBackgroundResource(R.drawable.bk_white_rounded_green);
            holder.ivBk.setImageResource(R.drawable.btn_plus_blue);
        } else {
            holder.bk.setBackgroundResource(R.drawable.bk_gray_rounded);
            String url = "";
            if (Utils.isStringNotNull(bundle.getString("QuestionImageUrl"))) {
                url = bundle.getString("QuestionImageUrl");
            } else if (Utils.isStringNotNull(bundle.getString("QuestionImagePath")))
                url = bundle.getString("QuestionImagePath");
            if (Utils.isStringNotNull(url))
                Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.icon_cam).error(R.drawable.icon_cam).into(holder.iv);
            else{
                holder.ivBk.setImageResource(R.drawable.icon_cam);
                // Clears any image left in the view, since nothing else is loaded into it here.
                holder.iv.setImageResource(0);
            }
        }
        // The click handler reads the bound bundle from this tag instead of looking up items by
        // position.
        holder.bk.setTag(bundle);


    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv;
        ImageView ivBk;
        View bk;

        public Holder(View itemView) {
            super(itemView);
            bk = itemView.findViewById(R.id.llRowAddImage);
            bk.setOnClickListener(this);
            iv = (ImageView) itemView.findViewById(R.id.ivRowAddImage);
            ivBk = (ImageView) itemView.findViewById(R.id.ivAddImageBk);
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = (Bundle) v.getTag();
            String imagePath = bundle.getString("QuestionImagePath");

            // For the button, items.size() equals the index addImage will give the new slot; for
            // example with four items the listener gets 4.
            if (getAdapterPosition() > 0)
                mOnResponse.onResponse(imagePath, getAdapterPosition());// edit image
            else
                mOnResponse.onResponse(imagePath, items.size());//new photo
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
