/*
 * Shows a swipeable page for each attachment Bundle in a list. Each page's layout is chosen from
 * the handler code and the Bundle's "AttachmentTypeName" key. instantiateItem picks one of the
 * get*Type builders, adds the view to the pager and tags it with its position. It also tags the
 * page's share icon with the Bundle. A single onClick then uses the tag's type to tell a page tap,
 * which goes to the ItemClick listener, from a share tap, which opens a plain-text share chooser
 * with the file URL. The context must be an Activity, because every builder casts it to get a
 * layout inflater.
 */
package com.ixtador.femsaci.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;

import java.util.ArrayList;

/**
 * Adaptador de attachements
 */
public class AttachmentAdapter extends PagerAdapter implements View.OnClickListener {
    private static final String TAG = "AttachmentAdapter";
    private Context context = null;
    /**
     * Every element is cast to Bundle in instantiateItem and onClick, so the list must hold
     * Bundles; a null list gives zero pages.
     */
    private ArrayList<?> items = null;
    private ItemClick mOnItemClick;
    /**
     * Decides how pages are built. "typeCultureDynamics" forces the PDF layout for every item, and
     * "Leader" or "SupportMaterial" render every recognised type with the image layout. The value
     * is also passed back to the listener as the click type.
     */
    private String handlerCode;

    public AttachmentAdapter(Context context, ItemClick itemClick, String handlerCode, ArrayList<?> items) {
        super();
        this.context = context;
        this.items = items;
        this.mOnItemClick = itemClick;
        this.handlerCode = handlerCode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object handed back by instantiateItem is the page view itself, so it can be removed
        // from the container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();

        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so a view matches only the object returned for it by
        // instantiateItem.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Worked cases: with handlerCode "Leader" and type "video", the page uses getImageType;
        // with any other code and "video", it uses getVideoType; an unrecognised type such as
        // "doc" uses getDefaultView.
        Bundle bundle = (Bundle) items.get(position);
        String attachmentName = bundle.getString("AttachmentTypeName");
        View view;
        // This check comes before the type switch, so for this handler code the attachment type is
        // never read.
        if (handlerCode.equals("typeCultureDynamics")) {
            view = getPdfType(container, bundle);
        } else {
            // Outside the dynamics handler the Bundle must carry "AttachmentTypeName", since a
            // switch on a null String throws NullPointerException.
            switch (attachmentName) {
                case "image":
                    view = getImageType(container, bundle);
                    break;
                case "pdf":
                    if (handlerCode.equals("Leader") || handlerCode.equals("SupportMaterial")) {
                        view = getImageType(container, bundle);
                    } else {
                        view = getPdfType(container, bundle);
                    }
                    break;
                case "video":
                    if (handlerCode.equals("Leader") || handlerCode.equals("SupportMaterial")) {
                        view = getImageType(container, bundle);
                    } else {
                        view = getVideoType(container, bundle);
                    }
                    break;
                case "audio":
                    if (handlerCode.equals("Leader") || handlerCode.equals("SupportMaterial")) {
                        view = getImageType(container, bundle);
                    } else {
                        view = getAudioType(container, bundle);
                    }
                    break;
                case "link":
                    if (handlerCode.equals("Leader") || handlerCode.equals("SupportMaterial")) {
                        view = getImageType(container, bundle);
                    } else {
                        view = getUrlType(container, bundle);
                    }
                    break;
                default:
                    view = getDefaultView(container, bundle);
            }
        }

        // A PagerAdapter must add the page to the container itself before returning it.
        container.addView(view);
        // An Integer tag marks a page tap and a Bundle tag marks a share tap; onClick separates
        // the two by the tag's type.
        view.setTag(position);
        view.setOnClickListener(this);

        // Every layout inflated above is expected to contain a view with id share, because the
        // result of this lookup is used straight away.
        ImageView share = (ImageView) view.findViewById(R.id.share);
        share.setTag(bundle);
        if (view != null)
            share.setOnClickListener(this);
        return view;
    }

    private View getDefaultView(ViewGroup container, Bundle item) {
        return ((Activity) context).getLayoutInflater().inflate(R.layout.row_link_attachment, container, false);
    }

