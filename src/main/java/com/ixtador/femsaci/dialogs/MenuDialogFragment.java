package com.ixtador.femsaci.dialogs;

import android.view.View;

import com.ixtador.femsaci.retrofit.Responses;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

/**
 * The attachments' context menu. A tapped item is answered to the OnResponse as its position
 * (an Integer), under the tag TAG.
 */
public class MenuDialogFragment extends ContextMenuDialogFragment {

    public static MenuDialogFragment newInstance(MenuParams menuParams) {
        MenuDialogFragment fragment = new MenuDialogFragment();
        fragment.setMenuParams(menuParams);
        return fragment;
    }

    public void setItemClickListener(final Responses.OnResponse onResponse) {
        setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View clickedView, int position) {
                onResponse.onResponse(TAG, position);
            }
        });
    }
}
