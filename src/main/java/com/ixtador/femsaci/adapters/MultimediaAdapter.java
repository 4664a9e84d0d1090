/*
 * Lists multimedia items by title, each with a play image; tapping the image starts
 * FloatingMediaService with that item's bundle. Items arrive through setItems, which replaces the
 * list and redraws every row. Until then the list is null and getItemCount reports zero.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.FloatingMediaService;

import java.util.ArrayList;

public class MultimediaAdapter extends RecyclerView.Adapter<MultimediaAdapter.DaHolder> {

    private static final String TAG = "MultimediaAdapter";
    ArrayList<Bundle> items;
    Context context;
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    public MultimediaAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<Bundle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public DaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_minute, parent, false);
        return new DaHolder(row);
    }

    @Override
    public void onBindViewHolder(DaHolder holder, int position) {
        Bundle multimedia = items.get(position);
        // Always shows the Spanish title, whatever language is stored.
        holder.tvMultimediaTitle.setText(multimedia.getString("MultimediaTitleSp"));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class DaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivMultimedia;
        TextView tvMultimediaTitle;

        public DaHolder(View itemView) {
            super(itemView);
            // The header text is the same for every row, so it is set once when the holder is
            // created rather than on each bind.
            TextView tv =(TextView) itemView.findViewById(R.id.tvHeader_row_title);
            tv.setText(context.getString(R.string.audio_femsa));
            ivMultimedia = (ImageView) itemView.findViewById(R.id.ivRow_Minute);
            ivMultimedia.setImageResource(R.drawable.play_video);
            ivMultimedia.setOnClickListener(this);
            tvMultimediaTitle = (TextView) itemView.findViewById(R.id.tvRow_Minute);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivRow_Minute:
                    // getAdapterPosition picks the bundle for the row as it is now, even after the
                    // list has shifted. "Playing" is set on the adapter's own bundle after the
                    // service starts, marking that item in the list.
                    final Bundle multimedia = items.get(getAdapterPosition());
                    Intent intent = new Intent(context, FloatingMediaService.class);
                    intent.putExtra("DATA", multimedia);
                    context.startService(intent);
                    multimedia.putBoolean("Playing", true);
                    break;
            }
        }
    }
}
