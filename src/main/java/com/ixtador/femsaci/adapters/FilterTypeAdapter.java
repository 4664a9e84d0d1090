/*
 * Shows a single-choice list of content-type filters. Each row has a localized name, an icon
 * chosen from "TypeFilter", and a check mark that is active only for the row at `selected`. The
 * adapter is the click listener for every row and reads the row's position back from the view tag.
 * When a new row is chosen, it redraws the list, stores the position in that item as
 * "FilterPosition" and passes the item to the callback under "TypeFilter". setOnResponse must be
 * called before the first change of selection, because the constructor leaves the callback null.
 */
package com.ixtador.femsaci.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.List;

public class FilterTypeAdapter extends RecyclerView.Adapter<FilterTypeAdapter.Holder> implements View.OnClickListener {

    private List<Bundle> items;
    private String language;
    /**
     * Starts at 0, so the first row is checked until setSelected is called. setSelected does not
     * notify, so a value set after the rows are drawn shows only at the next bind.
     */
    private int selected;
    private Responses.OnResponse onResponse;

    public FilterTypeAdapter(List<Bundle> items, String language) {
        this.items = items;
        this.language = language;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setOnResponse(Responses.OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    @Override
    public FilterTypeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_type_filter, parent, false);
        return new FilterTypeAdapter.Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        Bundle type = items.get(position);

        holder.rowLayout.setOnClickListener(this);
        // Written on every bind because a recycled row view can now stand for a different
        // position; onClick unboxes it from this tag.
        holder.rowLayout.setTag(position);

        // set check image
        if (selected == position)
            holder.ivCheck.setImageResource(R.drawable.icon_check_active);
        else
            holder.ivCheck.setImageResource(R.drawable.icon_check_inactive);


        // Any language other than these three sets no text, leaving whatever the recycled view
        // last held.
        switch (language) {
            case "spanish":
                holder.tv.setText(type.getString("TypeNameSp"));
                break;
            case "english":
                holder.tv.setText(type.getString("TypeNameEn"));
                break;
            case "portuguez":
                holder.tv.setText(type.getString("TypeNamePt"));
                break;
        }

        // Two steps, type string to index and index to drawable. An unknown type keeps -1 and
        // leaves the icon unchanged. "TypeFilter" must be present, since a switch on a null String
        // throws NullPointerException.
        int image = -1;
        // check type
        switch (type.getString("TypeFilter")) {
            case "Article":
                image = 0;
                break;
            case "Recommendation":
                image = 1;
                break;
            case "Pdf":
                image = 2;
                break;
            case "Multimedia":
                image = 3;
                break;
            case "Campaign":
                image = 4;
                break;
            case "General":
                image = 5;
                break;
        }

        switch (image) {
            case 0:
                holder.icon.setImageResource(R.drawable.icon_articulo_filtro);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.icon_recomendado_filtro);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.icon_pdf_filtro);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.icon_multimedia_filtro);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.icon_campana_filtro);
                break;
            case 5:
                holder.icon.setImageResource(R.drawable.icon_todos_filtro);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0 rows.
        if (items != null && items.size() > 0) return items.size();
        return 0;
    }

    @Override
    public void onClick(View v) {

        // The tag was stored as an autoboxed Integer in onBindViewHolder, so this cast unboxes it
        // back to the row position.
        int pos = (int) v.getTag();

        // Clicking the row that is already selected does nothing, so "FilterPosition" is written
        // and the choice answered only when the selection changes.
        if (selected != pos) {

            selected = pos;
            // Redraws the old and the new row's check icon.
            notifyDataSetChanged();
            items.get(pos).putInt("FilterPosition", pos);
            onResponse.onResponse("TypeFilter", items.get(pos));

        }

    }

    /**
     * Static holder that only caches the four child views; all click handling goes through the
     * adapter.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        private TextView tv;
        private ImageView icon, ivCheck;
        private LinearLayout rowLayout;

        public Holder(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.tvRowFilter);
            icon = (ImageView) itemView.findViewById(R.id.ivRowFilterIcon);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivRowFilterCheck);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRowFilter);

        }
    }

}
