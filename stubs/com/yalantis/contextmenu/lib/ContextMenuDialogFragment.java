// Stand-in for Yalantis' ContextMenuDialogFragment: a platform DialogFragment (its caller shows it
// through the activity's platform FragmentManager) that shows the menu
// objects of its MenuParams as a plain vertical list of icons and reports the tapped position to
// its OnMenuItemClickListener, then closes. Subclasses give it its params with setMenuParams
// (kept in the arguments, so they survive recreation).
package com.yalantis.contextmenu.lib;

import android.os.Bundle;
import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.util.List;

public class ContextMenuDialogFragment extends DialogFragment {

    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private static final String ARG_MENU_PARAMS = "menu_params";

    private OnMenuItemClickListener itemClickListener;

    public void setMenuParams(MenuParams menuParams) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_PARAMS, menuParams);
        setArguments(args);
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuParams params = (MenuParams) getArguments().getSerializable(ARG_MENU_PARAMS);
        getDialog().setCanceledOnTouchOutside(params.isClosableOutside());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        List<MenuObject> menuObjects = params.getMenuObjects();
        for (int i = 0; i < menuObjects.size(); i++) {
            final int position = i;
            ImageView row = new ImageView(inflater.getContext());
            row.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            row.setImageResource(menuObjects.get(i).getResource());
            row.setBackgroundResource(menuObjects.get(i).getBgResource());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMenuItemClick(v, position);
                    }
                    dismiss();
                }
            });
            // Rows appear one after the other, each in the animation duration.
            row.setAlpha(0f);
            row.animate().alpha(1f).setDuration(params.getAnimationDuration())
                    .setStartDelay((long) i * params.getAnimationDuration());
            list.addView(row, new LinearLayout.LayoutParams(params.getActionBarSize(), params.getActionBarSize()));
        }
        return list;
    }
}
