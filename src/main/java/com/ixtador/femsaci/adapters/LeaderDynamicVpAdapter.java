/*
 * Pages through a list of bundles, building a VideoContentFragment from the bundle at each
 * position. A null list gives zero pages. Being a FragmentStatePagerAdapter, it may destroy
 * off-screen pages and call getItem again when they return.
 */
package com.ixtador.femsaci.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtador.femsaci.fragments.VideoContentFragment;

import java.util.ArrayList;

public class LeaderDynamicVpAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Bundle> items;

    public LeaderDynamicVpAdapter(FragmentManager fm, ArrayList<Bundle> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return VideoContentFragment.newInstance(items.get(position));
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else return 0;
    }
}
