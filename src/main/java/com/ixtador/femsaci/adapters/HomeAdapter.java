/*
 * Feeds a RecyclerView home screen from a list of Bundles, one per row, where each Bundle's "type"
 * selects one of four holder classes: a paged carousel, a large highlight card, a general list
 * row, or a block of up to three dynamic entries with two attachment panels. setItems stores the
 * list, getItemViewType packs the position into the view type, and onCreateViewHolder unpacks it
 * to read the item back and inflate the right layout. onBindViewHolder then fills that holder in
 * the language fixed at construction, and in many fields it falls back to the Spanish text when
 * the chosen language's text is blank. Taps become OnResponse callbacks carrying either a section
 * id or a Bundle.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The holder classes are inner classes, so their click handlers read items, mOnResponse and
 * dynamicColor straight from the adapter. items stays null until setItems is called. Until then
 * getItemCount reports 0, which keeps RecyclerView from calling getItemViewType and
 * onCreateViewHolder, and both of those index the list directly.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for every Glide load, dp conversion, color resource and string resource lookup, and as
     * the parent context for the carousel dot ImageViews that setButtonList creates.
     */
    Context context;
    /**
     * Expected to be "english", "spanish" or "portuguez". The general rows and highlight rows
     * render any other value in Spanish, and so do the dynamic entries, because they start from
     * the Spanish text. The carousel header title has no such default and is left unset for an
     * unknown value. A null value throws NullPointerException at the first switch on it.
     */
    private String language;
    /**
     * Receives every tap as a tag plus a payload. HEADER_CLICK carries a section id String, or the
     * whole row Bundle for dynamic rows. "click_on_news" carries an item Bundle. The two DYNAMIC_
     * tags carry an attachment Bundle chosen by language. The same callback is also handed to each
     * PagerHomeAdapter the carousel builds.
     */
    private Responses.OnResponse mOnResponse;
    private static final String TAG = "HomeAdapter";
    /**
     * Tag sent when a section header is tapped. All four holder classes register their header
     * layout for it.
     */
    private final String HEADER_CLICK = "header click";
    /**
     * These three are scratch fields for the section name read during a bind. Each helper assigns
     * the field before it tests it, so no value carries over from one row to the next.
     */
    private String sectionTitleEn;
    private String sectionTitlePt;
    private String sectionTitleSp;
    /**
     * Marks a missing value in setListDynamics. It is passed as the getString default there, and
     * text stored as "null" compares equal to it, so an absent key and a "null" text are handled
     * alike and both end up shown as an empty string.
     */
    private final String empty = "null";
    /**
     * Color text, "#" plus SectionColor, of the dynamic row bound most recently. onBindViewHolder
     * sets it before setListDynamics parses it for the date colors. DynamicsHolder.onClick copies
     * it into the tapped entry, so with several dynamic rows a tap sends the color of whichever
     * row was bound last.
     */
    private String dynamicColor;
    /**
     * The row data. The holders' click handlers share it and look rows up by adapter position at
     * tap time, so the list must match what is on screen.
     */
    ArrayList<Bundle> items;

    /**
     * Callback tags for taps on the general attachment panel and on the infographic panel of a
     * dynamic row. Each is sent with the Bundle picked for the current language, which can be
     * null.
     */
    public static final String DYNAMIC_GRAL_INFO = "dynamic_gral_info";
    public static final String DYNAMIC_INFOGRAPHIC_INFO = "dynamic_infog_info";

    /** The row types onCreateViewHolder knows; getItemViewType adds the item's place here. */
    private static final List<String> TYPES = Arrays.asList("Carrusel", "Multimedia", "Article",
            "SINTESIS", "SuperHighlight", "Recommendation", "Pdf", "DynamicCulture");


    /**
     * Language and callback are fixed for the adapter's whole life, because nothing else assigns
     * them, so showing another language takes a new adapter. No items are set here, so the list
     * stays empty until setItems.
     */
    public HomeAdapter(String language, Responses.OnResponse onResponse, Context context){
        this.language = language;
        this.mOnResponse = onResponse;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View v;
        // viewType carries the position (see getItemViewType), so this reads the "type" of the
        // item about to be bound. Every item's "type" must be one of the eight strings below. The
        // switch has no default, so any other value leaves viewHolder null and it is returned that
        // way. A missing "type" throws NullPointerException, because switching on a null String
        // does that.
        switch (items.get(viewType / (TYPES.size() + 1)).getString("type")){

            // Four layouts serve eight types. Article and SuperHighlight share row_superh with
            // TopHolder. Multimedia, Recommendation and Pdf share row_home, and SINTESIS uses
            // row_sintesis, all three with GeneralHolder. Only Carrusel and DynamicCulture get
            // their own layout and holder.
            case "Carrusel":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_carrusel, parent, false);
                viewHolder = new CarruselHolder(v);
                break;
            case "Multimedia":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
                viewHolder = new GeneralHolder(v);
                break;
            case "Article":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_superh, parent, false);
                viewHolder = new TopHolder(v);
                break;
            case "SINTESIS":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sintesis, parent, false);
                viewHolder = new GeneralHolder(v);
                break;
            case "SuperHighlight":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_superh, parent, false);
                viewHolder = new TopHolder(v);
                break;
            case "Recommendation":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
                viewHolder = new GeneralHolder(v);
                break;
            case "Pdf":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
                viewHolder = new GeneralHolder(v);
                break;
            case "DynamicCulture":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dynamics, parent, false);
                viewHolder = new DynamicsHolder(v);
                break;
        }


        return viewHolder;
    }

    /**
     * The list is kept by reference, not copied. Each position's view type comes from its index,
     * so the whole adapter is redrawn.
     */
    public void setItems(ArrayList<Bundle> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Builds a section header background: a fill of the given color with 20, converted through
     * Tools.convertDpToPixel, as the corner radius. Color.parseColor throws
     * IllegalArgumentException for text it cannot read, so a row without SectionColor, which gives
     * "#null", fails the whole bind.
     */
    private Drawable setHeader(String colorNew){

        float radius = Tools.convertDpToPixel(20, context);

        // GradientDrawable reads radii as four x/y pairs going clockwise from the top-left.
        // Top-left gets (radius, radius), top-right (0, 0), bottom-right (radius, radius) and
        // bottom-left (0, 0). Only those two opposite corners are rounded.
        float[] radii = {radius, radius, 0, 0, radius, radius, 0, 0};

        // A new drawable is built on every call, so header rows never share one mutable
        // background.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(colorNew));
        gd.setCornerRadii(radii);
        return gd;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Bundle bundle = items.get(position);
        String type = bundle.getString("type");
        if (viewHolder instanceof GeneralHolder){

            // Summary rows have no picture, so their image column is removed from the layout.
            // Other row types never touch this view.
            if (type.equals("SINTESIS")){
                ((GeneralHolder) viewHolder).llRowImage.setVisibility(View.GONE);
            }

            // A row that starts a section gets 10dp margins on the left, top and right, the
            // rounded subheader background, and a visible header with icon, color and background
            // image. Other rows lose the header and get a plain white background. getBoolean
            // returns false for a missing key, so rows default to the plain form.
            if (bundle.getBoolean("SectionHeader")){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int)Tools.convertDpToPixel(10, context),(int) Tools.convertDpToPixel(10, context),(int) Tools.convertDpToPixel(10, context),0);
                ((GeneralHolder) viewHolder).llRow.setLayoutParams(params);
                ((GeneralHolder) viewHolder).llRow.setBackgroundResource(R.drawable.shape_bk_subheaders_home);
                ((GeneralHolder) viewHolder).llRowHeader.setVisibility(View.VISIBLE);

                // If the section icon fails to load, Glide shows default_iimg_01 instead.
                Glide.with(context).load(bundle.getString("SectionImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(((GeneralHolder) viewHolder).iconHeader);

                String colorNew = "#" + bundle.getString("SectionColor");
                ((GeneralHolder) viewHolder).llRowHeader.setBackground(setHeader(colorNew));

                // The background image uses resource id 0 for both error and placeholder.
                // dontAnimate stops Glide from cross-fading the image in when it arrives.
                Glide.with(context).load(bundle.getString("SectionBackgroundImgUrl"))
                        .error(0)
                        .placeholder(0)
                        .dontAnimate()
                        .into(((GeneralHolder) viewHolder).background);

            }else {
                ((GeneralHolder) viewHolder).llRowHeader.setVisibility(View.GONE);
                ((GeneralHolder) viewHolder).llRow.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
            }

            ((GeneralHolder) viewHolder).llRowHeader.setTag(position);
            // spanish and default share one branch, so any value not listed is rendered in
            // Spanish. The portuguez label below the default is still matched, because a Java
            // switch tries every case label before it falls to default.
            switch (this.language){
                case "english":
                    setTextEnglish((GeneralHolder) viewHolder, bundle, type);
                    break;
                case "spanish":
                default:
                    setTextSpain((GeneralHolder) viewHolder, bundle, type);
                    break;
                case "portuguez":
                    setTextPortuguee((GeneralHolder) viewHolder, bundle, type);
                    break;
            }
        }else if (viewHolder instanceof TopHolder){

            // Same section header rule as the general rows, with default_iimg_02 as the icon
            // fallback. Without a header the row background is not reset here.
            if (bundle.getBoolean("SectionHeader")){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int)Tools.convertDpToPixel(10, context),(int) Tools.convertDpToPixel(10, context),(int) Tools.convertDpToPixel(10, context),0);
                ((TopHolder) viewHolder).llRow.setLayoutParams(params);

                ((TopHolder) viewHolder).llRow.setBackgroundResource(R.drawable.shape_bk_subheaders_home);
                ((TopHolder) viewHolder).llRowHeader.setVisibility(View.VISIBLE);

                String colorNew = "#" + bundle.getString("SectionColor");
                ((TopHolder) viewHolder).llRowHeader.setBackground(setHeader(colorNew));

                Glide.with(context).load(bundle.getString("SectionBackgroundImgUrl"))
                        .placeholder(0)
                        .error(0)
                        .dontAnimate()
                        .into(((TopHolder) viewHolder).background);

                Glide.with(context).load(bundle.getString("SectionImgUrl"))
                        .error(R.drawable.default_iimg_02)
                        .into(((TopHolder) viewHolder).iconHeader);

            }else {
                ((TopHolder) viewHolder).llRowHeader.setVisibility(View.GONE);
            }
            // The highlight text goes through setDestacado*, and each of them may replace type
            // with the item's subtype before choosing what to show.
            switch (this.language){
                case "english":
                    setDestacadoEnglish((TopHolder) viewHolder, bundle, type);
                    break;
                case "spanish":
                default:
                    setDestacadoSpain((TopHolder) viewHolder, bundle, type);
                    break;
                case "portuguez":
                    setDestacadoPortuguee((TopHolder) viewHolder, bundle, type);
                    break;
            }
        } else if(viewHolder instanceof CarruselHolder){

            // Carousel rows always show the header with margins, whatever their SectionHeader flag
            // says.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int)Tools.convertDpToPixel(10, context),(int) Tools.convertDpToPixel(10, context),(int) Tools.convertDpToPixel(10, context),0);
            ((CarruselHolder) viewHolder).llRow.setLayoutParams(params);

            ((CarruselHolder) viewHolder).llRowHeader.setVisibility(View.VISIBLE);

            String colorNew = "#" + bundle.getString("SectionColor");

            Glide.with(context).load(bundle.getString("SectionBackgroundImgUrl"))
                        .placeholder(0)
                        .error(0)
                        .dontAnimate()
                        .into(((CarruselHolder) viewHolder).background);

            ((CarruselHolder) viewHolder).background.bringToFront();


            ((CarruselHolder) viewHolder).llRowHeader.setBackground(setHeader(colorNew));


            Glide.with(context).load(bundle.getString("SectionImgUrl"))
                    .error(R.drawable.default_iimg_01)
                    .into(((CarruselHolder) viewHolder).iconHeader);

            // There is no default case here. For any other language, or for a name that is null,
            // empty or "null", tvHeaderTitle keeps the text it already held.
            switch (this.language){
                case "english":
                    sectionTitleEn = bundle.getString("SectionNameEn");
                    if (sectionTitleEn != null && !sectionTitleEn.equals("") &&
                            !sectionTitleEn.equals("null")){
                        ((CarruselHolder) viewHolder).tvHeaderTitle.setText(sectionTitleEn);
                    }
                    break;
                case "spanish":
                    sectionTitleSp = bundle.getString("SectionNameSp");
                    if (sectionTitleSp != null && !sectionTitleSp.equals("") &&
                            !sectionTitleSp.equals("null")){
                        ((CarruselHolder) viewHolder).tvHeaderTitle.setText(sectionTitleSp);
                    }
                    break;
                case "portuguez":
                    sectionTitlePt = bundle.getString("SectionNamePt");
                    if (sectionTitlePt != null && !sectionTitlePt.equals("") &&
                            !sectionTitlePt.equals("null"))
                        ((CarruselHolder) viewHolder).tvHeaderTitle.setText(sectionTitlePt);
                    break;
            }

            // Runs after the header is set up. It rebuilds the pager adapter and the page dots
            // from this row's "List".
            setCarrusel((CarruselHolder) viewHolder, bundle);
        } else if(viewHolder instanceof DynamicsHolder){

            ((DynamicsHolder) viewHolder).sectionTitle.setText(context.getString(R.string.culture_dynamics));

            // Kept in a field rather than a local because setListDynamics, called below, and
            // DynamicsHolder.onClick both read it. It must therefore be assigned before
            // setListDynamics runs.
            dynamicColor = "#" + bundle.getString("SectionColor");
            ((DynamicsHolder) viewHolder).llRowHeader.setBackground(setHeader(dynamicColor));

            // These defaults apply only when the key is absent or holds null. A stored empty
            // string is passed to Glide as it is.
            String imageBackground = bundle.getString("SectionBackgroundImgUrl", "");
            String iconUrl = bundle.getString("SectionImgUrl", "");

            Glide.with(context)
                    .load(imageBackground)
                    .placeholder(R.drawable.icono_dinamicas_blanco)
                    .error(R.drawable.icono_dinamicas_blanco)
                    .dontAnimate()
                    .into(((DynamicsHolder) viewHolder).ivBackground);

            Glide.with(context)
                    .load(iconUrl)
                    .error(R.drawable.default_iimg_02)
                    .into(((DynamicsHolder) viewHolder).iconHeader);

            ((DynamicsHolder) viewHolder).ivBackground.setVisibility(View.INVISIBLE);

            // setListDynamics shows one slot for each of the first three entries and ignores any
            // entries after the third. A missing list leaves all three slots as they were.
            ArrayList<Bundle> dynamicCultures = bundle.getParcelableArrayList("DynamicCultures");
            setListDynamics(dynamicCultures, (DynamicsHolder) viewHolder);

            // Without DynamicInfo this bind does not touch the two attachment panels.
            Bundle dynamicInfo = bundle.getBundle("DynamicInfo");
            if (dynamicInfo != null) {
                setGralDynamicInfo(dynamicInfo, (DynamicsHolder) viewHolder);
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no rows before setItems is called.
        return items == null ? 0 : items.size();
    }

    /**
     * Picks the general attachment bundle for the current language. GeneralSp is the starting
     * value, and English or Portuguese replaces it only when that bundle exists. Example: with
     * language "english" and only GeneralSp stored, GeneralSp is returned; once GeneralEn is
     * stored, GeneralEn is returned. The result is null when even the Spanish bundle is absent and
     * no language bundle applies. DynamicsHolder.onClick uses the same method, so a tap sends the
     * bundle that was shown.
     */
    private Bundle getDynamicGralInfo(Bundle dynamicInfo) {

        Bundle body = dynamicInfo.getBundle("GeneralSp");
        switch (this.language){
            case "english":
                if(dynamicInfo.getBundle("GeneralEn") != null){
                    body = dynamicInfo.getBundle("GeneralEn");
                }
                break;

            case "spanish":
                body = dynamicInfo.getBundle("GeneralSp");
                break;
            case "portuguez":
                if(dynamicInfo.getBundle("GeneralPt") != null){
                    body = dynamicInfo.getBundle("GeneralPt");
                }
                break;
        }
        return body;
    }

    /**
     * Same language selection as getDynamicGralInfo, applied to the Infographic keys.
     */
    private Bundle getDynamicInfographic(Bundle dynamicInfo) {

        Bundle body = dynamicInfo.getBundle("InfographicSp");
        switch (this.language){
            case "english":
                if(dynamicInfo.getBundle("InfographicEn") != null){
                    body = dynamicInfo.getBundle("InfographicEn");
                }
                break;

            case "spanish":
                body = dynamicInfo.getBundle("InfographicSp");
                break;
            case "portuguez":
                if(dynamicInfo.getBundle("InfographicPt") != null){
                    body = dynamicInfo.getBundle("InfographicPt");
                }
                break;
        }
        return body;
    }

    /**
     * Fills the two attachment panels independently. Each panel shows its thumbnail, title and
     * description when its language bundle exists and is hidden otherwise, so one panel can be
     * visible while the other is gone.
     */
    private void setGralDynamicInfo(Bundle dynamicInfo, DynamicsHolder viewHolder) {

        Bundle body = getDynamicGralInfo(dynamicInfo);
        if(body != null){
            // The fixed texts "Title" and "Description" appear only when these keys are absent or
            // null. A stored empty string is shown as empty.
            String title = body.getString("AttachmentName", "Title");
            String description = body.getString("AttachmentDescription", "Description");
            String imageUrl = body.getString("AttachmentThumbnail", "");

            viewHolder.rlGralContent.setVisibility(View.VISIBLE);
            // The share icon is always hidden in this view, for both panels.
            viewHolder.share.setVisibility(View.GONE);

            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.ing_default_img)
                    .error(R.drawable.ing_default_img)
                    .into(viewHolder.gralTumb);
            viewHolder.gralTitle.setText(title);
            viewHolder.gralDesc.setText(description);
        }
        else{
            viewHolder.rlGralContent.setVisibility(View.GONE);
        }

        //PROCESS INFOGRAPHIC
        body = getDynamicInfographic(dynamicInfo);
        if(body != null){
            String title = body.getString("AttachmentName", "Title");
            String description = body.getString("AttachmentDescription", "Description");
            String imageUrl = body.getString("AttachmentThumbnail", "");

            viewHolder.rlInfographicContent.setVisibility(View.VISIBLE);
            viewHolder.share_2.setVisibility(View.GONE);

            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.ing_default_img)
                    .error(R.drawable.ing_default_img)
                    .into(viewHolder.infogThumb);
            viewHolder.infogTitle.setText(title);
            viewHolder.infogDesc.setText(description);
        }
        else{
            viewHolder.rlInfographicContent.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the three fixed entry slots from the first three list items, reading each from its
     * nested "DynamicCulture" bundle. An item without that bundle leaves its slot untouched. Every
     * slot follows the same steps: start from the Spanish title and PeriodName, take the current
     * language's text when it is not the marker, turn any remaining marker into "", then color the
     * date with dynamicColor and load the image.
     */
    private void setListDynamics(ArrayList<Bundle> dynamicListBundle, DynamicsHolder viewHolder) {

        if(dynamicListBundle != null) {
            if (dynamicListBundle.size() > 0) {
                // Slot 0 uses the holder's generic row views, ivActiveDy, tvTitleAc and tvDateAc,
                // inside dynamicContainer0.
                Bundle dynamicCulture = dynamicListBundle.get(0).getBundle("DynamicCulture");

                if (dynamicCulture != null) {
                    viewHolder.dynamicContainer0.setVisibility(View.VISIBLE);

                    // Each entry is expected to carry a Period bundle, because getString is called
                    // on it directly.
                    Bundle period = dynamicCulture.getBundle("Period");

                    String title = dynamicCulture.getString("DynamicCultureTitleSp", empty);
                    String date = period.getString("PeriodName", empty);

                    // Example with language "english": TitleSp is "Hola" and there is no TitleEn
                    // key, so the English read returns the marker and "Hola" stays. If TitleSp is
                    // also absent, title is the marker, and the checks after the switch turn it
                    // into "".
                    switch (this.language) {
                        case "english":
                            String titleEn = dynamicCulture.getString("DynamicCultureTitleEn", empty);
                            if (!titleEn.equals(empty)) {
                                title = dynamicCulture.getString("DynamicCultureTitleEn", empty);
                            }
                            String dateEn = period.getString("PeriodNameEn", empty);
                            if (!dateEn.equals(empty)) {
                                date = period.getString("PeriodNameEn", empty);
                            }
                            break;

                            case "spanish":
                                // The Spanish branch clears markers itself. The checks after the
                                // switch repeat the same step for every language, so the result
                                // does not depend on this branch.
                                if (date.equals(empty)) {
                                    date = "";
                                }
                                if (title.equals(empty)) {
                                    title = "";
                                }
                                break;

                        case "portuguez":
                            String titlePt = dynamicCulture.getString("DynamicCultureTitlePt", empty);
                            if (!titlePt.equals(empty)) {
                                // Reached only when the Portuguese title is present and not
                                // "null", so the "" default here is never returned.
                                title = dynamicCulture.getString("DynamicCultureTitlePt", "");
                            }
                            String datePt = period.getString("PeriodNamePt", empty);
                            if (!datePt.equals(empty)) {
                                date = period.getString("PeriodNamePt", empty);
                            }
                            break;
                    }

                    // This shared cleanup also covers languages the switch does not list. Those
                    // keep the Spanish values that were read first.
                    if (title.equals(empty)) {
                        title = "";
                    }

                    if (date.equals(empty)) {
                        date = "";
                    }

                    viewHolder.tvTitleAc.setText(title);
                    viewHolder.tvDateAc.setText(date);
                    // The date text takes the section color. Color.parseColor throws if
                    // dynamicColor cannot be read as a color.
                    viewHolder.tvDateAc.setTextColor(Color.parseColor(dynamicColor));
                    String imageUrl = dynamicCulture.getString("DynamicCultureImgUrl", "");
                    Glide.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_iimg_01)
                            .error(R.drawable.default_iimg_01)
                            .into(viewHolder.ivActiveDy);
                }

            }

            // Slot 1 applies slot 0's rules to dynamicContainer1, title1, date1 and ivDynamic1. A
            // list of size 1 never reaches this block.
            if (dynamicListBundle.size() > 1) {

                Bundle dynamicCulture = dynamicListBundle.get(1).getBundle("DynamicCulture");
                if (dynamicCulture != null) {
                    Bundle period = dynamicCulture.getBundle("Period");
                    viewHolder.dynamicContainer1.setVisibility(View.VISIBLE);

                    String title = dynamicCulture.getString("DynamicCultureTitleSp", empty);
                    String date = period.getString("PeriodName", empty);

                    switch (this.language){
                        case "english":
                            if(!dynamicCulture.getString("DynamicCultureTitleEn", empty).equals(empty)){
                                title = dynamicCulture.getString("DynamicCultureTitleEn", empty);
                            }
                            if(!period.getString("PeriodNameEn", empty).equals(empty)){
                                date = period.getString("PeriodNameEn", empty);
                            }
                            break;
                        case "spanish":
                            if (title.equals(empty)) {
                                title = "";
                            }
                            if (date.equals(empty)) {
                                date = "";
                            }
                            break;
                        case "portuguez":
                            if(!dynamicCulture.getString("DynamicCultureTitlePt", empty).equals(empty)){
                                title = dynamicCulture.getString("DynamicCultureTitlePt", empty);
                            }
                            if(!period.getString("PeriodNamePt", empty).equals(empty)){
                                date = period.getString("PeriodNamePt", empty);
                            }
                            break;
                    }

                    if (title.equals(empty)) {
                        title = "";
                    }

                    if (date.equals(empty)) {
                        date = "";
                    }

                    viewHolder.title1.setText(title);
                    viewHolder.date1.setText(date);
                    viewHolder.date1.setTextColor(Color.parseColor(dynamicColor));
                    String imageUrl = dynamicCulture.getString("DynamicCultureImgUrl", "");
                    Glide.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_iimg_01)
                            .error(R.drawable.default_iimg_01)
                            .into(viewHolder.ivDynamic1);
                }
            }

            // Slot 2 clears markers for Spanish through default rather than a "spanish" case, so
            // unlisted languages are also cleared inside the switch. The shown text is the same as
            // in the other slots.
            if (dynamicListBundle.size() > 2) {
                Bundle dynamicCulture = dynamicListBundle.get(2).getBundle("DynamicCulture");
                if (dynamicCulture != null) {
                    viewHolder.dynamicContainer2.setVisibility(View.VISIBLE);

                    Bundle period = dynamicCulture.getBundle("Period");

                    String title = dynamicCulture.getString("DynamicCultureTitleSp", empty);
                    String date = period.getString("PeriodName", empty);

                    switch (this.language) {
                        case "english":
                            if (!dynamicCulture.getString("DynamicCultureTitleEn", empty).equals(empty)) {
                                // Both reads below sit behind checks that proved the key holds
                                // text other than "null", so their alternate defaults are never
                                // returned.
                                title = dynamicCulture.getString("DynamicCultureTitleEn", "null");
                            }
                            if (!period.getString("PeriodNameEn", empty).equals(empty)) {
                                date = period.getString("PeriodNameEn", "");
                            }
                            break;
                        case "portuguez":
                            if (!dynamicCulture.getString("DynamicCultureTitlePt", empty).equals(empty)) {
                                title = dynamicCulture.getString("DynamicCultureTitlePt", empty);
                            }

                            if (!period.getString("PeriodNamePt", empty).equals(empty)) {
                                date = period.getString("PeriodNamePt", empty);
                            }
                            break;
                        default:
                            if (title.equals(empty)) {
                                title = "";
                            }
                            if (date.equals(empty)) {
                                date = "";
                            }
                    }

                    if (title.equals(empty)) {
                        title = "";
                    }
                    if (date.equals(empty)) {
                        date = "";
                    }

                    viewHolder.title2.setText(title);
                    viewHolder.date2.setText(date);
                    viewHolder.date2.setTextColor(Color.parseColor(dynamicColor));

                    String imageUrl = dynamicCulture.getString("DynamicCultureImgUrl", "");
                    Glide.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_iimg_01)
                            .error(R.drawable.default_iimg_01)
                            .into(viewHolder.ivDynamic2);
                }
            }
        }
    }

    /**
     * Gives the pager a new PagerHomeAdapter over the row's "List" bundles on every bind, builds
     * one dot per page and marks page 0 active. When "List" is missing, the pager and the dots
     * keep their previous state.
     */
    private void setCarrusel(CarruselHolder viewHolder, Bundle bundle){
        ArrayList<Bundle> itemsCarrusel = bundle.getParcelableArrayList("List");

        if (itemsCarrusel != null){
            PagerHomeAdapter pagerHomeAdapter = new PagerHomeAdapter(context, itemsCarrusel, this.language, this.mOnResponse);

            viewHolder.vp.setAdapter(pagerHomeAdapter);
            viewHolder.vp.setPagingEnabled(true);
            // The callback reads viewHolder.buttons at each page change rather than capturing the
            // list, so it lights the dots most recently built by setButtonList.
            viewHolder.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    Log.i("PAGE",""+position);
                    setPageSelected(viewHolder.buttons, position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The dots must exist before setPageSelected marks page 0. With an empty List no dots
            // are made, and the call changes nothing.
            setButtonList(itemsCarrusel, viewHolder);
            setPageSelected(viewHolder.buttons,0);
        }

    }

    /**
     * Builds the page indicator. If the holder already has dots it gets a fresh list, then one
     * inactive ImageView per page is made and tagged with its page index, and the old views in
     * llPager are swapped for the new ones. Example: a 3-page list gives dots tagged 0, 1 and 2.
     */
    private void setButtonList(ArrayList<Bundle> pages,CarruselHolder viewHolder) {

        if (pages != null){

            if (viewHolder.buttons.size() > 0){
                viewHolder.buttons = new ArrayList<>();
            }

            for (int i = 0; i < pages.size();i++){

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, 10 on each side, and are not converted from dp
                // like the row margins.
                params.setMarginStart(10);
                params.setMarginEnd(10);
                imageView.setImageResource(R.drawable.dot_inactive);
                imageView.setLayoutParams(params);
                imageView.setTag(i);

                viewHolder.buttons.add(imageView);
            }

            // Clears the dots from an earlier bind, so the pager shows exactly one dot per current
            // page.
            viewHolder.llPager.removeAllViews();

            if (viewHolder.buttons.size() > 0){
                for (int i = 0; i < viewHolder.buttons.size();i++){
                    viewHolder.llPager.addView(viewHolder.buttons.get(i));
                }
            }

        }
    }

    /**
     * Shows the dot at position as active and every other dot as inactive. Example: with 4 dots
     * and position 2, dot 2 is active and dots 0, 1 and 3 are inactive. A position outside the
     * list leaves all dots inactive, and a null list does nothing.
     */
    private void setPageSelected(ArrayList<ImageView> buttons, int position) {

        if (buttons != null){

            for (int i = 0; i < buttons.size();i++){
                if (i == position){
                    buttons.get(i).setImageResource(R.drawable.dot_active);
                }else {
                    buttons.get(i).setImageResource(R.drawable.dot_inactive);
                }
            }
        }

    }

    //DESTACADO
    private void setDestacadoSpain(TopHolder viewHolder, Bundle bundle, String type) {

        // Fills a highlight card with Spanish text. These fields are tested only for null and for
        // the text "null", so an empty string is shown as it is, unlike the section name, which
        // also rejects "".
        sectionTitleSp = bundle.getString("SectionNameSp");

        if (sectionTitleSp != null && !sectionTitleSp.equals("null")
                && !sectionTitleSp.equals("")){
            viewHolder.tvHeaderTitle.setText(sectionTitleSp);
        }

        // When a subtype key exists it replaces the row type. That lets Campaign content and
        // lowercase names reach a case. A SuperHighlight row without subtype matches no case and
        // only gets its header. A subtype key that holds null makes the switch throw
        // NullPointerException.
        if (bundle.containsKey("subtype"))
            type = bundle.getString("subtype");

        switch (type){

            // Recommendation cards get a title, date and image but no description.
            case "Recommendation":
            case "recommendation":
                if (bundle.getString("RecommendationTitleSp") != null &&
                        !bundle.getString("RecommendationTitleSp").equals("null")){
                    viewHolder.tvDestacadoTitle.setText(bundle.getString("RecommendationTitleSp"));
                }
                // Spanish dates are formatted with the "es"/"MX" locale and the "dd MMM yyyy"
                // pattern. English uses Locale.US and Portuguese uses "pt"/"PT".
                String date = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvDestacadoDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);
                break;
            case "article":
            case "Article":
                if (bundle.getString("ArticleDescriptionSp") != null &&
                        !bundle.getString("ArticleDescriptionSp").equals("null")){
                    viewHolder.tvDestacadoDescription.setText(bundle.getString("ArticleDescriptionSp"));
                }

                if (bundle.getString("ArticleTitleSp") != null &&
                        !bundle.getString("ArticleTitleSp").equals("null")){
                    viewHolder.tvDestacadoTitle.setText(bundle.getString("ArticleTitleSp"));
                }

                String dateR = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvDestacadoDate.setText(dateR);
                Glide.with(context).load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                break;
            case "multimedia":
            case "Multimedia":
                if (bundle.getString("MultimediaDescriptionSp") != null &&
                        !bundle.getString("MultimediaDescriptionSp").equals("null")){
                    viewHolder.tvDestacadoDescription.setText(bundle.getString("MultimediaDescriptionSp"));
                }

                if (bundle.getString("MultimediaTitleSp") != null &&
                        !bundle.getString("MultimediaTitleSp").equals("null")){
                    viewHolder.tvDestacadoTitle.setText(bundle.getString("MultimediaTitleSp"));
                }

                String dateM = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvDestacadoDate.setText(dateM);

                Glide.with(context).load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);
                break;
            case "pdf":
            case "Pdf":

                if (bundle.getString("PdfDescriptionSp") != null &&
                        !bundle.getString("PdfDescriptionSp").equals("null")){
                    viewHolder.tvDestacadoDescription.setText(bundle.getString("PdfDescriptionSp"));
                }

                if (bundle.getString("PdfTitleSp") != null &&
                        !bundle.getString("PdfTitleSp").equals("null")){
                    viewHolder.tvDestacadoTitle.setText(bundle.getString("PdfTitleSp"));
                }

                String dateP = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvDestacadoDate.setText(dateP);

                Glide.with(context).load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);
                break;
            // Campaign cards get an image, date and title, with no description.
            case "campaign":
            case "Campaign":
                Glide.with(context).load(bundle.getString("CampaignImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);
                String campaignDate = OwnTime.getDateString(bundle.getString("CampaignDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvDestacadoDate.setText(campaignDate);

                if (bundle.getString("CampaignTitleSp") != null &&
                        !bundle.getString("CampaignTitleSp").equals("null")){
                    viewHolder.tvDestacadoTitle.setText(bundle.getString("CampaignTitleSp"));
                }

                break;
        }
    }

    /**
     * Fills a highlight card in English. Each title and description uses one fallback: the English
     * value when it is non-null, non-empty and not "null", otherwise the Spanish value under the
     * same test, otherwise the TextView keeps its text. Example: TitleEn "" and TitleSp "Hola"
     * shows "Hola"; with both blank the old text stays.
     */
    private void setDestacadoEnglish(TopHolder viewHolder, Bundle bundle, String type) {
        sectionTitleEn = bundle.getString("SectionNameEn");

        if(sectionTitleEn != null && !sectionTitleEn.equals("null") && !sectionTitleEn.equals(""))
            viewHolder.tvHeaderTitle.setText(sectionTitleEn);

        viewHolder.tvHeaderTitle.setText(sectionTitleEn);

        if (bundle.containsKey("subtype"))
            type = bundle.getString("subtype");

        switch (type){

            case "Recommendation":
            case "recommendation":
                String date = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvDestacadoDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String recommendationTitleEn = bundle.getString("RecommendationTitleEn");
                String recommendationTitleSp = bundle.getString("RecommendationTitleSp");

                if (recommendationTitleEn != null){
                    if (!recommendationTitleEn.equals("") && !recommendationTitleEn.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(recommendationTitleEn);
                    else {
                        if (recommendationTitleSp != null && !recommendationTitleSp.equals("") && !recommendationTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(recommendationTitleSp);
                    }

                }else {
                    if (recommendationTitleSp != null && !recommendationTitleSp.equals("") && !recommendationTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(recommendationTitleSp);
                }
                break;
            case "article":
            case "Article":
                // The description is first set straight from ArticleDescriptionEn; TextView shows
                // a null value as empty. The fallback further down then overwrites it whenever
                // either language has usable text.
                viewHolder.tvDestacadoDescription.setText(bundle.getString("ArticleDescriptionEn"));
                String dateR = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", Locale.US);
                viewHolder.tvDestacadoDate.setText(dateR);
                Glide.with(context).load(bundle.getString("ArticleImgUrl")).error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String articleTitleEn = bundle.getString("ArticleTitleEn");
                String articleTitleSp = bundle.getString("ArticleTitleSp");
                if (articleTitleEn != null){
                    if (!articleTitleEn.equals("") && !articleTitleEn.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(articleTitleEn);
                    else {
                        if (articleTitleSp != null && !articleTitleSp.equals("") && !articleTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(articleTitleSp);
                    }

                }else {
                    if (articleTitleSp != null && !articleTitleSp.equals("") && !articleTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(articleTitleSp);
                }

                String descriptionEn = bundle.getString("ArticleDescriptionEn");
                String descriptionSp = bundle.getString("ArticleDescriptionSp");

                if (descriptionEn != null){
                    if (!descriptionEn.equals("") && !descriptionEn.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(descriptionEn);
                    else {
                        if (descriptionSp != null && !descriptionSp.equals("") && !descriptionSp.equals("null"))
                            viewHolder.tvDestacadoDescription.setText(descriptionSp);
                    }

                }else {
                    if (descriptionSp != null && !descriptionSp.equals("") && !descriptionSp.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(descriptionSp);
                }
                break;
            case "pdf":
            case "Pdf":
                // PDF cards follow the same pattern: date and image first, then the
                // English-or-Spanish fallback for title and description.
                String datePdf = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvDestacadoDate.setText(datePdf);
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String pdfTitleEn = bundle.getString("PdfTitleEn");
                String pdfTitleSp = bundle.getString("PdfTitleSp");
                if (pdfTitleEn != null){
                    if (!pdfTitleEn.equals("") && !pdfTitleEn.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(pdfTitleEn);
                    else {
                        if (pdfTitleSp != null && !pdfTitleSp.equals("") && !pdfTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(pdfTitleSp);
                    }

                }else {
                    if (pdfTitleSp != null && !pdfTitleSp.equals("") && !pdfTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(pdfTitleSp);
                }

                String pdfDescEn = bundle.getString("PdfDescriptionEn");
                String pdfDescSp = bundle.getString("PdfDescriptionSp");
                if (pdfDescEn != null){
                    if (!pdfDescEn.equals("") && !pdfDescEn.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(pdfDescEn);
                    else {
                        if (pdfDescSp != null && !pdfDescSp.equals("") && !pdfDescSp.equals("null"))
                            viewHolder.tvDestacadoDescription.setText(pdfDescSp);
                    }

                }else {
                    if (pdfDescSp != null && !pdfDescSp.equals("") && !pdfDescSp.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(pdfDescSp);
                }

                break;
            case "multimedia":
            case "Multimedia":

                // Multimedia sets its description before its title, but each field has its own
                // fallback, so the order does not change what is shown.
                String dateMultimedia = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvDestacadoDate.setText(dateMultimedia);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String multimediaDescEn = bundle.getString("MultimediaDescriptionEn");
                String multimediaDescSp = bundle.getString("MultimediaDescriptionSp");
                if (multimediaDescEn != null){
                    if (!multimediaDescEn.equals("") && !multimediaDescEn.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(multimediaDescEn);
                    else {
                        if (multimediaDescSp != null && !multimediaDescSp.equals("") && !multimediaDescSp.equals("null"))
                            viewHolder.tvDestacadoDescription.setText(multimediaDescSp);
                    }

                }else {
                    if (multimediaDescSp != null && !multimediaDescSp.equals("") && !multimediaDescSp.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(multimediaDescSp);
                }

                String multimediaTitleEn = bundle.getString("MultimediaTitleEn");
                String multimediaTitleSp = bundle.getString("MultimediaTitleSp");
                if (multimediaTitleEn != null){
                    if (!multimediaTitleEn.equals("") && !multimediaTitleEn.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(multimediaTitleEn);
                    else {
                        if (multimediaTitleSp != null && !multimediaTitleSp.equals("") && !multimediaTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(multimediaTitleSp);
                    }

                }else {
                    if (multimediaTitleSp != null && !multimediaTitleSp.equals("") && !multimediaTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(multimediaTitleSp);
                }
                break;
            case "campaign":
            case "Campaign":
                // Campaign cards fill only the image, date and title.
                Glide.with(context).load(bundle.getString("CampaignImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String campaignDate = OwnTime.getDateString(bundle.getString("CampaignDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvDestacadoDate.setText(campaignDate);

                String campaignTitleEn =bundle.getString("CampaignTitleEn");
                String campaignTitleSp =bundle.getString("CampaignTitleSp");
                if (campaignTitleEn != null){
                    if (!campaignTitleEn.equals("") && !campaignTitleEn.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(campaignTitleEn);
                    else {
                        if (campaignTitleSp != null && !campaignTitleSp.equals("") && !campaignTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(campaignTitleSp);
                    }

                }else {
                    if (campaignTitleSp != null && !campaignTitleSp.equals("") && !campaignTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(campaignTitleSp);
                }

                break;
        }
    }

    /**
     * Fills a highlight card in Portuguese, with the same fallback as the English version: the
     * Portuguese text when usable, otherwise the Spanish text, otherwise the view keeps its old
     * text. As in the other languages, Recommendation cards show no description.
     */
    private void setDestacadoPortuguee(TopHolder viewHolder, Bundle bundle, String type) {

        sectionTitlePt = bundle.getString("SectionNamePt");

        if(sectionTitlePt != null && !sectionTitlePt.equals("null") && !sectionTitlePt.equals(""))
            viewHolder.tvHeaderTitle.setText(sectionTitlePt);
        viewHolder.tvHeaderTitle.setText(sectionTitlePt);

        if (bundle.containsKey("subtype"))
            type = bundle.getString("subtype");

        switch (type){
            case "Recommendation":
            case "recommendation":
                String date = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvDestacadoDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String recommendationTitlePt =bundle.getString("RecommendationTitlePt");
                String recommendationTitleSp =bundle.getString("RecommendationTitleSp");
                if (recommendationTitlePt != null){
                    if (!recommendationTitlePt.equals("") && !recommendationTitlePt.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(recommendationTitlePt);
                    else {
                        if (recommendationTitleSp != null && !recommendationTitleSp.equals("") && !recommendationTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(recommendationTitleSp);
                    }

                }else {
                    if (recommendationTitleSp != null && !recommendationTitleSp.equals("") && !recommendationTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(recommendationTitleSp);
                }
                break;
            case "article":
            case "Article":

                String dateR = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvDestacadoDate.setText(dateR);
                Glide.with(context).load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String articleTitlePt = bundle.getString("ArticleTitlePt");
                String articleTitleSp = bundle.getString("ArticleTitleSp");
                if (articleTitlePt != null){
                    if (!articleTitlePt.equals("") && !articleTitlePt.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(articleTitlePt);
                    else {
                        if (articleTitleSp != null && !articleTitleSp.equals("") && !articleTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(articleTitleSp);
                    }

                }else {
                    if (articleTitleSp != null && !articleTitleSp.equals("") && !articleTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(articleTitleSp);
                }

                String descriptionPt = bundle.getString("ArticleDescriptionPt");
                String descriptionSp = bundle.getString("ArticleDescriptionSp");

                if (descriptionPt != null){
                    if (!descriptionPt.equals("") && !descriptionPt.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(descriptionPt);
                    else {
                        if (descriptionSp != null && !descriptionSp.equals("") && !descriptionSp.equals("null"))
                            viewHolder.tvDestacadoDescription.setText(descriptionSp);
                    }

                }else {
                    if (descriptionSp != null && !descriptionSp.equals("") && !descriptionSp.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(descriptionSp);
                }
                break;

            case "multimedia":
            case "Multimedia":

                String dateMultimedia = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvDestacadoDate.setText(dateMultimedia);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                String multimediaPt = bundle.getString("MultimediaDescriptionPt");
                String multimediaSp = bundle.getString("MultimediaDescriptionSp");
                if (multimediaPt != null){
                    if (!multimediaPt.equals("") && !multimediaPt.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(multimediaPt);
                    else {
                        if (multimediaSp != null && !multimediaSp.equals("") && !multimediaSp.equals("null"))
                            viewHolder.tvDestacadoDescription.setText(multimediaSp);
                    }

                }else {
                    if (multimediaSp != null && !multimediaSp.equals("") && !multimediaSp.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(multimediaSp);
                }

                String multimediaTitlePt = bundle.getString("MultimediaTitlePt");
                String multimediaTitleSp = bundle.getString("MultimediaTitleSp");
                if (multimediaTitlePt != null){
                    if (!multimediaTitlePt.equals("") && !multimediaTitlePt.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(multimediaTitlePt);
                    else {
                        if (multimediaTitleSp != null && !multimediaTitleSp.equals("") && !multimediaTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(multimediaTitleSp);
                    }

                }else {
                    if (multimediaTitleSp != null && !multimediaTitleSp.equals("") && !multimediaTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(multimediaTitleSp);
                }

                break;
            case "pdf":
            case "Pdf":

                String datePdf = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvDestacadoDate.setText(datePdf);
                Glide.with(context).load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);

                // Reads the key "PdfTitlePT". When it is absent or blank, the Spanish title is
                // used.
                String pdfTitlePt = bundle.getString("PdfTitlePT");
                String pdfTitleSp = bundle.getString("PdfTitleSp");
                if (pdfTitlePt != null){
                    if (!pdfTitlePt.equals("") && !pdfTitlePt.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(pdfTitlePt);
                    else {
                        if (pdfTitleSp != null && !pdfTitleSp.equals("") && !pdfTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(pdfTitleSp);
                    }

                }else {
                    if (pdfTitleSp != null && !pdfTitleSp.equals("") && !pdfTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(pdfTitleSp);
                }

                String pdfDescPt = bundle.getString("PdfDescriptionPt");
                String pdfDescSp = bundle.getString("PdfDescriptionSp");
                if (pdfDescPt != null){
                    if (!pdfDescPt.equals("") && !pdfDescPt.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(pdfDescPt);
                    else {
                        if (pdfDescSp != null && !pdfDescSp.equals("") && !pdfDescSp.equals("null"))
                            viewHolder.tvDestacadoDescription.setText(pdfDescSp);
                    }

                }else {
                    if (pdfDescSp != null && !pdfDescSp.equals("") && !pdfDescSp.equals("null"))
                        viewHolder.tvDestacadoDescription.setText(pdfDescSp);
                }

                break;
            case "campaign":
            case "Campaign":
                Glide.with(context).load(bundle.getString("CampaignImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(viewHolder.ivDestacado);
                // The title is first set straight from CampaignTitlePt. The fallback below then
                // replaces it when a usable Portuguese or Spanish title exists.
                viewHolder.tvDestacadoTitle.setText(bundle.getString("CampaignTitlePt"));
                String dateCampaign = OwnTime.getDateString(bundle.getString("CampaignDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvDestacadoDate.setText(dateCampaign);

                String campaignTitlePt = bundle.getString("CampaignTitlePt");
                String campaignTitleSp = bundle.getString("CampaignTitleSp");
                if (campaignTitlePt != null){
                    if (!campaignTitlePt.equals("") && !campaignTitlePt.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(campaignTitlePt);
                    else {
                        if (campaignTitleSp != null && !campaignTitleSp.equals("") && !campaignTitleSp.equals("null"))
                            viewHolder.tvDestacadoTitle.setText(campaignTitleSp);
                    }

                }else {
                    if (campaignTitleSp != null && !campaignTitleSp.equals("") && !campaignTitleSp.equals("null"))
                        viewHolder.tvDestacadoTitle.setText(campaignTitleSp);
                }
                break;
        }
    }


    //GENERAL
    private void setTextSpain(GeneralHolder viewHolder, Bundle bundle, String type) {

        // Fills a general row with Spanish text and string-resource labels. The type label is
        // tinted with the section color, and a row without SectionColor gives "#null", which makes
        // Color.parseColor throw IllegalArgumentException. Titles are shown only when they are
        // non-null, non-empty and not "null".
        String colorNew = "#" + bundle.getString("SectionColor");
        sectionTitleSp = bundle.getString("SectionNameSp");
        if (sectionTitleSp != null && !sectionTitleSp.equals("") &&
                !sectionTitleSp.equals("null")){
            viewHolder.tvRowHeader.setText(sectionTitleSp);
        }

        viewHolder.tvRowNews.setTextColor(Color.parseColor(colorNew));

        // This switches on the row's "type" only. Unlike the highlight helpers, no subtype is read
        // here.
        switch (type){

            case "Article":
                Glide.with(context).load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);

                String date = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(date);
                viewHolder.tvRowNews.setText(context.getString(R.string.article));
                // Articles show no type icon, so iconType is hidden for them.
                viewHolder.iconType.setVisibility(View.GONE);
                String title = bundle.getString("ArticleTitleSp");
                if (title != null && !title.equals("") && !title.equals("null")){
                 viewHolder.tvRowNewsTitle.setText(title);
                }
                break;
            case "Recommendation":
                String dateRecom = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(dateRecom);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                viewHolder.tvRowNews.setText(context.getString(R.string.recomendado));
                viewHolder.iconType.setImageResource(R.drawable.icon_recomendado);
                String titleR = bundle.getString("RecommendationTitleSp");
                if (titleR != null && !titleR.equals("") && !titleR.equals("null"))
                    viewHolder.tvRowNewsTitle.setText(titleR);

                break;
            case "Multimedia":
                // The description line is made visible only for Multimedia and Pdf rows.
                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                String dateMul = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(dateMul);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                // Only the exact value "podcast" selects the audio label and icon. Any other
                // value, or no Multimediatype at all, is treated as video.
                if (bundle.getString("Multimediatype") != null && bundle.getString("Multimediatype").equals("podcast")){
                    viewHolder.tvRowNews.setText(context.getString(R.string.audio_femsa));
                    viewHolder.iconType.setImageResource(R.drawable.icon_audio);
                }else {
                    viewHolder.tvRowNews.setText(context.getString(R.string.minuto_femsas));
                    viewHolder.iconType.setImageResource(R.drawable.icon_video);
                }
                String multiTitle = bundle.getString("MultimediaTitleSp");
                if (multiTitle != null && !multiTitle.equals("") && !multiTitle.equals("null")){
                    viewHolder.tvRowNewsTitle.setText(multiTitle);
                }

                String multiDesc = bundle.getString("MultimediaDescriptionSp");
                if (multiDesc != null && !multiDesc.equals("") && !multiDesc.equals("null")){
                    viewHolder.tvDescription.setText(multiDesc);
                }

                break;
            case "Pdf":
                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                String datePdf = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(datePdf);
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                viewHolder.tvRowNews.setText(context.getString(R.string.pdf));
                viewHolder.iconType.setImageResource(R.drawable.icon_pdf);
                String pdfTitle = bundle.getString("PdfTitleSp");

                if (pdfTitle != null && !pdfTitle.equals("") && !pdfTitle.equals("null")){
                    viewHolder.tvRowNewsTitle.setText(pdfTitle);
                }

                String pdfDesc = bundle.getString("PdfDescriptionSp");
                if (pdfDesc != null && !pdfDesc.equals("") && !pdfDesc.equals("null")){
                    viewHolder.tvDescription.setText(pdfDesc);
                }
                break;
            // Summary rows take their date from "fecha" and their title from "titulo". The title
            // set from the "SINTESIS" key is replaced by the second setText, and the picture is a
            // fixed drawable rather than a loaded one.
            case "SINTESIS":
                viewHolder.tvRowNewsTitle.setText(bundle.getString("SINTESIS"));
                viewHolder.iconType.setImageResource(R.drawable.icon_pdf);
                String datePdfSintesis = OwnTime.getDateString(bundle.getString("fecha"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(datePdfSintesis);
                viewHolder.ivRowNews.setImageResource(R.drawable.default_iimg_01);
                viewHolder.tvRowNews.setText(context.getString(R.string.sintesis));
                viewHolder.tvRowNewsTitle.setText(bundle.getString("titulo"));
                break;
        }
    }

    /**
     * Fills a general row in English, using literal label texts instead of string resources. Each
     * title and description takes the English value when usable and otherwise the Spanish one.
     * Section color and parsing work as in the Spanish version.
     */
    private void setTextEnglish(GeneralHolder viewHolder, Bundle bundle, String type) {

        String colorNew = "#" + bundle.getString("SectionColor");

        sectionTitleEn = bundle.getString("SectionNameEn");

        if (sectionTitleEn != null && !sectionTitleEn.equals("") && !sectionTitleEn.equals("null"))
            viewHolder.tvRowHeader.setText(sectionTitleEn);

        viewHolder.tvRowNews.setTextColor(Color.parseColor(colorNew));

        switch (type){

            case "Article":
                Glide.with(context).load(bundle.getString("ArticleImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                String dateArticle = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", Locale.US);
                viewHolder.tvRowDate.setText(dateArticle);
                viewHolder.tvRowNews.setText("ARTICLE");
                viewHolder.iconType.setVisibility(View.GONE);

                String titleEn = bundle.getString("ArticleTitleEn");
                String titleSp = bundle.getString("ArticleTitleSp");

                if (titleEn != null){
                    if (!titleEn.equals("") && !titleEn.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleEn);
                    else {
                        if (titleSp != null && !titleSp.equals("") && !titleSp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(titleSp);
                    }

                }else {
                    if (titleSp != null && !titleSp.equals("") && !titleSp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleSp);

                }

                break;
            case "Recommendation":
                Glide.with(context).load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                String date = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvRowDate.setText(date);
                viewHolder.tvRowNews.setText("RECOMENDED");
                viewHolder.iconType.setImageResource(R.drawable.icon_recomendado);

                String titleR_En = bundle.getString("RecommendationTitleEn");
                String titleR_Sp = bundle.getString("RecommendationTitleSp");
                if (titleR_En != null){
                    if (!titleR_En.equals("") && !titleR_En.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleR_En);
                    else {
                        if (titleR_Sp != null && !titleR_Sp.equals("") && !titleR_Sp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(titleR_Sp);
                    }

                }else {
                    if (titleR_Sp != null && !titleR_Sp.equals("") && !titleR_Sp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleR_Sp);
                }

                break;
            case "Multimedia":
                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                String dateMul = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvRowDate.setText(dateMul);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);

                // As in the Spanish version, only "podcast" selects the audio label; everything
                // else counts as video.
                if (bundle.getString("Multimediatype") != null && bundle.getString("Multimediatype").equals("podcast")){
                    viewHolder.tvRowNews.setText("AUDIO NORVA");
                    viewHolder.iconType.setImageResource(R.drawable.icon_audio);
                }else {
                    viewHolder.tvRowNews.setText("MINUTE NORVA");
                    viewHolder.iconType.setImageResource(R.drawable.icon_video);
                }

                String multiTitleEn = bundle.getString("MultimediaTitleEn");
                String multiTitleSp = bundle.getString("MultimediaTitleSp");
                if (multiTitleEn != null){
                    if (!multiTitleEn.equals("") && !multiTitleEn.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(multiTitleEn);
                    else {
                        if (multiTitleSp != null && !multiTitleSp.equals("") && !multiTitleSp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(multiTitleSp);
                    }

                }else {
                    if (multiTitleSp != null && !multiTitleSp.equals("") && !multiTitleSp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(multiTitleSp);
                }

                String multiDescEn = bundle.getString("MultimediaDescriptionEn");
                String multiDescSp= bundle.getString("MultimediaDescriptionSp");
                if (multiDescEn != null){
                    if (!multiDescEn.equals("") && !multiDescEn.equals("null"))
                        viewHolder.tvDescription.setText(multiDescEn);
                    else {
                        if (multiDescSp != null && !multiDescSp.equals("") && !multiDescSp.equals("null"))
                            viewHolder.tvDescription.setText(multiDescSp);
                    }

                }else {
                    if (multiDescSp != null && !multiDescSp.equals("") && !multiDescSp.equals("null"))
                        viewHolder.tvDescription.setText(multiDescSp);
                }

                break;
            case "Pdf":
                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                String datePdf = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", Locale.US);
                viewHolder.tvRowDate.setText(datePdf);
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                viewHolder.tvRowNews.setText("PDF");
                viewHolder.iconType.setImageResource(R.drawable.icon_pdf);

                String titlePdfEn = bundle.getString("PdfTitleEn");
                String titlePdfSp = bundle.getString("PdfTitleSp");
                if (titlePdfEn != null){
                    if (!titlePdfEn.equals("") && !titlePdfEn.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titlePdfEn);
                    else {
                        if (titlePdfSp != null && !titlePdfSp.equals("") && !titlePdfSp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(titlePdfSp);
                    }

                }else {
                    if (titlePdfSp != null && !titlePdfSp.equals("") && !titlePdfSp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titlePdfSp);
                }

                String descPdfEn = bundle.getString("PdfDescriptionEn");
                String descPdfSp = bundle.getString("PdfDescriptionSp");
                if (descPdfEn != null){
                    if (!descPdfEn.equals("") && !descPdfEn.equals("null"))
                        viewHolder.tvDescription.setText(descPdfEn);
                    else {
                        if (descPdfSp != null && !descPdfSp.equals("") && !descPdfSp.equals("null"))
                            viewHolder.tvDescription.setText(descPdfSp);
                    }

                }else {
                    if (descPdfSp != null && !descPdfSp.equals("") && !descPdfSp.equals("null"))
                        viewHolder.tvDescription.setText(descPdfSp);
                }

                break;
            case "SINTESIS":
                viewHolder.tvRowNewsTitle.setText(bundle.getString("SINTESIS"));
                viewHolder.iconType.setImageResource(R.drawable.icon_pdf);
                // Summary dates are formatted with the es-MX locale in every language, not just
                // Spanish.
                String datePdfSintesis = OwnTime.getDateString(bundle.getString("fecha"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(datePdfSintesis);
                viewHolder.ivRowNews.setImageResource(R.drawable.default_iimg_01);
                viewHolder.tvRowNews.setText("SYNTHESIS");
                viewHolder.tvRowNewsTitle.setText(bundle.getString("titulo"));
                break;
        }
    }

    /**
     * Fills a general row in Portuguese with literal label texts. Each title and description takes
     * the Portuguese value when usable and otherwise the Spanish one. Summary rows are handled as
     * in the other languages.
     */
    private void setTextPortuguee(GeneralHolder viewHolder, Bundle bundle, String type) {

        String colorNew = "#" + bundle.getString("SectionColor");
        sectionTitlePt = bundle.getString("SectionNamePt");

        if (sectionTitlePt != null &&
                !sectionTitlePt.equals("") &&
                !sectionTitlePt.equals("null"))
            viewHolder.tvRowHeader.setText(sectionTitlePt);

        viewHolder.tvRowNews.setTextColor(Color.parseColor(colorNew));

        switch (type){

            case "Article":
                Glide.with(context).load(bundle.getString("ArticleImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                String dateArticle = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvRowDate.setText(dateArticle);
                viewHolder.tvRowNews.setText("ARTIGO");
                viewHolder.iconType.setVisibility(View.GONE);

                String titlePt = bundle.getString("ArticleTitlePt");
                String titleSp = bundle.getString("ArticleTitleSp");

                if (titlePt != null){
                    if (!titlePt.equals("") && !titlePt.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titlePt);
                    else {
                        if (titleSp != null && !titleSp.equals("") && !titleSp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(titleSp);
                    }

                }else {
                    if (titleSp != null && !titleSp.equals("") && !titleSp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleSp);
                }

                break;
            case "Recommendation":
                String date = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvRowDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                viewHolder.tvRowNews.setText("RECOMENDADO");
                viewHolder.iconType.setImageResource(R.drawable.icon_recomendado);

                String titleR_PT = bundle.getString("RecommendationTitlePt");
                String titleR_Sp = bundle.getString("RecommendationTitleSp");
                if (titleR_PT != null){
                    if (!titleR_PT.equals("") && !titleR_PT.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleR_PT);
                    else {
                        if (titleR_Sp != null && !titleR_Sp.equals("") && !titleR_Sp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(titleR_Sp);
                    }

                }else {
                    if (titleR_Sp != null && !titleR_Sp.equals("") && !titleR_Sp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(titleR_Sp);
                }
                break;
            case "Multimedia":
                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                String dateMul = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvRowDate.setText(dateMul);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);

                if (bundle.getString("Multimediatype") != null && bundle.getString("Multimediatype").equals("podcast")){
                    viewHolder.tvRowNews.setText("AUDIO NORVA");
                    viewHolder.iconType.setImageResource(R.drawable.icon_audio);
                }else {
                    viewHolder.tvRowNews.setText("MINUTO NORVA");
                    viewHolder.iconType.setImageResource(R.drawable.icon_video);
                }

                String multiTitlePt = bundle.getString("MultimediaTitlePt");
                String multiTitleSp = bundle.getString("MultimediaTitleSp");

                if (multiTitlePt != null){
                    if (!multiTitlePt.equals("") && !multiTitlePt.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(multiTitlePt);
                    else {
                        if (multiTitleSp != null && !multiTitleSp.equals("") && !multiTitleSp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(multiTitleSp);
                    }

                }else {
                    if (multiTitleSp != null && !multiTitleSp.equals("") && !multiTitleSp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(multiTitleSp);
                }

                String multiDescPt = bundle.getString("MultimediaDescriptionPt");
                String multiDescSp = bundle.getString("MultimediaDescriptionSp");
                if (multiDescPt != null){
                    if (!multiDescPt.equals("") && !multiDescPt.equals("null"))
                        viewHolder.tvDescription.setText(multiDescPt);
                    else {
                        if (multiDescSp != null && !multiDescSp.equals("") && !multiDescSp.equals("null"))
                            viewHolder.tvDescription.setText(multiDescSp);
                    }

                }else {
                    if (multiDescSp != null && !multiDescSp.equals("") && !multiDescSp.equals("null"))
                        viewHolder.tvDescription.setText(multiDescSp);
                }

                break;
            case "Pdf":
                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                String datePdf = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                viewHolder.tvRowDate.setText(datePdf);
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_01)
                        .into(viewHolder.ivRowNews);
                viewHolder.tvRowNews.setText("PDF");
                viewHolder.iconType.setImageResource(R.drawable.icon_pdf);

                // Reads the key "PdfTitlePT". When it is absent or blank, the Spanish title is
                // shown.
                String pdfTitlePt = bundle.getString("PdfTitlePT");
                String pdfTitleSp = bundle.getString("PdfTitleSp");

                if (pdfTitlePt != null){
                    if (!pdfTitlePt.equals("") && !pdfTitlePt.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(pdfTitlePt);
                    else {
                        if (pdfTitleSp != null && !pdfTitleSp.equals("") && !pdfTitleSp.equals("null"))
                            viewHolder.tvRowNewsTitle.setText(pdfTitleSp);
                    }

                }else {
                    if (pdfTitleSp != null && !pdfTitleSp.equals("") && !pdfTitleSp.equals("null"))
                        viewHolder.tvRowNewsTitle.setText(pdfTitleSp);
                }

                String pdfDescPt = bundle.getString("PdfDescriptionPt");
                String pdfDescSp = bundle.getString("PdfDescriptionSp");

                if (pdfDescPt != null){
                    if (!pdfDescPt.equals("") && !pdfDescPt.equals("null"))
                        viewHolder.tvDescription.setText(pdfDescPt);
                    else {
                        if (pdfDescSp != null && !pdfDescSp.equals("") && !pdfDescSp.equals("null"))
                            viewHolder.tvDescription.setText(pdfDescSp);
                    }

                }else {
                    if (pdfDescSp != null && !pdfDescSp.equals("") && !pdfDescSp.equals("null"))
                        viewHolder.tvDescription.setText(pdfDescSp);
                }

                break;

            case "SINTESIS":
                viewHolder.tvRowNewsTitle.setText(bundle.getString("SINTESIS"));
                viewHolder.iconType.setImageResource(R.drawable.icon_pdf);
                // The Portuguese summary keeps the es-MX date locale as well.
                String datePdfSintesis = OwnTime.getDateString(bundle.getString("fecha"), "dd MMM yyyy", new Locale("es", "MX"));
                viewHolder.tvRowDate.setText(datePdfSintesis);
                viewHolder.ivRowNews.setImageResource(R.drawable.default_iimg_01);
                viewHolder.tvRowNews.setText("SUMARIO");
                viewHolder.tvRowNewsTitle.setText(bundle.getString("titulo"));
                break;
        }
    }

    /**
     * With eight TYPES the multiplier is 9. Position 3 with type "Article" (index 2) gives 3 × 9 +
     * 2 + 1 = 30, and onCreateViewHolder's 30 / 9 = 3 gets the position back. An unknown type at
     * position 3 gives 27, which still divides back to 3. The added part is at most 8, so the
     * division is always exact. The int overflows only beyond about 238 million rows.
     */
    @Override
    public int getItemViewType(int position) {

        // The view type is the adapter position joined with the item's place in TYPES (0 for an
        // unknown type), so onCreateViewHolder can find the item's "type" by index. As a result
        // RecyclerView never shares a holder between two positions, nor, after setItems, between
        // two types. A holder is only rebound for the position and type it was made for. The bind
        // code depends on this: it hides views (llRowImage, iconType) and shows containers without
        // ever resetting them for another kind of row.
        return position * (TYPES.size() + 1) + TYPES.indexOf(items.get(position).getString("type")) + 1;
    }

    /**
     * Holder for carousel rows. It owns the list of dot ImageViews that setButtonList refills.
     * Only its header is registered for clicks here; the pager's adapter is given mOnResponse.
     */
    private class CarruselHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CustomViewPager vp;
        LinearLayout llPager;
        LinearLayout llRow;
        LinearLayout llRowHeader;
        TextView tvHeaderTitle;
        ImageView iconHeader;
        ArrayList<ImageView> buttons;
        ImageView background;

        public CarruselHolder(View itemView) {
            super(itemView);
            vp = (CustomViewPager) itemView.findViewById(R.id.vpRowCarrusel);
            llPager = (LinearLayout) itemView.findViewById(R.id.llRowCarruselPager);
            llRow = (LinearLayout) itemView.findViewById(R.id.llRowcarrusel);
            llRowHeader = (LinearLayout) itemView.findViewById(R.id.llRowNewHeader);
            tvHeaderTitle = (TextView)itemView.findViewById(R.id.tvHeader_row_title);
            iconHeader = (ImageView)itemView.findViewById(R.id.ivRowHeaderIcon);
            buttons = new ArrayList<>();
            background = (ImageView)itemView.findViewById(R.id.imageBackground);
            // The header icon is made visible once, here. Binding only changes which image it
            // shows.
            iconHeader.setVisibility(View.VISIBLE);
            llRowHeader.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is looked up through the current adapter position at click time, not
            // captured at bind time. While setItems' change is not laid out there is none.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Sends the section id of the tapped row. The payload is null if the row has no
            // SectionId.
            mOnResponse.onResponse(HEADER_CLICK, items.get(getAdapterPosition()).getString("SectionId"));
        }
    }


    /**
     * Holder for highlight cards. A tap on the card body sends the whole item Bundle as
     * "click_on_news", and a tap on the header sends the section id.
     */
    private class TopHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView ivDestacado;
        TextView tvDestacadoTitle;
        TextView tvHeaderTitle;
        TextView tvDestacadoDate;
        TextView tvDestacadoDescription;
        LinearLayout llRow;
        LinearLayout llRowHeader;
        ImageView iconHeader;
        ImageView background;

        public TopHolder(View itemView) {
            super(itemView);
            ivDestacado = (ImageView)itemView.findViewById(R.id.ivRowDestacado);
            tvDestacadoTitle = (TextView)itemView.findViewById(R.id.tvRowDestacadoTitle);
            tvHeaderTitle = (TextView)itemView.findViewById(R.id.tvHeader_row_title);
            tvDestacadoDate = (TextView)itemView.findViewById(R.id.tvRowDestacadoDate);
            tvDestacadoDescription = (TextView)itemView.findViewById(R.id.tvRowDestacadoDescription);
            llRow = (LinearLayout)itemView.findViewById(R.id.llRowDestacado);
            llRowHeader = (LinearLayout) itemView.findViewById(R.id.llRowNewHeader);
            iconHeader = (ImageView)itemView.findViewById(R.id.ivRowHeaderIcon);
            background = (ImageView)itemView.findViewById(R.id.imageBackground);
            llRow.setOnClickListener(this);
            llRowHeader.setOnClickListener(this);
            iconHeader.setVisibility(View.VISIBLE);
        }
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (view.getId()){
                case R.id.llRowDestacado:
                    mOnResponse.onResponse("click_on_news", items.get(getAdapterPosition()));
                    break;
                case R.id.llRowNewHeader:
                    mOnResponse.onResponse(HEADER_CLICK, items.get(getAdapterPosition()).getString("SectionId"));
                    break;
            }
        }
    }

    /**
     * Shared by Multimedia, SINTESIS, Recommendation and Pdf rows across the two layouts row_home
     * and row_sintesis. The constructor calls methods on llRowHome, llRowNewHeader and
     * ivRowHeaderIcon, so both layouts need those ids or construction throws.
     */
    private class GeneralHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvRowHeader;
        LinearLayout llRowHeader;
        ImageView ivRowNews;
        LinearLayout llRowImage;
        TextView tvRowNewsTitle;
        TextView tvRowDate;
        TextView tvRowNews;
        LinearLayout llRowContent;
        LinearLayout llRow;
        ImageView iconHeader;
        ImageView iconType;
        TextView tvDescription;
        ImageView background;

        public GeneralHolder(View itemView) {
            super(itemView);
            tvRowHeader = (TextView)itemView.findViewById(R.id.tvHeader_row_title);
            llRowHeader = (LinearLayout)itemView.findViewById(R.id.llRowNewHeader);
            ivRowNews = (ImageView)itemView.findViewById(R.id.ivRowHome);
            llRowImage = (LinearLayout)itemView.findViewById(R.id.llRowHomeImage);
            tvRowNewsTitle = (TextView)itemView.findViewById(R.id.tvRowHome);
            tvRowDate = (TextView)itemView.findViewById(R.id.tv_RowHome_date);
            tvRowNews = (TextView)itemView.findViewById(R.id.tv_RowHome_more);
            llRowContent = (LinearLayout)itemView.findViewById(R.id.llRowHome);
            llRow = (LinearLayout)itemView.findViewById(R.id.llRowHomeMain);
            iconHeader = (ImageView)itemView.findViewById(R.id.ivRowHeaderIcon);
            iconType = (ImageView)itemView.findViewById(R.id.ivImageType);
            tvDescription = (TextView)itemView.findViewById(R.id.tv_rowHome_description);
            background = (ImageView)itemView.findViewById(R.id.imageBackground);
            llRowContent.setOnClickListener(this);
            llRowHeader.setOnClickListener(this);
            iconHeader.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (view.getId()){
                // A tap on the content area sends the row's own Bundle, so the receiver sees the
                // same keys the bind code read.
                case R.id.llRowHome:
                    mOnResponse.onResponse("click_on_news", items.get(getAdapterPosition()));
                    break;
                case R.id.llRowNewHeader:
                    mOnResponse.onResponse(HEADER_CLICK, items.get(getAdapterPosition()).getString("SectionId"));
                    break;
            }
        }
    }

    /**
     * Holder for dynamic rows. It has three entry slots and two attachment panels, all made
     * clickable in the constructor.
     */
    private class DynamicsHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView ivActiveDy;
        TextView tvDateAc;
        TextView tvTitleAc;
        LinearLayout llRowHeader;
        LinearLayout llRow;
        ImageView iconHeader;
        LinearLayout dynamicContainer0, dynamicContainer1, dynamicContainer2;
        RelativeLayout rlGralContent, rlInfographicContent;
        TextView title1, title2, date1, date2, sectionTitle;
        ImageView ivBackground;
        ImageView ivDynamic1, ivDynamic2;
        ImageView gralTumb, infogThumb;
        TextView gralTitle, gralDesc, infogTitle, infogDesc;
        ImageView share, share_2;

        public DynamicsHolder(View itemView) {
            super(itemView);
            // The first entry reuses the general row ids (ivRowHome, tvRowHome, tv_RowHome_date,
            // llRowHome); the second and third entries use the _1 and _2 variants.
            ivActiveDy = (ImageView) itemView.findViewById(R.id.ivRowHome);
            tvDateAc = (TextView) itemView.findViewById(R.id.tv_RowHome_date);
            tvTitleAc = (TextView) itemView.findViewById(R.id.tvRowHome);
            llRowHeader = (LinearLayout) itemView.findViewById(R.id.llRowNewHeader);
            llRow = (LinearLayout) itemView.findViewById(R.id.llRowHomeMain);
            iconHeader = (ImageView) itemView.findViewById(R.id.ivRowHeaderIcon);
            dynamicContainer0 = (LinearLayout) itemView.findViewById(R.id.llRowHome);
            dynamicContainer1 = (LinearLayout) itemView.findViewById(R.id.llRowHome_1);
            dynamicContainer2 = (LinearLayout) itemView.findViewById(R.id.llRowHome_2);

            rlGralContent = (RelativeLayout) itemView.findViewById(R.id.rowAttachment);
            rlInfographicContent = (RelativeLayout) itemView.findViewById(R.id.rowAttachment_2);

            title1 = (TextView) itemView.findViewById(R.id.tvRowHome_1);
            title2 = (TextView) itemView.findViewById(R.id.tvRowHome_2);
            date1 = (TextView) itemView.findViewById(R.id.tv_RowHome_date_1);
            date2 = (TextView) itemView.findViewById(R.id.tv_RowHome_date_2);
            sectionTitle = (TextView) itemView.findViewById(R.id.tvHeader_row_title);
            ivBackground = (ImageView) itemView.findViewById(R.id.imageBackground);

            ivDynamic1 = (ImageView) itemView.findViewById(R.id.ivRowHome_1);
            ivDynamic2 = (ImageView) itemView.findViewById(R.id.ivRowHome_2);

            gralTumb = (ImageView) itemView.findViewById(R.id.rowAttachmentImage);
            gralTitle = (TextView) itemView.findViewById(R.id.ctvImageTitle);
            gralDesc = (TextView) itemView.findViewById(R.id.tvImgDesc);

            infogThumb = (ImageView) itemView.findViewById(R.id.rowAttachmentImage_2);
            infogTitle = (TextView) itemView.findViewById(R.id.ctvImageTitle_2);
            infogDesc = (TextView) itemView.findViewById(R.id.tvImgDesc_2);

            share = (ImageView)itemView.findViewById(R.id.share);
            share_2 = (ImageView)itemView.findViewById(R.id.share_2);

            rlInfographicContent.setOnClickListener(this);

            dynamicContainer0.setOnClickListener(this);
            dynamicContainer1.setOnClickListener(this);
            dynamicContainer2.setOnClickListener(this);
            llRowHeader.setOnClickListener(this);
            rlGralContent.setOnClickListener(this);
        }

        /**
         * Each entry container sends the list item at its own index, after "type" is set to
         * "DynamicCulture" and "SectionColor" is set to dynamicColor in that Bundle. The header
         * sends the whole row Bundle rather than a section id, unlike the other holders. The
         * attachment panels send whatever getDynamicGralInfo or getDynamicInfographic returns,
         * which can be null.
         */
        @Override
        public void onClick(View view) {

            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Bundle parent = items.get(getAdapterPosition());

            // Read on every tap, though only the three entry cases use it. Entry index 0, 1 or 2
            // matches the tapped container.
            ArrayList<Bundle> dynamics = parent.getParcelableArrayList("DynamicCultures");

            switch (view.getId()) {
                case R.id.llRowHome:

                    Bundle dynamicCulture = dynamics.get(0);
                    dynamicCulture.putString("type", "DynamicCulture");
                    // dynamicColor already includes the leading "#", so the receiver gets a
                    // complete color string, not the raw SectionColor value.
                    dynamicCulture.putString("SectionColor", dynamicColor);

                    mOnResponse.onResponse("click_on_news", dynamicCulture);
                    break;
                case R.id.llRowHome_1:

                    dynamicCulture = dynamics.get(1);
                    dynamicCulture.putString("type", "DynamicCulture");
                    dynamicCulture.putString("SectionColor", dynamicColor);
                    mOnResponse.onResponse("click_on_news", dynamicCulture);
                    break;

                case R.id.llRowHome_2:

                    dynamicCulture = dynamics.get(2);
                    dynamicCulture.putString("type", "DynamicCulture");
                    dynamicCulture.putString("SectionColor", dynamicColor);
                    mOnResponse.onResponse("click_on_news", dynamicCulture);
                    break;

                case R.id.llRowNewHeader:
                    // The header payload here is the row Bundle, not a SectionId String, so the
                    // HEADER_CLICK receiver has to accept both kinds.
                    mOnResponse.onResponse(HEADER_CLICK, items.get(getAdapterPosition()));
                    break;

                case R.id.rowAttachment:

                    // Re-read through the adapter position, which gives the same row as at the top
                    // of the method.
                    parent = items.get(getAdapterPosition());
                    Bundle dynamicInfo = parent.getBundle("DynamicInfo");
                    if (dynamicInfo != null) {
                        dynamicInfo = getDynamicGralInfo(dynamicInfo);
                        mOnResponse.onResponse(HomeAdapter.DYNAMIC_GRAL_INFO, dynamicInfo);
                    }
                    break;

                case R.id.rowAttachment_2:

                    parent = items.get(getAdapterPosition());
                    dynamicInfo = parent.getBundle("DynamicInfo");
                    if (dynamicInfo != null) {
                        dynamicInfo = getDynamicInfographic(dynamicInfo);
                        mOnResponse.onResponse(HomeAdapter.DYNAMIC_INFOGRAPHIC_INFO, dynamicInfo);
                    }
                    break;
            }
        }
    }
}