    /**
     * Builds the coloured background for the section title. In the corner-radius array each corner
     * has an x and a y value, in the order top-left, top-right, bottom-right, bottom-left, so only
     * the bottom-right corner is rounded, by 20dp converted to pixels. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private Drawable setHeader(String color) {
        float[] outerRadii = new float[]{0, 0, 0, 0, Tools.convertDpToPixel(20, context),
                Tools.convertDpToPixel(20, context), 0, 0};

        GradientDrawable item = new GradientDrawable();
        item.setColor(Color.parseColor(color));
        item.setCornerRadii(outerRadii);
        return item;
    }

    /**
     * Método para obtener elemento imagen
     *
     * @param container contenedor
     * @param item      bundle
     * @return view
     */
    private View getImageType(ViewGroup container, Bundle item) {
        // The "Title" and "Description" defaults apply only when the keys are absent, not when
        // they hold empty strings.
        String title = item.getString("AttachmentName", "Title");
        String description = item.getString("AttachmentDescription", "Description");
        String image = item.getString("AttachmentFileUrl");
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_image_attachment, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.rowAttachmentImage);
        // Only an empty URL is swapped for the fixed drawable URI and keeps the layout's own scale
        // type; any other value, null included, gets CENTER_CROP.
        if (image != null && image.equals("")) {
            image = "drawable://2131230897";
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Hiding affects visibility only; the title and description text are still set further
        // down.
        if (item.getBoolean("hideDescription", false)) {
            view.findViewById(R.id.ctvImageTitle).setVisibility(View.GONE);
            view.findViewById(R.id.tvImgDesc).setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so the flag is applied fully every time a page is
        // built.
        if (item.getBoolean("hideShare", false)) {
            view.findViewById(R.id.share).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.share).setVisibility(View.VISIBLE);
        }

        // If the load fails, the default image drawable is shown in its place.
        Glide.with(context)
                .load(image)
                .error(R.drawable.ing_default_img)
                .into(imageView);
        ((TextView) view.findViewById(R.id.ctvImageTitle)).setText(title);

        ((TextView) view.findViewById(R.id.tvImgDesc)).setText(description);

        // The section header appears only for "Leader" or "SupportMaterial" items with a non-empty
        // "sectionTitle". Its background colour comes from "Color", which defaults to "#C8102E".
        // For these handlers with an empty title, the header's visibility is left as the layout
        // defines it.
        if (handlerCode.equals("Leader") || handlerCode.equals("SupportMaterial")) {
            String sectionTitle = item.getString("sectionTitle", "");
            if (!sectionTitle.equals("")) {
                TextView tv_title_support = (TextView) view.findViewById(R.id.tv_support_title);
                tv_title_support.setText(sectionTitle);
                tv_title_support.setVisibility(View.VISIBLE);
                tv_title_support.setBackground(setHeader(item.getString("Color", "#C8102E")));
            }
        } else {
            view.findViewById(R.id.tv_support_title).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Método para obtener elemento PDF
     *
     * @param container contenedor
     * @param item      bundle
     * @return view
     */
    private View getPdfType(ViewGroup container, Bundle item) {
        // Title and description have no defaults here. The thumbnail is read from
        // "AttachmentThumbnail" and is empty when absent.
        String title = item.getString("AttachmentName");
        String description = item.getString("AttachmentDescription");
        // Unlike the image builder, the thumbnail here is loaded without an error drawable.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_pdf_attachment, container, false);
        ((TextView) view.findViewById(R.id.ctvImageTitle)).setText(title);
        ((TextView) view.findViewById(R.id.ctvDescPdf)).setText(description);
        String image = item.getString("AttachmentThumbnail", "");
        Glide.with(context)
                .load(image)
                .into(((ImageView) view.findViewById(R.id.iv_thumbnail)));

        // Only visibility is changed here; no header text or background is set for this layout.
        if (handlerCode.equals("SupportMaterial")) {
            view.findViewById(R.id.tv_support_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_support_title).setVisibility(View.GONE);
        }

        if (item.getBoolean("hideShare", false)) {
            view.findViewById(R.id.share).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.share).setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Método para obtener elemento video
     *
     * @param container contenedor
     * @param item      bundle
     * @return view
     */
    private View getVideoType(ViewGroup container, Bundle item) {
        String title = item.getString("AttachmentName", "Title");
        String description = item.getString("AttachmentDescription", "Description");
        String image = item.getString("AttachmentFileUrl");
        // Reuses the image layout with the video_play overlay shown. Apart from the rule for the
        // section header, the rest follows getImageType.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_image_attachment, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.rowAttachmentImage);
        view.findViewById(R.id.video_play).setVisibility(View.VISIBLE);
        if (image != null && image.equals("")) {
            image = "drawable://2131230897";
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (item.getBoolean("hideDescription", false)) {
            view.findViewById(R.id.ctvImageTitle).setVisibility(View.GONE);
            view.findViewById(R.id.tvImgDesc).setVisibility(View.GONE);
        }

        if (item.getBoolean("hideShare", false)) {
            view.findViewById(R.id.share).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.share).setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(image)
                .error(R.drawable.ing_default_img)
                .into(imageView);
        ((TextView) view.findViewById(R.id.ctvImageTitle)).setText(title);

        ((TextView) view.findViewById(R.id.tvImgDesc)).setText(description);

        if (handlerCode.equals("SupportMaterial")) {
            view.findViewById(R.id.tv_support_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_support_title).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Metodo para obtener elemento audio
     *
     * @param container contenedor
     * @param item      bundle
     * @return view
     */
    private View getAudioType(ViewGroup container, Bundle item) {
        String title = item.getString("AttachmentName");
        String description = item.getString("AttachmentDescription");
        // Reuses the PDF layout and shows the audio_play overlay.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_pdf_attachment, container, false);
        ((TextView) view.findViewById(R.id.ctvImageTitle)).setText(title);
        ((TextView) view.findViewById(R.id.ctvDescPdf)).setText(description);
        view.findViewById(R.id.audio_play).setVisibility(View.VISIBLE);
        String image = item.getString("AttachmentThumbnail", "");
        Glide.with(context)
                .load(image)
                .into(((ImageView) view.findViewById(R.id.iv_thumbnail)));
        if (handlerCode.equals("SupportMaterial")) {
            view.findViewById(R.id.tv_support_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_support_title).setVisibility(View.GONE);
        }
        if (item.getBoolean("hideShare", false)) {
            view.findViewById(R.id.share).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.share).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Método para obtener obtener elemento URL
     *
     * @param container contenedor
     * @param item      bundle
     * @return view
     */
    private View getUrlType(ViewGroup container, Bundle item) {
        String title = item.getString("AttachmentName");
        String description = item.getString("AttachmentDescription");
        // Builds the same PDF layout as getPdfType, but without any play overlay.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_pdf_attachment, container, false);
        ((TextView) view.findViewById(R.id.ctvImageTitle)).setText(title);
        ((TextView) view.findViewById(R.id.ctvDescPdf)).setText(description);

        String image = item.getString("AttachmentThumbnail", "");
        Glide.with(context)
                .load(image)
                .into(((ImageView) view.findViewById(R.id.iv_thumbnail)));

        if (handlerCode.equals("SupportMaterial")) {
            view.findViewById(R.id.tv_support_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_support_title).setVisibility(View.GONE);
        }

        if (item.getBoolean("hideShare", false)) {
            view.findViewById(R.id.share).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.share).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The same listener serves both the page views and their share icons, so the tag type
        // decides which action runs.
        Object o = v.getTag();

        if (o instanceof Integer) {
            // The listener receives the adapter's handlerCode, not the item's type, together with
            // the whole item list.
            int position = (int) v.getTag();
            if (mOnItemClick != null) {
                mOnItemClick.onItemClick(handlerCode, position, items);
            }
        }

        if (o instanceof Bundle) {
            Bundle bundle = (Bundle) v.getTag();
            // Shares the file URL as plain text through a system chooser; when the key is absent,
            // the shared extra is null.
            String url = bundle.getString("AttachmentFileUrl");
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(sharingIntent, "Compartir:"));
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // This delegates to PagerAdapter, so no page titles are supplied.
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps pages
        // that already exist instead of rebuilding them.
        return super.getItemPosition(object);
    }

    /**
     * A click callback shared by the attachment adapters. It receives a type string, the clicked
     * position and the backing list.
     */
    public interface ItemClick {
        void onItemClick(String type, int position, ArrayList<?> items);
    }
}
