/*
 * Pages through attachment images in a ViewPager, each page a PhotoView filled by Glide from
 * "AttachmentFileUrl". In single-item mode the count is 1, and that page shows the item at
 * positionToShow. Otherwise page n shows item n. instantiateItem adds each page view to the
 * container and returns it as the page key, and destroyItem removes it again.
 */
package com.ixtador.femsaci.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GalleryAdapter extends PagerAdapter {

    private Context context = null;
    private ArrayList<?> items = null;
    private boolean isSingleItem = false;
    private int positionToShow;

    public GalleryAdapter(Context context, ArrayList<?> items, boolean isSingleItem, int positionToShow) {
        this.context         = context;
        this.items           = items;
        this.isSingleItem    = isSingleItem;
        this.positionToShow  = positionToShow;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a page matches its key
        // only when they are the same view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Example: 5 items in single mode gives 1 page, 5 items otherwise gives 5 pages, and a
        // null list gives 0.
        return (items != null) ? ( isSingleItem ? 1 : items.size() ) : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // get bundle from item
        Bundle item = (Bundle) ( isSingleItem ? items.get(positionToShow) : items.get(position) );

        // inflate view
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_gallery,container,false);

        // update ui
        String imageUrl = item.getString("AttachmentFileUrl","");
        if(imageUrl!=null && imageUrl.equals(""))
            imageUrl = "drawable://" + R.drawable.default_iimg_03;
        PhotoView pv = ((PhotoView)view.findViewById(R.id.rowGalleryImage));
        Glide.with(context).load(imageUrl).error(R.drawable.default_iimg_03).into(pv);

        // add view to container
        container.addView(view);

        return view;

    }
}
