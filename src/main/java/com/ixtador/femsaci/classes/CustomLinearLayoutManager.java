package com.ixtador.femsaci.classes;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list that never scrolls by itself: for a list inside a row of another list, which
 * shows all its items and leaves the scrolling to the outer list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
