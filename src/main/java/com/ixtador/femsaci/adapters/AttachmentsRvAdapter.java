/*
 * Shows attachment Bundles as RecyclerView rows built from the dynamics row layout. Each row shows
 * a thumbnail, a name tinted with the section colour, and a description. Binding hides the
 * layout's header and image sub-rows every time, so only the content block shows. A row tap
 * reports an empty type string, the position and the list to the shared ItemClick listener.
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

import java.util.ArrayList;

public class AttachmentsRvAdapter extends RecyclerView.Adapter<AttachmentsRvAdapter.AttachmentHolder> {

    private ArrayList<Bundle> attachments;
    private Context context;
    private String sectionColor;
    AttachmentAdapter.ItemClick itemClick;


    public AttachmentsRvAdapter(ArrayList<Bundle> attachments, Context context, String sectionColor, AttachmentAdapter.ItemClick itemClick) {
        this.attachments = attachments;
        this.context = context;
        this.sectionColor = sectionColor;
        this.itemClick = itemClick;
    }


    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dynamics, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        // Each bind sets these visibilities again, so a recycled row always shows only the content
        // block.
        holder.llHeader.setVisibility(View.GONE);
        holder.rlImageContent1.setVisibility(View.GONE);
        holder.rlImageContent2.setVisibility(View.GONE);

        holder.content.setVisibility(View.VISIBLE);
        Bundle itemBundle = attachments.get(position);

        String thumbnail = itemBundle.getString("AttachmentThumbnail", "");
        // The literal text "null" counts as no thumbnail too. For example, a thumbnail of "null"
        // with a file URL of "a.jpg" loads "a.jpg"; if both are empty, an empty string is loaded.
        if (thumbnail.equals("") || thumbnail.equals("null")) {
            thumbnail = itemBundle.getString("AttachmentFileUrl", "");
        }
        // The same default drawable appears while the image loads and if the load fails.
        Glide.with(context)
                .load(thumbnail)
                .placeholder(R.drawable.default_iimg_01)
                .error(R.drawable.default_iimg_01)
                .into(holder.thumbail);

        holder.name.setText(itemBundle.getString("AttachmentName"));
        // sectionColor is parsed on every bind and must be a string Color.parseColor accepts, such
        // as "#RRGGBB", or it throws IllegalArgumentException.
        holder.name.setTextColor(Color.parseColor(sectionColor));
        holder.description.setText(itemBundle.getString("AttachmentDescription"));
    }

    @Override
    public int getItemCount() {
        if (attachments != null) {
            return attachments.size();
        } else {
            return 0;
        }
    }

    class AttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView thumbail;
        TextView name;
        TextView description;
        LinearLayout content;
        RelativeLayout rlImageContent1;
        RelativeLayout rlImageContent2;
        LinearLayout llHeader;

        public AttachmentHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbail = (ImageView) itemView.findViewById(R.id.ivRowHome);
            name = (TextView) itemView.findViewById(R.id.tv_RowHome_date);
            llHeader = (LinearLayout) itemView.findViewById(R.id.llRowNewHeader);
            content = (LinearLayout) itemView.findViewById(R.id.llRowHome);
            description = (TextView) itemView.findViewById(R.id.tvRowHome);
            rlImageContent1 = (RelativeLayout) itemView.findViewById(R.id.rowAttachment);
            rlImageContent2 = (RelativeLayout) itemView.findViewById(R.id.rowAttachment_2);
        }

        @Override
        public void onClick(View view) {
            // No type is available here, so the listener always gets an empty string as the type.
            itemClick.onItemClick("", getAdapterPosition(), attachments);
        }
    }
}
