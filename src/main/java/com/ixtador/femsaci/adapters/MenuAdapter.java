/*
 * Shows the section menu as colored rows, each with a name in the stored language and an icon
 * loaded by Glide. One row index is kept as selected and drawn with a fixed background; the other
 * rows take the color at their position. A tap is not handled here: the holder sends "MENU_CLICKS"
 * with the position to the caller's OnResponse, and the caller can then call setSelected to move
 * the highlight and get that row's bundle.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

    private static final String TAG = "MenuAdapter";
    private List<Bundle> items;
    private Responses.OnResponse mOnResponse;
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int selected = 0;
    /**
     * Parsed row colors indexed by position. The constructor fills one entry per item from the
     * menu_colors strings in order, and any entries past the item count stay 0.
     */
    private int[] colors;

    public MenuAdapter(List<Bundle> items, Context context, Responses.OnResponse onResponse) {
        this.items = items;
        mOnResponse = onResponse;
        this.context = context;
        String[] colorsString = context.getResources().getStringArray(R.array.menu_colors);
        colors = new int[colorsString.length];
        for (int j = 0; j < items.size(); j++) {
            this.colors[j] = Color.parseColor(colorsString[j]);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_menu, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        Bundle menuData = items.get(position);

        String language = Tools.getSharedPreferences(context).getString
                ("language", "spanish");

        String menuName;

        // Any language other than these three falls back to the Spanish name.
        switch (language) {
            case "english":
                menuName = menuData.getString("SectionNameEn");
                break;
            case "spanish":
                menuName = menuData.getString("SectionNameSp");
                break;
            case "portuguez":
                menuName = menuData.getString("SectionNamePt");
                break;
            default:
                menuName = menuData.getString("SectionNameSp");
                break;
        }

        // A null name skips setText, so a recycled row keeps whatever text it had; the string
        // "null" or an empty name clears the text.
        if (menuName != null) {
            if (!menuName.equals("null") && !menuName.equals("")) {
                holder.tvMenu.setText(menuName);
            } else {
                holder.tvMenu.setText("");
            }
        }

        String iconURL = menuData.getString("SectionImgUrl");

        if (selected == position) {
            holder.rowLayout.setBackgroundResource(R.color.color_section_5);
        } else {
            holder.rowLayout.setBackgroundColor(colors[position]);
        }

        // Glide loads the icon off the main thread into the row, and a failed load shows
        // default_iimg_01 instead.
        Glide.
                with(context)
                .load(iconURL)
                .error(R.drawable.default_iimg_01)
                .into(holder.iconMenu);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else return 0;
    }

    /**
     * notifyDataSetChanged rebinds every row so that both the old and the new highlight repaint.
     * An index outside the list throws from items.get, but only after selected has already
     * changed.
     */
    public Bundle setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();

        return items.get(selected);
    }

    public int getSelected() {

        return selected;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvMenu;
        private ImageView iconMenu;
        private LinearLayout rowLayout;

        public Holder(View itemView) {
            super(itemView);
            tvMenu = (TextView) itemView.findViewById(R.id.tvMenu);
            iconMenu = (ImageView) itemView.findViewById(R.id.iv_icon_menu);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRowMenuBackground);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the current adapter position, which can be RecyclerView.NO_POSITION (-1)
            // while a layout is pending.
            mOnResponse.onResponse("MENU_CLICKS", getAdapterPosition());
        }
    }

}
