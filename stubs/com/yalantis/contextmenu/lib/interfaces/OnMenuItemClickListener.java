// Stand-in for Yalantis' context menu OnMenuItemClickListener: hears which menu row was tapped.
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {

    void onMenuItemClick(View clickedView, int position);
}
