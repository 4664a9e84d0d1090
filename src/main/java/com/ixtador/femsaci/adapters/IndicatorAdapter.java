/*
 * Draws page-indicator dots from a boolean array in which true marks the highlighted dot. The
 * adapter keeps the array it is given and writes into it directly. The constructor marks index 0.
 * setSelected clears the previous index and marks the new one, then redraws only those two
 * positions.
 */
package com.ixtador.femsaci.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtador.femsaci.R;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.Holder>{

    private boolean[] items;
    private int selected = 0;

    public IndicatorAdapter(boolean[] items) {
        this.items = items;
        // The array must have at least one element, or this write throws
        // ArrayIndexOutOfBoundsException.
        this.items[selected] = true;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_indicator,parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        boolean isSelected = items[position];

        int dotResource;
        if(isSelected)
            dotResource = R.drawable.counter_selected;
        else
            dotResource  = R.drawable.counter_unselected;
        holder.ivDot.setBackgroundResource(dotResource);
    }

    @Override
    public int getItemCount() {
        // A null array gives 0 through the caught NullPointerException.
        try {
            return items.length;
        } catch (NullPointerException e){
            return 0;
        }
    }

    /**
     * Example: with selected 0, setSelected(2) clears items[0] and redraws row 0, sets items[2]
     * and redraws row 2, then records 2. Choosing the current index clears it and sets it again,
     * so it stays true.
     */
    public void setSelected(int selected){
        this.items[this.selected] = false;
        notifyItemChanged(this.selected);
        this.items[selected] = true;
        notifyItemChanged(selected);
        this.selected = selected;
    }


    class Holder extends RecyclerView.ViewHolder{

        ImageView ivDot;

        Holder(View itemView) {
            super(itemView);
            // The row layout's root is itself the ImageView, and the dot drawable is applied as
            // its background.
            ivDot = (ImageView)itemView;
        }

    }

}
