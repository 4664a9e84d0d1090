/*
 * Creates a fragment per section Bundle for a ViewPager. Before building each fragment, it adds
 * the shared lapse list and the current lapse ID to that section's Bundle. The graphic or list
 * fragment class is chosen once at construction for every page. Because it is a state pager
 * adapter, fragments for pages out of view can be destroyed and recreated through getItem.
 */
package com.ixtador.femsaci.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtador.femsaci.fragments.BenefitContentGraphicFragment;
import com.ixtador.femsaci.fragments.BenefitContentListFragment;

import java.util.ArrayList;

public class BenefitVpAdapter extends FragmentStatePagerAdapter  {



    private ArrayList<Bundle> lapses;
    private String currentLapseID = "";
    /**
     * Replaced by the constructor's list, so the empty default matters only if null is not passed.
     */
    private ArrayList<Bundle> sections = new ArrayList<>();
    private boolean isGraphicView;

    public BenefitVpAdapter(FragmentManager fm, ArrayList<Bundle> sections, boolean isGraphicView, ArrayList<Bundle> lapses, String currentlapseId) {
        super(fm);
        this.sections=sections;
        this.isGraphicView = isGraphicView;
        this.lapses = lapses;
        this.currentLapseID = currentlapseId;
    }

    @Override
    public Fragment getItem(int position) {
        // The section Bundle is changed in place, so after this call the caller's list also
        // carries "LapseList" and "LapseId".
        Bundle bundle = sections.get(position);
        bundle.putParcelableArrayList("LapseList", lapses);
        bundle.putString("LapseId", currentLapseID);

        // One flag fixed at construction picks the fragment class, so all pages are of the same
        // kind.
        if (isGraphicView){
            return BenefitContentGraphicFragment.newInstance(bundle);
        }else {
            return BenefitContentListFragment.newInstance(bundle);
        }

    }

    @Override
    public int getCount() {
        return sections.size();
    }
}
