/*
 * Opens a full-screen pager over a list of image bundles passed under GALLERY_TAG, starting at
 * POSITION_TAG. The list, the start position and the isSingleShow flag all go to GalleryAdapter,
 * and setCurrentItem moves the pager to the start page. A missing position reads as 0.
 */
package com.ixtador.femsaci.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.GalleryAdapter;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;

import java.util.ArrayList;

public class GalleryActivity extends Activity {

    public static final String GALLERY_TAG="GALLERY";
    public static final String POSITION_TAG="POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.getInstance().send(getString(R.string.screen_gallery));
        setContentView(R.layout.gallery_activity);
        boolean isSingleShow = getIntent().getBooleanExtra("isSingleShow", false);
        // getExtras() returns null when the intent has no extras, so the caller must supply at
        // least the list.
        ArrayList<Bundle> data= getIntent().getExtras().getParcelableArrayList(GALLERY_TAG);
        int position = getIntent().getExtras().getInt(POSITION_TAG);

        GalleryAdapter adapter= new GalleryAdapter(this,data,isSingleShow,position);

        ViewPager viewPager = (ViewPager) findViewById(R.id.gallerypager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

}
