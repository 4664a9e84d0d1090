/*
 * Provides the app's shared header bar. It inflates its layout only once and keeps it in v, so
 * later onCreateView calls return the same view. Getters expose the left icon, the right container
 * and the title. The left icon opens the side menu when one back-stack entry remains; otherwise it
 * acts as Back.
 */
package com.ixtador.femsaci.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.MainActivity;

public class HeaderFragment extends MasterFragment implements View.OnClickListener{

    private View v;

    public HeaderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip inflation and return the cached view with its listeners already set.
        if(v==null) {
            v = inflater.inflate(R.layout.fragment_header_2, container, false);
            initViewsLocal(v);
        }
        return v;
    }

    private void initViewsLocal(View v) {

        View frame = v.findViewById(R.id.linear_oldHeaer);
        // Moves the old header frame above its siblings so it draws on top.
        frame.bringToFront();
        v.findViewById(R.id.ivHeaderLeft).setOnClickListener(this);
        TextView tvVersion = (TextView) v.findViewById(R.id.tvHeaderVersion);
        tvVersion.setText("v1.4.4");
    }

    /**
     * The getters and setTitle need onCreateView to have run first; until then v is null.
     */
    public ImageView getLeft(){
        return (ImageView) v.findViewById(R.id.ivHeaderLeft);
    }

    public LinearLayout getRight(){
        return (LinearLayout) v.findViewById(R.id.llHeaderRight);
    }

    public TextView getTitle(){
        return (TextView) v.findViewById(R.id.tvHeader);
    }

    @Override
    public void setTitle(String title){
        TextView tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvHeader.setText(title);
    }

    @Override
    public String setNameFragment() {
        return "HeaderFragment";
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    protected void response(String tag, Object response) {

    }

    @Override
    public void setHeader(ImageView left, TextView tv_title, LinearLayout right) {
        /* No code need here */
    }

    @Override
    public void onClick(View v) {
        // Exactly one back-stack entry opens the side menu through MainActivity; zero entries or
        // two or more call onBackPressed.
        if(v.getId()==R.id.ivHeaderLeft)
            if(getFragmentManager().getBackStackEntryCount() == 1){
                ((MainActivity)getActivity()).openMenu();
            }else{
                getActivity().onBackPressed();
            }
    }
}
