/*
 * Lists attachment Bundles in a RecyclerView. Each row shows a header icon, a type image and a
 * header label chosen from "AttachmentTypeName", plus the title and description. A row tap sends
 * the item's own type string, its position and the whole list to the shared
 * AttachmentAdapter.ItemClick listener.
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

import com.ixtador.femsaci.R;

import java.util.ArrayList;

public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.Holder> {

    private static final String TAG = "NewsAdapter";
    ArrayList<Bundle> items;
    Context context;
    AttachmentAdapter.ItemClick mOnResponse;

    public AttachmentListAdapter(Context context, ArrayList<Bundle> items, AttachmentAdapter.ItemClick handler) {
        super();
        this.mOnResponse = handler;
        this.items = items;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_attachment, parent, false);
        return new Holder(view);
    }

    /**
     * Replaces the backing list and requests a full rebind; the list is kept by reference, not
     * copied.
     */
    public void setItems(ArrayList<Bundle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Bundle item = items.get(position);
        String typeName = item.getString("AttachmentTypeName");
        String AttachmentName = item.getString("AttachmentName");
        String AttachmentDescription = item.getString("AttachmentDescription");
        // "pdf", "video", "audio" and "link" each set their own pair of images and header string.
        // Any other value leaves those three views as they were, and a missing key throws
        // NullPointerException when the switch runs.
        switch (typeName) {
            case "pdf":
                holder.ivHeader.setImageResource(R.drawable.icon_pdf_bn);
                holder.ivType.setImageResource(R.drawable.default_pdf);
                holder.tvHeader.setText(context.getString(R.string.PdfTitle));
                break;
            case "video":
                holder.ivHeader.setImageResource(R.drawable.icon_video_bn);
                holder.ivType.setImageResource(R.drawable.default_video);
                holder.tvHeader.setText(context.getString(R.string.VideoTitle));
                break;
            case "audio":
                holder.ivHeader.setImageResource(R.drawable.icon_audio_bn);
                holder.ivType.setImageResource(R.drawable.default_play);
                holder.tvHeader.setText(context.getString(R.string.PodcastTitle));
                break;
            case "link":
                holder.ivHeader.setImageResource(R.drawable.icon_link_bn);
                holder.ivType.setImageResource(R.drawable.default_link);
                holder.tvHeader.setText(context.getString(R.string.LinkTitlle));
                break;
        }

        holder.tvTitle.setText(AttachmentName);
        holder.tvDesc.setText(AttachmentDescription);
        // The header block shows only when "hasHeader" is true; it is hidden explicitly otherwise
        // so the row state is always set.
        if (item.getBoolean("hasHeader", false)) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position and rows never share recycled views.
        return position;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvHeader, tvTitle, tvDesc;
        ImageView ivHeader, ivType, ivShare;
        View llHeader;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvHeader = (TextView) itemView.findViewById(R.id.tvRowAttachmentHeader);
            tvTitle = (TextView) itemView.findViewById(R.id.tvRowAttachmentTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvRowAttachmentDesc);

            ivHeader = (ImageView) itemView.findViewById(R.id.ivRowAttachmentHeader);
            ivType = (ImageView) itemView.findViewById(R.id.ivRowAttachmentType);
            ivShare = (ImageView) itemView.findViewById(R.id.ivRowAttachmentShare);
            llHeader = itemView.findViewById(R.id.llRowAttachmentHeader);
        }

        @Override
        public void onClick(View view) {
            Bundle b = items.get(getAdapterPosition());
            String type = b.getString("AttachmentTypeName");
            // Unlike AttachmentAdapter, the type sent here is the item's "AttachmentTypeName"
            // value.
            mOnResponse.onItemClick(type, getAdapterPosition(), items);
        }
    }
}
