/*
 * Feeds a RecyclerView from a list of Bundles, where each Bundle's "type" string picks one of
 * three row holders. "Article" gets a large card, "Recommendation", "Multimedia", "Pdf" and
 * "SINTESIS" get a compact row, and "Campaign" gets an image card. Each view type packs both the
 * row position and the type, so creating a view reads the item back from items, and a holder is
 * reused only for the same position and type. Binding splits first by holder class and then by the
 * language string, and each binder prefers its own language's title and description, falling back
 * to the Spanish field. Every tap sends "click_on_news" with the tapped Bundle to the OnResponse
 * callback.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.views.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Declared over the base RecyclerView.ViewHolder so one adapter can return TopHolder, daHolder and
 * ImageHolder. onBindViewHolder recovers the concrete class with instanceof checks. The holder
 * classes are inner (non-static) classes so their click handlers can read items and mOnResponse
 * directly.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsAdapter";
    /**
     * Rows in display order. This is null until setItems runs, and getItemCount reports 0 in that
     * case. setItems stores the caller's list object itself, so changes made to that list
     * elsewhere reach the screen only after a later notify; within this adapter, only setItems
     * calls one.
     */
    ArrayList<Bundle> items;
    /**
     * Must be non-null, because the click handlers call it without a check. It receives the event
     * name "click_on_news" together with the tapped row's Bundle.
     */
    private Responses.OnResponse mOnResponse;
    /**
     * Compared on every bind. "english" and "portuguez" select their own binders. "spanish" and
     * any other non-null value take the Spanish path through the default labels. A null value
     * would throw NullPointerException in those switch statements.
     */
    private String language;
    /**
     * color holds the "#"-prefixed theme color that goes to Color.parseColor on each bind.
     * calendar is scratch space shared by all the bind methods. Each one overwrites it with the
     * date it just formatted, so its value has meaning only right after that assignment.
     */
    private String color, calendar;

    /**
     * context must be non-null before any bind, because the Glide calls, the string lookups and
     * setHeader's dp conversion all use it. The adapter holds it for its whole life.
     */
    public NewsAdapter(String language, Responses.OnResponse onResponse, Context context, String color) {
        mOnResponse = onResponse;
        this.language = language;
        this.context = context;
        // The caller passes the color without a leading "#", in RRGGBB or AARRGGBB hex form.
        // Color.parseColor accepts only #RRGGBB or #AARRGGBB, so a value of any other shape throws
        // IllegalArgumentException later, at bind time, not here.
        this.color = "#" + color;
    }

    /**
     * Builds a new GradientDrawable in the given color for each Campaign bind. Because every
     * header gets its own drawable, changing one row's drawable never affects another row.
     */
    private Drawable setHeader(String color) {
        // setCornerRadii reads four (x, y) pairs in top-left, top-right, bottom-right, bottom-left
        // order. Read that way, this array gives the converted 20F radius to the top-left and
        // bottom-right corners and 0 to the top-right and bottom-left. Two opposite corners are
        // rounded and the other two stay square.
        float cornerRadius[] = {Tools.convertDpToPixel(20F, context), Tools.convertDpToPixel(20F, context), 0, 0, Tools.convertDpToPixel(20F, context), Tools.convertDpToPixel(20F, context), 0, 0};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(color));
        gradientDrawable.setCornerRadii(cornerRadius);
        return gradientDrawable;
    }

    /** The row types onCreateViewHolder knows; getItemViewType adds the item's place here. */
    private static final List<String> TYPES = Arrays.asList("Article", "Recommendation", "Multimedia",
            "Pdf", "SINTESIS", "Campaign");

    // The view type is the position joined with the item's place in TYPES (0 for an unknown
    // type), so onCreateViewHolder can read the item it is built for, and after setItems a
    // pooled holder never comes back for an item of another type
    @Override
    public int getItemViewType(int position) {
        // Worked example with six TYPES, so the multiplier is 7. A "Pdf" item (index 3) at
        // position 2 gives 2 * 7 + 3 + 1 = 18, and 18 / 7 = 2 recovers the position. An unknown
        // type at position 2 gives 2 * 7 + (-1) + 1 = 14, which also divides back to 2. The offset
        // always stays within 0..6, below 7, so the division never lands on a neighbouring row.
        return position * (TYPES.size() + 1) + TYPES.indexOf(items.get(position).getString("type")) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView;

        // viewType carries the position (see getItemViewType), so this reads the row's own Bundle
        // to pick a layout. "type" must be present, because a switch on a null String throws
        // NullPointerException. A type not listed below leaves holder null.
        String type = items.get(viewType / (TYPES.size() + 1)).getString("type");
        switch (type) {
            // Only "Article" gets the large row_destacado card, so the setDestacado* binders
            // receive this holder for Article items.
            case "Article":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_destacado, parent, false);
                holder = new TopHolder(itemView);
                break;
            // Recommendation, Multimedia, Pdf and SINTESIS all inflate row_minute into a daHolder.
            // The setText* binders tell them apart by the type string and fill icon, label, title
            // and description differently.
            case "Recommendation":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_minute, parent, false);
                holder = new daHolder(itemView);
                break;
            case "Multimedia":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_minute, parent, false);
                holder = new daHolder(itemView);
                break;
            case "Pdf":
            case "SINTESIS":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_minute, parent, false);
                holder = new daHolder(itemView);
                break;
            // Campaign rows use image_row with an ImageHolder. Their header, background and action
            // icon are set directly in onBindViewHolder, and the setImage* binders fill the rest.
            case "Campaign":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_row, parent, false);
                holder = new ImageHolder(itemView);
                break;
        }

        return holder;
    }


    /**
     * Replaces the whole list and asks for a full rebind. Like any notify call on a RecyclerView
     * adapter, it belongs on the main thread.
     */
    public void setItems(ArrayList<Bundle> items, boolean clear) {
        this.items = items;
        // Every visible row is rebound from the new list. Until the new layout pass runs, holders
        // report NO_POSITION, which is why the click handlers check for it before indexing items.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder daHolder, int position) {

        // type is non-null at this point, because onCreateViewHolder already switched on the same
        // item's type when it built this holder.
        Bundle bundle = items.get(position);
        String type = bundle.getString("type");
        // Dispatch goes by holder class, not by type, and it mirrors onCreateViewHolder: daHolder
        // covers the four compact types, TopHolder covers Article and ImageHolder covers Campaign.
        if (daHolder instanceof NewsAdapter.daHolder) {
            // SINTESIS rows show no picture, so the image container is hidden. Nothing here sets
            // it back to VISIBLE. The view-type scheme in getItemViewType keeps this holder bound
            // only to a SINTESIS item at the same position.
            if (type.equals("SINTESIS")) {
                ((NewsAdapter.daHolder) daHolder).llRowImage.setVisibility(View.GONE);
            }
            // "spanish" shares the default label. An unrecognised language still renders, using
            // the Spanish fields and the es-MX date locale.
            switch (language) {
                case "spanish":
                default:
                    setTextSpain((NewsAdapter.daHolder) daHolder, bundle, type);
                    break;
                case "english":
                    setTextEnglish((NewsAdapter.daHolder) daHolder, bundle, type);
                    break;
                case "portuguez":
                    setTextPortuguee((NewsAdapter.daHolder) daHolder, bundle, type);
                    break;
            }
        }
        else {
            // Uses the same language dispatch as the compact rows, but calls the setDestacado*
            // binders, which write the card's larger title, description and date views.
            if (daHolder instanceof NewsAdapter.TopHolder) {
                switch (language) {
                    case "spanish":
                    default:
                        setDestacadoSpain((NewsAdapter.TopHolder) daHolder, bundle, type);
                        break;
                    case "english":
                        setDestacadoEnglish((NewsAdapter.TopHolder) daHolder, bundle, type);
                        break;
                    case "portuguez":
                        setDestacadoPortuguee((NewsAdapter.TopHolder) daHolder, bundle, type);
                        break;
                }

            } else {
                if (daHolder instanceof NewsAdapter.ImageHolder) {
                    // Gives the campaign image WRAP_CONTENT in both directions on every bind,
                    // replacing whatever size image_row declared for it.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((ImageHolder) daHolder).image.setLayoutParams(layoutParams);
                    ((ImageHolder) daHolder).header.setBackground(setHeader(color));
                    ((ImageHolder) daHolder).background.setImageResource(R.drawable.bk_head);
                    ((ImageHolder) daHolder).background.bringToFront();

                    // Each language fills text and image first, then reads its own action-type
                    // key: Sp, En or Pt. The default branch uses the Sp key, like "spanish".
                    String campaignType = null;
                    switch (language) {

                        case "spanish":
                        default:
                            setImageSPA((ImageHolder) daHolder, bundle);
                            campaignType = bundle.getString("CampaignActionTypeSp");
                            break;
                        case "english":
                            setImageENG((ImageHolder) daHolder, bundle);
                            campaignType = bundle.getString("CampaignActionTypeEn");
                            break;
                        case "portuguez":
                            setImagePT((ImageHolder) daHolder, bundle);
                            campaignType = bundle.getString("CampaignActionTypePt");
                            break;
                    }

                    // When Utils.isStringNotNull rejects the language's own action type, the three
                    // per-language keys and the Bundle are passed to
                    // Utils.getDefaultAttributeBylanguage, and its result replaces campaignType.
                    if (!Utils.isStringNotNull(campaignType))
                        campaignType = Utils.getDefaultAttributeBylanguage(language, "CampaignActionTypeSp",
                                "CampaignActionTypeEn",
                                "CampaignActionTypePt",
                                bundle);

                    // A usable action type picks the corner icon. The image, web and pdf types
                    // each map to a fixed drawable, and all four video variants share one
                    // drawable. An unknown value clears the icon. If no value is found even after
                    // the fallback, the gallery icon shows, the same one used for
                    // "actionTypeImage".
                    if (Utils.isStringNotNull(campaignType)) {

                        switch (campaignType) {
                            case "actionTypeImage":
                                ((ImageHolder) daHolder).ivType.setImageResource(R.drawable.icon_galeria_camp);
                                break;
                            case "actionTypeVideo":
                            case "actionTypeYoutube":
                            case "actionTypeVideoLocal":
                            case "actionTypeVideoRemote":
                                ((ImageHolder) daHolder).ivType.setImageResource(R.drawable.icon_video_camp);
                                break;
                            case "actionTypeWeb":
                                ((ImageHolder) daHolder).ivType.setImageResource(R.drawable.icon_enlace_camp);
                                break;
                            case "actionTypePdf":
                                ((ImageHolder) daHolder).ivType.setImageResource(R.drawable.icon_pdf_camp);
                                break;
                            // Resource id 0 leaves the ImageView without a drawable, so an
                            // unrecognised action type shows no icon.
                            default:
                                ((ImageHolder) daHolder).ivType.setImageResource(0);
                        }

                    } else {
                        ((ImageHolder) daHolder).ivType.setImageResource(R.drawable.icon_galeria_camp);
                    }
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        // Covers the time before setItems, while items is still null. RecyclerView then creates no
        // rows, so onCreateViewHolder and onBindViewHolder never index a null list.
        return items == null ? 0 : items.size();
    }

    /**
     * Binds a Campaign row for "spanish" and the default language: label from resources, date,
     * image and title. The image falls back through Utils, but the title has no fallback.
     */
    private void setImageSPA(ImageHolder holder, Bundle campaigneBundle) {
        holder.tvCampagne.setText(context.getString(R.string.campaign));
        // OwnTime.getDateString formats CampaignDate with the "dd MMM yyyy" pattern in es-MX. The
        // result goes through the shared calendar field and is shown at once.
        calendar = OwnTime.getDateString(campaigneBundle.getString("CampaignDate"), "dd MMM yyyy", new Locale("es", "MX"));
        holder.ctvDate.setText(calendar);
        String image = campaigneBundle.getString("CampaignImgUrl");

        // The Spanish image key is CampaignImgUrl, with no suffix. When Utils.isStringNotNull
        // rejects it, the key set goes to Utils.getDefaultAttributeBylanguage along with the
        // language. That set is the plain key, En, Pt, and the plain key again. Its result is what
        // Glide loads.
        if (!Utils.isStringNotNull(image)) {
            image = Utils.getDefaultAttributeBylanguage(language,
                    "CampaignImgUrl",
                    "CampaignImgUrlEn",
                    "CampaignImgUrlPt",
                    "CampaignImgUrl",
                    campaigneBundle);
        }

        // Glide shows default_iimg_02 while loading and again if the load fails. Calling into() on
        // the same ImageView replaces any earlier request for it, so an older image cannot arrive
        // late over this one.
        Glide
                .with(context)
                .load(image)
                .placeholder(R.drawable.default_iimg_02)
                .error(R.drawable.default_iimg_02)
                .into(holder.image);

        // A null, empty or literal "null" title leaves ctvTitle untouched. The view then keeps the
        // layout's text or whatever an earlier bind of this holder set.
        String title = campaigneBundle.getString("CampaignTitleSp");
        if (title != null && !title.equals("") && !title.equals("null"))
            holder.ctvTitle.setText(title);
    }

    /**
     * English version of setImageSPA. The label is a fixed string instead of a resource, dates use
     * Locale.US, and the title prefers CampaignTitleEn with CampaignTitleSp as the fallback.
     */
    private void setImageENG(ImageHolder holder, Bundle campaigneBundle) {
        holder.tvCampagne.setText("CAMPAIGN");
        calendar = OwnTime.getDateString(campaigneBundle.getString("CampaignDate"), "dd MMM yyyy", Locale.US);
        holder.ctvDate.setText(calendar);
        String titleEnglish = campaigneBundle.getString("CampaignTitleEn");
        String spanishTittle = campaigneBundle.getString("CampaignTitleSp");
        String image = campaigneBundle.getString("CampaignImgUrlEn");

        // The image does not fall back straight to the Spanish key the way the title does. An
        // unusable CampaignImgUrlEn is resolved through Utils.getDefaultAttributeBylanguage with
        // the same four keys the Spanish binder passes.
        if (!Utils.isStringNotNull(image)) {
            image = Utils.getDefaultAttributeBylanguage(language,
                    "CampaignImgUrl",
                    "CampaignImgUrlEn",
                    "CampaignImgUrlPt",
                    "CampaignImgUrl",
                    campaigneBundle);
        }

        Glide
                .with(context)
                .load(image)
                .placeholder(R.drawable.default_iimg_02)
                .error(R.drawable.default_iimg_02)
                .into(holder.image);

        // Title choice, traced. TitleEn "Hello" shows "Hello". TitleEn "" or "null" with TitleSp
        // "Hola" shows "Hola", and so does TitleEn null with TitleSp "Hola". If both are unusable,
        // ctvTitle stays as it was. The null case needs its own branch, since calling equals on a
        // null TitleEn would throw.
        if (titleEnglish != null) {
            if (!titleEnglish.equals("") && !titleEnglish.equals("null")) {
                holder.ctvTitle.setText(titleEnglish);
            } else {
                if (spanishTittle != null && !spanishTittle.equals("") && !spanishTittle.equals("null")) {
                    holder.ctvTitle.setText(spanishTittle);
                }
            }
        } else {
            if (spanishTittle != null && !spanishTittle.equals("") && !spanishTittle.equals("null")) {
                holder.ctvTitle.setText(spanishTittle);
            }
        }
    }

    /**
     * Portuguese version of the campaign binder. It uses a fixed label, pt-PT dates and
     * CampaignImgUrlPt for the image. The title prefers CampaignTitlePt over CampaignTitleSp, with
     * the same three outcomes as setImageENG.
     */
    private void setImagePT(ImageHolder holder, Bundle campaign) {
        holder.tvCampagne.setText("CAMPANHA");
        // pt-PT gives Portuguese month abbreviations for the "dd MMM yyyy" pattern.
        calendar = OwnTime.getDateString(campaign.getString("CampaignDate"), "dd MMM yyyy", new Locale("pt", "PT"));
        holder.ctvDate.setText(calendar);
        String titlePt = campaign.getString("CampaignTitlePt");
        String spanishTittle = campaign.getString("CampaignTitleSp");
        String image = campaign.getString("CampaignImgUrlPt");

        if (!Utils.isStringNotNull(image)) {
            image = Utils.getDefaultAttributeBylanguage(language,
                    "CampaignImgUrl",
                    "CampaignImgUrlEn",
                    "CampaignImgUrlPt",
                    "CampaignImgUrl",
                    campaign);
        }

        Glide
                .with(context)
                .load(image)
                .placeholder(R.drawable.default_iimg_02)
                .error(R.drawable.default_iimg_02)
                .into(holder.image);

        // A usable Portuguese title wins, otherwise a usable Spanish one. If neither is usable,
        // nothing is written.
        if (titlePt != null) {
            if (!titlePt.equals("") && !titlePt.equals("null")) {
                holder.ctvTitle.setText(titlePt);
            } else {
                if (spanishTittle != null && !spanishTittle.equals("") && !spanishTittle.equals("null")) {
                    holder.ctvTitle.setText(spanishTittle);
                }
            }
        } else {
            if (spanishTittle != null && !spanishTittle.equals("") && !spanishTittle.equals("null")) {
                holder.ctvTitle.setText(spanishTittle);
            }
        }
    }

    /**
     * Fills the large TopHolder card in Spanish. Each case reads keys prefixed with its own type
     * name, so an Article Bundle supplies ArticleImgUrl, ArticlePublishedTime, ArticleTitleSp and
     * ArticleDescriptionSp. Missing text keys leave their views unchanged.
     */
    private void setDestacadoSpain(TopHolder holder, Bundle minuteBundle, String type) {

        switch (type) {
            case "Article":
                // The Article date comes from ArticlePublishedTime, formatted by OwnTime as "dd
                // MMM yyyy" in es-MX, and is written to tvDestacadoDate straight away.
                calendar = OwnTime.getDateString(minuteBundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvDestacadoDate.setText(calendar);

                // These card loads set only default_iimg_03 as the error drawable and no
                // placeholder, so the view shows nothing while the request is in flight.
                Glide
                        .with(context)
                        .load(minuteBundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                // Only Spanish fields are read in this binder. Title and description each pass the
                // same test for null, empty and the literal "null" before they are written.
                String articleSpanishTitle = minuteBundle.getString("ArticleTitleSp");
                if (articleSpanishTitle != null && !articleSpanishTitle.equals("") && !articleSpanishTitle.equals("null"))
                    holder.tvDestacadoTitle.setText(articleSpanishTitle);

                String articleSpanishDescription = minuteBundle.getString("ArticleDescriptionSp");
                if (articleSpanishDescription != null && !articleSpanishDescription.equals("") && !articleSpanishDescription.equals("null"))
                    holder.tvDestacadoDescription.setText(articleSpanishDescription);

                break;
            // The Recommendation, Pdf and Multimedia cases follow the Article pattern with their
            // own key prefixes. Recommendation reads a title but no description key.
            case "Recommendation":

                Glide
                        .with(context)
                        .load(minuteBundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(minuteBundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("es", "MX"));

                String recommendationSpanishTittle = minuteBundle.getString("RecommendationTitleSp");

                if (recommendationSpanishTittle != null && !recommendationSpanishTittle.equals("") && !recommendationSpanishTittle.equals("null"))
                    holder.tvDestacadoTitle.setText(recommendationSpanishTittle);

                break;
            // Pdf loads PdfImgUrl, formats PdfDate, and writes PdfTitleSp and PdfDescriptionSp
            // when they are usable.
            case "Pdf":
                Glide
                        .with(context)
                        .load(minuteBundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(minuteBundle.getString("PdfDate"), "dd MMM yyyy", new Locale("es", "MX"));

                String pdfSpanishTittle = minuteBundle.getString("PdfTitleSp");
                if (pdfSpanishTittle != null && !pdfSpanishTittle.equals("") && !pdfSpanishTittle.equals("null"))
                    holder.tvDestacadoTitle.setText(pdfSpanishTittle);

                String pdfSpanishDescription = minuteBundle.getString("PdfDescriptionSp");
                if (pdfSpanishDescription != null && !pdfSpanishDescription.equals("") && !pdfSpanishDescription.equals("null"))
                    holder.tvDestacadoDescription.setText(pdfSpanishDescription);

                break;
            // Multimedia uses MultimediaImgUrl and MultimediaDate. Unlike the compact row, this
            // case does not look at Multimediatype, so audio and video items get the same card.
            case "Multimedia":
                Glide
                        .with(context)
                        .load(minuteBundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(minuteBundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("es", "MX"));

                String multimediaSpanishTittle = minuteBundle.getString("MultimediaTitleSp");
                if (multimediaSpanishTittle != null && !multimediaSpanishTittle.equals("") && !multimediaSpanishTittle.equals("null"))
                    holder.tvDestacadoTitle.setText(multimediaSpanishTittle);

                String multimediaSpanishDescription = minuteBundle.getString("MultimediaDescriptionSp");
                if (multimediaSpanishDescription != null && !multimediaSpanishDescription.equals("") && !multimediaSpanishDescription.equals("null"))
                    holder.tvDestacadoDescription.setText(multimediaSpanishDescription);


                break;
        }
    }

    /**
     * English card binder. Each text field prefers its En key and drops back to the matching Sp
     * key, so a partly translated item still shows Spanish text wherever the English is missing.
     */
    private void setDestacadoEnglish(TopHolder holder, Bundle bundle, String type) {

        switch (type) {
            case "Article":

                // Locale.US gives English month abbreviations for the same "dd MMM yyyy" pattern
                // the other languages use.
                calendar = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", Locale.US);
                holder.tvDestacadoDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                String articleEnglishTittle = bundle.getString("ArticleTitleEn");
                String articleSpanishTittle = bundle.getString("ArticleTitleSp");

                // Example: with ArticleTitleEn null and ArticleTitleSp "Nota", control ends in the
                // outer else and shows "Nota". With ArticleTitleEn "null", control reaches the
                // inner else, and if the Spanish title is also unusable, nothing is written.
                if (articleEnglishTittle != null) {
                    if (!articleEnglishTittle.equals("") && !articleEnglishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(articleEnglishTittle);
                    } else {
                        if (articleSpanishTittle != null && !articleSpanishTittle.equals("") && !articleSpanishTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(articleSpanishTittle);
                        }
                    }
                } else {
                    if (articleSpanishTittle != null && !articleSpanishTittle.equals("") && !articleSpanishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(articleSpanishTittle);
                    }
                }

                // The description repeats the title's three-way choice on its own. A card can
                // therefore show an English title with a Spanish description.
                String articleEnglishDescription = bundle.getString("ArticleDescriptionEn");
                String articleSpanishDescription = bundle.getString("ArticleDescriptionSp");

                if (articleEnglishDescription != null) {
                    if (!articleEnglishDescription.equals("") && !articleEnglishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(articleEnglishDescription);
                    } else {
                        if (articleSpanishDescription != null && !articleSpanishDescription.equals("") && !articleSpanishDescription.equals("null")) {
                            holder.tvDestacadoDescription.setText(articleSpanishDescription);
                        }
                    }
                } else {
                    if (articleSpanishDescription != null && !articleSpanishDescription.equals("") && !articleSpanishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(articleSpanishDescription);
                    }
                }
                break;

            // Recommendation resolves only a title, from RecommendationTitleEn or
            // RecommendationTitleSp. This case does not write the description view.
            case "Recommendation":
                Glide
                        .with(context)
                        .load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", Locale.US);
                String RecommendationEnglishTitle = bundle.getString("RecommendationTitleEn");
                String RecommendationSpanishTitle = bundle.getString("RecommendationTitleSp");

                if (RecommendationEnglishTitle != null) {
                    if (!RecommendationEnglishTitle.equals("") && !RecommendationEnglishTitle.equals("null")) {
                        holder.tvDestacadoTitle.setText(RecommendationEnglishTitle);
                    } else {
                        if (RecommendationSpanishTitle != null && !RecommendationSpanishTitle.equals("") && !RecommendationSpanishTitle.equals("null")) {
                            holder.tvDestacadoTitle.setText(RecommendationSpanishTitle);
                        }
                    }
                } else {
                    if (RecommendationSpanishTitle != null && !RecommendationSpanishTitle.equals("") && !RecommendationSpanishTitle.equals("null")) {
                        holder.tvDestacadoTitle.setText(RecommendationSpanishTitle);
                    }
                }
                break;

            // Pdf loads PdfImgUrl and then resolves PdfTitleEn/PdfTitleSp and
            // PdfDescriptionEn/PdfDescriptionSp with the same fallback.
            case "Pdf":
                Glide
                        .with(context)
                        .load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", Locale.US);

                String pdfEnglishTittle = bundle.getString("PdfTitleEn");
                String pdfSpanishTittle = bundle.getString("PdfTitleSp");

                if (pdfEnglishTittle != null) {
                    if (!pdfEnglishTittle.equals("") && !pdfEnglishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(pdfEnglishTittle);
                    } else {
                        if (pdfSpanishTittle != null && !pdfSpanishTittle.equals("") && !pdfSpanishTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(pdfSpanishTittle);
                        }
                    }
                } else {
                    if (pdfSpanishTittle != null && !pdfSpanishTittle.equals("") && !pdfSpanishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(pdfSpanishTittle);
                    }
                }

                String pdfEnglishDescription = bundle.getString("PdfDescriptionEn");
                String pdfSpanishDescription = bundle.getString("PdfDescriptionSp");
                if (pdfEnglishDescription != null) {
                    if (!pdfEnglishDescription.equals("") && !pdfEnglishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(pdfEnglishDescription);
                    } else {
                        if (pdfSpanishDescription != null && !pdfSpanishDescription.equals("") && !pdfSpanishDescription.equals("null")) {
                            holder.tvDestacadoDescription.setText(pdfSpanishDescription);
                        }
                    }
                } else {
                    if (pdfSpanishDescription != null && !pdfSpanishDescription.equals("") && !pdfSpanishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(pdfSpanishDescription);
                    }
                }
                break;
            case "Multimedia":

                Glide
                        .with(context)
                        .load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", Locale.US);

                // In Multimedia the description is chosen before the title. The order does not
                // change the result, because the two views are written independently.
                String minuteEnglishDescription = bundle.getString("MultimediaDescriptionEn");
                String minuteSpanishDescription = bundle.getString("MultimediaDescriptionSp");
                if (minuteEnglishDescription != null) {
                    if (!minuteEnglishDescription.equals("") && !minuteEnglishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(minuteEnglishDescription);
                    } else {
                        if (minuteSpanishDescription != null && !minuteSpanishDescription.equals("") && !minuteSpanishDescription.equals("null")) {
                            holder.tvDestacadoDescription.setText(minuteSpanishDescription);
                        }
                    }
                } else {
                    if (minuteSpanishDescription != null && !minuteSpanishDescription.equals("") && !minuteSpanishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(minuteSpanishDescription);
                    }
                }


                String minuteEnglishTittle = bundle.getString("MultimediaTitleEn");
                String minuteSpanishTittle = bundle.getString("MultimediaTitleSp");

                if (minuteEnglishTittle != null) {
                    if (!minuteEnglishTittle.equals("") && !minuteEnglishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(minuteEnglishTittle);
                    } else {
                        if (minuteSpanishTittle != null && !minuteSpanishTittle.equals("") && !minuteSpanishTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(minuteSpanishTittle);
                        }
                    }
                } else {
                    if (minuteSpanishTittle != null && !minuteSpanishTittle.equals("") && !minuteSpanishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(minuteSpanishTittle);
                    }
                }
                break;

        }
    }

    /**
     * Portuguese card binder, built like setDestacadoEnglish but with Pt keys in place of En keys
     * and pt-PT dates. The Spanish keys are the fallback in each case.
     */
    private void setDestacadoPortuguee(TopHolder holder, Bundle bundle, String type) {

        switch (type) {
            case "Article":

                // pt-PT formats the Article's published time for the card date.
                calendar = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvDestacadoDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                String articlePTTittle = bundle.getString("ArticleTitlePt");
                String articleSpanishTittle = bundle.getString("ArticleTitleSp");

                // Same three outcomes as the English card: a usable ArticleTitlePt, else a usable
                // ArticleTitleSp, else the title view stays as it was.
                if (articlePTTittle != null) {
                    if (!articlePTTittle.equals("") && !articlePTTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(articlePTTittle);
                    } else {
                        if (articleSpanishTittle != null && !articleSpanishTittle.equals("") && !articleSpanishTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(articleSpanishTittle);
                        }
                    }
                } else {
                    if (articleSpanishTittle != null && !articleSpanishTittle.equals("") && !articleSpanishTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(articleSpanishTittle);
                    }
                }

                String articlePTDescription = bundle.getString("ArticleDescriptionPt");
                String articleSpanishDescription = bundle.getString("ArticleDescriptionSp");

                if (articlePTDescription != null) {
                    if (!articlePTDescription.equals("") && !articlePTDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(articlePTDescription);
                    } else {
                        if (articleSpanishDescription != null && !articleSpanishDescription.equals("") && !articleSpanishDescription.equals("null")) {
                            holder.tvDestacadoDescription.setText(articleSpanishDescription);
                        }
                    }
                } else {
                    if (articleSpanishDescription != null && !articleSpanishDescription.equals("") && !articleSpanishDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(articleSpanishDescription);
                    }
                }

                break;
            // Recommendation again resolves only a title, falling back to RecommendationTitleSp.
            case "Recommendation":

                Glide
                        .with(context)
                        .load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("pt", "PT"));

                String recommendationPTTittle = bundle.getString("RecommendationTitlePt");
                String spanisRecommendationhTittle = bundle.getString("RecommendationTitleSp");

                if (recommendationPTTittle != null) {
                    if (!recommendationPTTittle.equals("") && !recommendationPTTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(recommendationPTTittle);
                    } else {
                        if (spanisRecommendationhTittle != null && !spanisRecommendationhTittle.equals("") && !spanisRecommendationhTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(spanisRecommendationhTittle);
                        }
                    }
                } else {
                    if (spanisRecommendationhTittle != null && !spanisRecommendationhTittle.equals("") && !spanisRecommendationhTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(spanisRecommendationhTittle);
                    }
                }
                break;
            // Bundle keys are case-sensitive. The Portuguese Pdf title is read under exactly
            // "PdfTitlePT", and the description under "PdfDescriptionPt".
            case "Pdf":
                Glide
                        .with(context)
                        .load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("pt", "PT"));

                String pdfPTTittle = bundle.getString("PdfTitlePT");
                String spanishPDFTittle = bundle.getString("PdfTitleSp");

                if (pdfPTTittle != null) {
                    if (!pdfPTTittle.equals("") && !pdfPTTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(pdfPTTittle);
                    } else {
                        if (spanishPDFTittle != null && !spanishPDFTittle.equals("") && !spanishPDFTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(spanishPDFTittle);
                        }
                    }
                } else {
                    if (spanishPDFTittle != null && !spanishPDFTittle.equals("") && !spanishPDFTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(spanishPDFTittle);
                    }
                }


                String pdfPTDescription = bundle.getString("PdfDescriptionPt");
                String spanishPDFDescription = bundle.getString("PdfDescriptionSp");

                if (pdfPTDescription != null) {
                    if (!pdfPTDescription.equals("") && !pdfPTDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(pdfPTDescription);
                    } else {
                        if (spanishPDFDescription != null && !spanishPDFDescription.equals("") && !spanishPDFDescription.equals("null")) {
                            holder.tvDestacadoDescription.setText(spanishPDFDescription);
                        }
                    }
                } else {
                    if (spanishPDFDescription != null && !spanishPDFDescription.equals("") && !spanishPDFDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(spanishPDFDescription);
                    }
                }

                break;
            // Multimedia resolves the description first and the title second, each with its Sp
            // fallback.
            case "Multimedia":
                Glide
                        .with(context)
                        .load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_03)
                        .into(holder.ivDestacado);

                calendar = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("pt", "PT"));

                String multimediaPTDescription = bundle.getString("MultimediaDescriptionPt");
                String spanishMultimediaDescription = bundle.getString("MultimediaDescriptionSp");
                if (multimediaPTDescription != null) {
                    if (!multimediaPTDescription.equals("") && !multimediaPTDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(multimediaPTDescription);
                    } else {
                        if (spanishMultimediaDescription != null && !spanishMultimediaDescription.equals("") && !spanishMultimediaDescription.equals("null")) {
                            holder.tvDestacadoDescription.setText(spanishMultimediaDescription);
                        }
                    }
                } else {
                    if (spanishMultimediaDescription != null && !spanishMultimediaDescription.equals("") && !spanishMultimediaDescription.equals("null")) {
                        holder.tvDestacadoDescription.setText(spanishMultimediaDescription);
                    }
                }


                String multimediaPTTittle = bundle.getString("MultimediaTitlePt");
                String spanishMultimediaTittle = bundle.getString("MultimediaTitleSp");

                if (multimediaPTTittle != null) {
                    if (!multimediaPTTittle.equals("") && !multimediaPTTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(multimediaPTTittle);
                    } else {
                        if (spanishMultimediaTittle != null && !spanishMultimediaTittle.equals("") && !spanishMultimediaTittle.equals("null")) {
                            holder.tvDestacadoTitle.setText(spanishMultimediaTittle);
                        }
                    }
                } else {
                    if (spanishMultimediaTittle != null && !spanishMultimediaTittle.equals("") && !spanishMultimediaTittle.equals("null")) {
                        holder.tvDestacadoTitle.setText(spanishMultimediaTittle);
                    }
                }
                break;
        }
    }

    /**
     * Fills a compact daHolder row in Spanish: icon, image, date, a colored type label from string
     * resources, and the title. Pdf and Multimedia also get a description. Text is written only
     * when it is usable, so earlier text survives otherwise.
     */
    private void setTextSpain(daHolder holder, Bundle bundle, String type) {

        switch (type) {
            case "Article":
                // Articles carry no type icon, and resource id 0 clears whatever drawable the icon
                // view held.
                holder.ivRowIcon.setImageResource(0);

                Glide
                        .with(context)
                        .load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                calendar = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvRowDate.setText(calendar);

                // Only the Spanish binder takes the type label from string resources. The English
                // and Portuguese binders set fixed strings, so only this path follows the device's
                // resource locale.
                holder.tvRowNewsType.setText(context.getString(R.string.article));
                // Color.parseColor runs on every bind with the "#"-prefixed color, so a malformed
                // theme color fails here on the first compact row shown.
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));

                String articleSpanishTittle = bundle.getString("ArticleTitleSp");
                if (articleSpanishTittle != null && !articleSpanishTittle.equals("") && !articleSpanishTittle.equals("null"))
                    holder.tvRowNewsTitle.setText(articleSpanishTittle);

                break;
            // Recommendations get the recommended icon and go through the same image, date, label
            // and title steps as articles, using Recommendation-prefixed keys.
            case "Recommendation":
                holder.ivRowIcon.setImageResource(R.drawable.icon_recomendado);
                calendar = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvRowDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                holder.tvRowNewsType.setText(context.getString(R.string.recomendado));
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));

                String spanishRecommendationTittle = bundle.getString("RecommendationTitleSp");
                if (spanishRecommendationTittle != null && !spanishRecommendationTittle.equals("") && !spanishRecommendationTittle.equals("null"))
                    holder.tvRowNewsTitle.setText(spanishRecommendationTittle);
                break;
            case "Pdf":
                // Pdf rows make the description visible and then fill it from PdfDescriptionSp
                // when it is usable.
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.ivRowIcon.setImageResource(R.drawable.icon_pdf);
                calendar = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvRowDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                holder.tvRowNewsType.setText(context.getString(R.string.pdf));
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                String spanishPdfTittle = bundle.getString("PdfTitleSp");

                if (spanishPdfTittle != null && !spanishPdfTittle.equals("") && !spanishPdfTittle.equals("null")) {
                    holder.tvRowNewsTitle.setText(spanishPdfTittle);
                }

                String spanishPdfDescription = bundle.getString("PdfDescriptionSp");
                if (spanishPdfDescription != null && !spanishPdfDescription.equals("") && !spanishPdfDescription.equals("null")) {
                    holder.tvDescription.setText(spanishPdfDescription);
                }
                break;
            case "Multimedia":
                calendar = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvRowDate.setText(calendar);

                // "podcast".equals(...) is null-safe. A missing Multimediatype counts as not
                // podcast and gets the video icon.
                if ("podcast".equals(bundle.getString("Multimediatype"))) {
                    holder.ivRowIcon.setImageResource(R.drawable.icon_audio);
                } else {
                    holder.ivRowIcon.setImageResource(R.drawable.icon_video);
                }

                Glide
                        .with(context)
                        .load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);


                // The same podcast test, written here with an explicit null check, picks between
                // two label resources. Both branches apply the theme color.
                if (bundle.getString("Multimediatype") != null && bundle.getString("Multimediatype").equals("podcast")) {
                    holder.tvRowNewsType.setText(context.getString(R.string.audio_femsa));
                    holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                } else {
                    holder.tvRowNewsType.setText(context.getString(R.string.minuto_femsas));
                    holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                }

                String multimediaSpanhTitle = bundle.getString("MultimediaTitleSp");
                if (multimediaSpanhTitle != null && !multimediaSpanhTitle.equals("") && !multimediaSpanhTitle.equals("null")) {
                    holder.tvRowNewsTitle.setText(multimediaSpanhTitle);
                }

                String spanishMultimediaDescription = bundle.getString("MultimediaDescriptionSp");
                if (spanishMultimediaDescription != null && !spanishMultimediaDescription.equals("") && !spanishMultimediaDescription.equals("null")) {
                    holder.tvDescription.setText(spanishMultimediaDescription);
                }
                break;
            // SINTESIS rows take their text from keys that are not type-prefixed: "titulo" for the
            // title and "fecha" for the date. They show a bundled picture instead of a Glide load.
            case "SINTESIS":
                // The title is written twice in this case. The "titulo" value set below replaces
                // this "SINTESIS" value within the same bind, so it is the one that stays.
                holder.tvRowNewsTitle.setText(bundle.getString("SINTESIS"));
                holder.ivRowIcon.setImageResource(R.drawable.icon_pdf);
                calendar = OwnTime.getDateString(bundle.getString("fecha"), "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvRowDate.setText(calendar);
                // SINTESIS has no image URL, so a bundled default drawable is set directly on the
                // view.
                holder.ivRowNews.setImageResource(R.drawable.default_iimg_01);
                holder.tvRowNewsType.setText(context.getString(R.string.sintesis));
                holder.tvRowNewsTitle.setText(bundle.getString("titulo"));
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                break;

        }

    }

    /**
     * English compact binder. It uses fixed English labels and Locale.US dates, and each title and
     * each Pdf or Multimedia description falls back from En to Sp.
     */
    private void setTextEnglish(daHolder holder, Bundle bundle, String type) {

        switch (type) {
            case "Article":
                holder.ivRowIcon.setImageResource(0);

                Glide
                        .with(context)
                        .load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                calendar = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", Locale.US);
                holder.tvRowDate.setText(calendar);
                // A fixed string, not a resource, so the label stays English whatever the device
                // language.
                holder.tvRowNewsType.setText("ARTICLE");
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));

                String articleEnglishTittle = bundle.getString("ArticleTitleEn");
                String articleSpanisTittle = bundle.getString("ArticleTitleSp");

                // Same fallback as the card binders: a usable ArticleTitleEn, else a usable
                // ArticleTitleSp, else the row title is not written.
                if (articleEnglishTittle != null) {
                    if (!articleEnglishTittle.equals("") && !articleEnglishTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(articleEnglishTittle);
                    } else {
                        if (articleSpanisTittle != null && !articleSpanisTittle.equals("") && !articleSpanisTittle.equals("null")) {
                            holder.tvRowNewsTitle.setText(articleSpanisTittle);
                        }
                    }
                } else {
                    if (articleSpanisTittle != null && !articleSpanisTittle.equals("") && !articleSpanisTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(articleSpanisTittle);
                    }
                }
                break;
            case "Recommendation":
                holder.ivRowIcon.setImageResource(R.drawable.icon_recomendado);
                calendar = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", Locale.US);
                holder.tvRowDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                // Fixed label for recommendations. The title below falls back from
                // RecommendationTitleEn to RecommendationTitleSp.
                holder.tvRowNewsType.setText("RECOMENDED");
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                String recommendationTitleEn = bundle.getString("RecommendationTitleEn");
                String recommendationTitleSp = bundle.getString("RecommendationTitleSp");

                if (recommendationTitleEn != null) {
                    if (!recommendationTitleEn.equals("") && !recommendationTitleEn.equals("null")) {
                        holder.tvRowNewsTitle.setText(recommendationTitleEn);
                    } else {
                        if (recommendationTitleSp != null && !recommendationTitleSp.equals("") && !recommendationTitleSp.equals("null")) {
                            holder.tvRowNewsTitle.setText(recommendationTitleSp);
                        }
                    }
                } else {
                    if (recommendationTitleSp != null && !recommendationTitleSp.equals("") && !recommendationTitleSp.equals("null")) {
                        holder.tvRowNewsTitle.setText(recommendationTitleSp);
                    }
                }
                break;

            case "Pdf":
                // In this binder, Pdf and Multimedia make tvDescription visible before choosing
                // its text.
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.ivRowIcon.setImageResource(R.drawable.icon_pdf);
                calendar = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", Locale.US);
                holder.tvRowDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                holder.tvRowNewsType.setText("PDF");
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));

                String pdfEnTittle = bundle.getString("PdfTitleEn");
                String pdfSpTittle = bundle.getString("PdfTitleSp");

                if (pdfEnTittle != null) {
                    if (!pdfEnTittle.equals("") && !pdfEnTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(pdfEnTittle);
                    } else {
                        if (pdfSpTittle != null && !pdfSpTittle.equals("") && !pdfSpTittle.equals("null")) {
                            holder.tvRowNewsTitle.setText(pdfSpTittle);
                        }
                    }
                } else {
                    if (pdfSpTittle != null && !pdfSpTittle.equals("") && !pdfSpTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(pdfSpTittle);
                    }
                }

                // Description choice, traced. PdfDescriptionEn "" with PdfDescriptionSp "Resumen"
                // shows "Resumen". If both are null, nothing is written, and tvDescription stays
                // visible with its earlier text.
                String pdfEnDescription = bundle.getString("PdfDescriptionEn");
                String pdfSpDescription = bundle.getString("PdfDescriptionSp");

                if (pdfEnDescription != null) {
                    if (!pdfEnDescription.equals("") && !pdfEnDescription.equals("null")) {
                        holder.tvDescription.setText(pdfEnDescription);
                    } else {
                        if (pdfSpDescription != null && !pdfSpDescription.equals("") && !pdfSpDescription.equals("null")) {
                            holder.tvDescription.setText(pdfSpDescription);
                        }
                    }
                } else {
                    if (pdfSpDescription != null && !pdfSpDescription.equals("") && !pdfSpDescription.equals("null")) {
                        holder.tvDescription.setText(pdfSpDescription);
                    }
                }
                break;
            case "Multimedia":
                holder.tvDescription.setVisibility(View.VISIBLE);
                calendar = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", Locale.US);
                holder.tvRowDate.setText(calendar);

                // Picks the audio or video icon with the same null-safe podcast test as the
                // Spanish binder.
                if ("podcast".equals(bundle.getString("Multimediatype"))) {
                    holder.ivRowIcon.setImageResource(R.drawable.icon_audio);
                } else {
                    holder.ivRowIcon.setImageResource(R.drawable.icon_video);
                }

                Glide
                        .with(context)
                        .load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                // Two fixed labels, one for podcast and one for other multimedia. The color is
                // applied once, after either branch.
                if (bundle.getString("Multimediatype") != null && bundle.getString("Multimediatype").equals("podcast")) {
                    holder.tvRowNewsType.setText("AUDIO ACME");
                } else {
                    holder.tvRowNewsType.setText("MINUTE ACME");
                }

                holder.tvRowNewsType.setTextColor(Color.parseColor(color));

                String multimediaEnTittle = bundle.getString("MultimediaTitleEn");
                String multimediaSPTittle = bundle.getString("MultimediaTitleSp");

                if (multimediaEnTittle != null) {
                    if (!multimediaEnTittle.equals("") && !multimediaEnTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(multimediaEnTittle);
                    } else {
                        if (multimediaSPTittle != null && !multimediaSPTittle.equals("") && !multimediaSPTittle.equals("null")) {
                            holder.tvRowNewsTitle.setText(multimediaSPTittle);
                        }
                    }
                } else {
                    if (multimediaSPTittle != null && !multimediaSPTittle.equals("") && !multimediaSPTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(multimediaSPTittle);
                    }
                }

                String multimediaEnDescription = bundle.getString("MultimediaDescriptionEn");
                String multimediaSpDescription = bundle.getString("MultimediaDescriptionSp");

                if (multimediaEnDescription != null) {
                    if (!multimediaEnDescription.equals("") && !multimediaEnDescription.equals("null")) {
                        holder.tvDescription.setText(multimediaEnDescription);
                    } else {
                        if (multimediaSpDescription != null && !multimediaSpDescription.equals("") && !multimediaSpDescription.equals("null")) {
                            holder.tvDescription.setText(multimediaSpDescription);
                        }
                    }
                } else {
                    if (multimediaSpDescription != null && !multimediaSpDescription.equals("") && !multimediaSpDescription.equals("null")) {
                        holder.tvDescription.setText(multimediaSpDescription);
                    }
                }
                break;
            // SINTESIS reads the same "titulo" and "fecha" keys in every language. Only the date
            // locale and the label change.
            case "SINTESIS":
                holder.tvRowNewsTitle.setText(bundle.getString("SINTESIS"));
                holder.ivRowIcon.setImageResource(R.drawable.icon_pdf);
                calendar = OwnTime.getDateString(bundle.getString("fecha"), "dd MMM yyyy", Locale.US);
                holder.tvRowDate.setText(calendar);
                holder.ivRowNews.setImageResource(R.drawable.default_iimg_01);
                holder.tvRowNewsType.setText("SYNTESIS");
                holder.tvRowNewsTitle.setText(bundle.getString("titulo"));
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                break;
        }

    }

    /**
     * Portuguese compact binder. It follows the same steps as setTextEnglish, with Pt keys, pt-PT
     * dates and fixed Portuguese labels.
     */
    private void setTextPortuguee(daHolder holder, Bundle bundle, String type) {

        switch (type) {
            case "Article":
                holder.ivRowIcon.setImageResource(0);

                Glide
                        .with(context)
                        .load(bundle.getString("ArticleImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                calendar = OwnTime.getDateString(bundle.getString("ArticlePublishedTime"), "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvRowDate.setText(calendar);


                // Fixed Portuguese label, with the theme color applied right after.
                holder.tvRowNewsType.setText("ARTIGO");
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                String articlePtTitle = bundle.getString("ArticleTitlePt");
                String articleSpTitle = bundle.getString("ArticleTitleSp");


                // A usable ArticleTitlePt wins, otherwise a usable ArticleTitleSp. If neither is
                // usable, the row title is left as it was.
                if (articlePtTitle != null) {
                    if (!articlePtTitle.equals("") && !articlePtTitle.equals("null")) {
                        holder.tvRowNewsTitle.setText(articlePtTitle);
                    } else {
                        if (articleSpTitle != null && !articleSpTitle.equals("") && !articleSpTitle.equals("null")) {
                            holder.tvRowNewsTitle.setText(articleSpTitle);
                        }
                    }
                } else {
                    if (articleSpTitle != null && !articleSpTitle.equals("") && !articleSpTitle.equals("null")) {
                        holder.tvRowNewsTitle.setText(articleSpTitle);
                    }
                }

                break;
            case "Recommendation":
                holder.ivRowIcon.setImageResource(R.drawable.icon_recomendado);
                calendar = OwnTime.getDateString(bundle.getString("RecommendationDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvRowDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("RecommendationImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                holder.tvRowNewsType.setText("RECOMENDADO");
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                String recommendationPTTitle = bundle.getString("RecommendationTitlePt");
                String recommendationSpTittle = bundle.getString("RecommendationTitleSp");

                // Recommendation titles follow the same Pt-then-Sp choice.
                if (recommendationPTTitle != null) {
                    if (!recommendationPTTitle.equals("") && !recommendationPTTitle.equals("null")) {
                        holder.tvRowNewsTitle.setText(recommendationPTTitle);
                    } else {
                        if (recommendationSpTittle != null && !recommendationSpTittle.equals("") && !recommendationSpTittle.equals("null")) {
                            holder.tvRowNewsTitle.setText(recommendationSpTittle);
                        }
                    }
                } else {
                    if (recommendationSpTittle != null && !recommendationSpTittle.equals("") && !recommendationSpTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(recommendationSpTittle);
                    }
                }
                break;

            case "Pdf":
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.ivRowIcon.setImageResource(R.drawable.icon_pdf);
                calendar = OwnTime.getDateString(bundle.getString("PdfDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvRowDate.setText(calendar);

                Glide
                        .with(context)
                        .load(bundle.getString("PdfImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                holder.tvRowNewsType.setText("PDF");
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                // The Pdf title is read under "PdfTitlePT", the same key spelling the Portuguese
                // card binder uses.
                String pdfPtTittle = bundle.getString("PdfTitlePT");
                String pdfSpTittle = bundle.getString("PdfTitleSp");

                if (pdfPtTittle != null) {
                    if (!pdfPtTittle.equals("") && !pdfPtTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(pdfPtTittle);
                    } else {
                        if (pdfSpTittle != null && !pdfSpTittle.equals("") && !pdfSpTittle.equals("null")) {
                            holder.tvRowNewsTitle.setText(pdfSpTittle);
                        }
                    }
                } else {
                    if (pdfSpTittle != null && !pdfSpTittle.equals("") && !pdfSpTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(pdfSpTittle);
                    }
                }

                // The description falls back from PdfDescriptionPt to PdfDescriptionSp
                // independently of the title.
                String pdPtDescription = bundle.getString("PdfDescriptionPt");
                String pdfSpDescription = bundle.getString("PdfDescriptionSp");

                if (pdPtDescription != null) {
                    if (!pdPtDescription.equals("") && !pdPtDescription.equals("null")) {
                        holder.tvDescription.setText(pdPtDescription);
                    } else {
                        if (pdfSpDescription != null && !pdfSpDescription.equals("") && !pdfSpDescription.equals("null")) {
                            holder.tvDescription.setText(pdfSpDescription);
                        }
                    }
                } else {
                    if (pdfSpDescription != null && !pdfSpDescription.equals("") && !pdfSpDescription.equals("null")) {
                        holder.tvDescription.setText(pdfSpDescription);
                    }
                }
                break;
            case "Multimedia":
                holder.tvDescription.setVisibility(View.VISIBLE);
                calendar = OwnTime.getDateString(bundle.getString("MultimediaDate"), "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvRowDate.setText(calendar);

                // Audio or video icon, chosen by the null-safe podcast test.
                if ("podcast".equals(bundle.getString("Multimediatype"))) {
                    holder.ivRowIcon.setImageResource(R.drawable.icon_audio);
                } else {
                    holder.ivRowIcon.setImageResource(R.drawable.icon_video);
                }

                Glide
                        .with(context)
                        .load(bundle.getString("MultimediaImgUrl"))
                        .error(R.drawable.default_iimg_01)
                        .into(holder.ivRowNews);

                // Chooses between two fixed labels by Multimediatype. A missing value takes the
                // second label.
                if (bundle.getString("Multimediatype") != null && bundle.getString("Multimediatype").equals("podcast")) {
                    holder.tvRowNewsType.setText("AUDIO ACME");
                } else {
                    holder.tvRowNewsType.setText("MINUTO ACME");
                }

                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                String multimediaPTTittle = bundle.getString("MultimediaTitlePt");
                String mutimediaSpTittle = bundle.getString("MultimediaTitleSp");

                if (multimediaPTTittle != null) {
                    if (!multimediaPTTittle.equals("") && !multimediaPTTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(multimediaPTTittle);
                    } else {
                        if (mutimediaSpTittle != null && !mutimediaSpTittle.equals("") && !mutimediaSpTittle.equals("null")) {
                            holder.tvRowNewsTitle.setText(mutimediaSpTittle);
                        }
                    }
                } else {
                    if (mutimediaSpTittle != null && !mutimediaSpTittle.equals("") && !mutimediaSpTittle.equals("null")) {
                        holder.tvRowNewsTitle.setText(mutimediaSpTittle);
                    }
                }

                String multimediaPTDescription = bundle.getString("MultimediaDescriptionPt");
                String multimediaSpDescription = bundle.getString("MultimediaDescriptionSp");
                // The Multimedia description resolves after the title here, with the same Sp
                // fallback.
                if (multimediaPTDescription != null) {
                    if (!multimediaPTDescription.equals("") && !multimediaPTDescription.equals("null")) {
                        holder.tvDescription.setText(multimediaPTDescription);
                    } else {
                        if (multimediaSpDescription != null && !multimediaSpDescription.equals("") && !multimediaSpDescription.equals("null")) {
                            holder.tvDescription.setText(multimediaSpDescription);
                        }
                    }
                } else {
                    if (multimediaSpDescription != null && !multimediaSpDescription.equals("") && !multimediaSpDescription.equals("null")) {
                        holder.tvDescription.setText(multimediaSpDescription);
                    }
                }
                break;

            // SINTESIS uses the Portuguese label and pt-PT date. The title and the picture are
            // handled as in the other languages.
            case "SINTESIS":
                holder.tvRowNewsTitle.setText(bundle.getString("SINTESIS"));
                holder.ivRowIcon.setImageResource(R.drawable.icon_pdf);
                calendar = OwnTime.getDateString(bundle.getString("fecha"), "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvRowDate.setText(calendar);
                holder.ivRowNews.setImageResource(R.drawable.default_iimg_01);
                holder.tvRowNewsType.setText("SUMARIO");
                holder.tvRowNewsTitle.setText(bundle.getString("titulo"));
                holder.tvRowNewsType.setTextColor(Color.parseColor(color));
                break;
        }


    }

    /**
     * Used for resources, Glide requests and dp conversion. It is assigned once in the constructor
     * and read by every bind method and by setHeader.
     */
    Context context;

    /**
     * Campaign row holder. It only looks up its views and handles taps. All content is set in
     * onBindViewHolder and the setImage* binders.
     */
    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The casts require the views with these ids in image_row to be CustomTextView instances;
         * a view of another class throws ClassCastException when the holder is created.
         */
        private CustomTextView ctvTitle, ctvDate;
        /**
         * header receives the colored drawable from setHeader on every bind.
         */
        private LinearLayout llRow, header;
        /**
         * image shows the campaign picture, background shows the bk_head overlay, and ivType shows
         * the icon chosen from campaignType.
         */
        private ImageView image, background, ivType;
        private TextView tvCampagne;

        ImageHolder(View view) {
            super(view);

            this.ctvTitle = (CustomTextView) view.findViewById(R.id.tvRowTitle);
            this.ctvDate = (CustomTextView) view.findViewById(R.id.tvRowDate);
            this.image = (ImageView) view.findViewById(R.id.ivRowImage);
            this.llRow = (LinearLayout) view.findViewById(R.id.llHeaderInspirate);
            this.header = (LinearLayout) view.findViewById(R.id.llheaderImage);
            this.tvCampagne = (TextView) view.findViewById(R.id.titleCampagne);
            this.background = (ImageView) view.findViewById(R.id.imageBackground);
            this.ivType = (ImageView) view.findViewById(R.id.ivRowImageTypeContent);
            // The whole row view is the tap target for campaign items.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // All three holders send the same "click_on_news" event, so the receiver can tell rows
            // apart only by the Bundle's "type". The Bundle is looked up at click time from the
            // current adapter position, which is none while setItems' change is not laid out.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mOnResponse.onResponse("click_on_news", items.get(this.getAdapterPosition()));
        }
    }

    /**
     * Compact row holder shared by Recommendation, Multimedia, Pdf and SINTESIS items. The
     * setText* binders decide which of its views get content.
     */
    public class daHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout llRowHeader;
        LinearLayout llRowImage;
        TextView tvDescription, tvRowHeader, tvRowNewsTitle, tvRowDate, tvRowNewsType, tvHeaderTitle, tvHeaderDate;
        ImageView ivRowNews, ivRowIcon;
        RelativeLayout content;
        LinearLayout headerInspirate;

        public daHolder(View itemView) {
            super(itemView);
            // Both the root view and content forward taps to the same onClick. A tap goes to
            // whichever clickable view is innermost, and either path sends the same event.
            itemView.setOnClickListener(this);
            this.tvRowHeader = (TextView) itemView.findViewById(R.id.tvHeader_row_title);
            this.llRowHeader = (LinearLayout) itemView.findViewById(R.id.llRowNewHeader);
            // The row header is hidden once, when the holder is created. Nothing in this adapter
            // shows it again.
            llRowHeader.setVisibility(View.GONE);
            this.llRowImage = (LinearLayout) itemView.findViewById(R.id.llRowNewImage);
            this.ivRowNews = (ImageView) itemView.findViewById(R.id.ivRow_Minute);
            this.ivRowIcon = (ImageView) itemView.findViewById(R.id.ivRowMinuteType);
            this.tvRowNewsTitle = (TextView) itemView.findViewById(R.id.tvRow_Minute);
            this.tvRowDate = (TextView) itemView.findViewById(R.id.tv_rowMinte_date);
            this.tvRowNewsType = (TextView) itemView.findViewById(R.id.tvRowMinuteType);
            this.content = (RelativeLayout) itemView.findViewById(R.id.rlContent_row);
            this.tvDescription = (TextView) itemView.findViewById(R.id.tv_rowHome_description);
            content.setOnClickListener(this);

            tvHeaderTitle = (TextView) itemView.findViewById(R.id.tvRowTitle);
            tvHeaderDate = (TextView) itemView.findViewById(R.id.tvRowDate);
            headerInspirate = (LinearLayout) itemView.findViewById(R.id.llHeaderInspirate);
        }

        @Override
        public void onClick(View v) {

            // Same position guard as ImageHolder.onClick.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The Bundle sent is the same object stored in items, so any change the receiver makes
            // to it is visible to later binds of this row.
            mOnResponse.onResponse("click_on_news", items.get(this.getAdapterPosition()));
        }

    }

    /**
     * Card holder for Article items, filled by the setDestacado* binders.
     */
    public class TopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivDestacado;
        TextView tvDestacadoTitle, tvDestacadoDate, tvDestacadoDescription, tvHeaderTitle, tvHeaderDate;
        LinearLayout llRow;
        LinearLayout llRowHeader;
        LinearLayout headerInspirate;

        public TopHolder(View itemView) {
            super(itemView);

            ivDestacado = (ImageView) itemView.findViewById(R.id.ivRowDestacado);
            tvDestacadoTitle = (TextView) itemView.findViewById(R.id.tvRowDestacadoTitle);
            tvDestacadoDate = (TextView) itemView.findViewById(R.id.tvRowDestacadoDate);
            tvDestacadoDescription = (TextView) itemView.findViewById(R.id.tvRowDestacadoDescription);
            llRow = (LinearLayout) itemView.findViewById(R.id.llRowDestacado);
            llRowHeader = (LinearLayout) itemView.findViewById(R.id.llRowNewHeader);
            // As in daHolder, the layout's header part is hidden when the holder is created.
            llRowHeader.setVisibility(View.GONE);
            // Only llRow listens for taps, so touches elsewhere on the card send no event.
            llRow.setOnClickListener(this);

            tvHeaderTitle = (TextView) itemView.findViewById(R.id.tvRowTitle);
            tvHeaderDate = (TextView) itemView.findViewById(R.id.tvRowDate);
            headerInspirate = (LinearLayout) itemView.findViewById(R.id.llHeaderInspirate);
        }

        @Override
        public void onClick(View v) {
            // Same guard as the other holders: the row is skipped while its adapter position is
            // NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Sends the same "click_on_news" event with the Article's Bundle. The receiver reads
            // "type" to tell it from the other row kinds.
            mOnResponse.onResponse("click_on_news", items.get(this.getAdapterPosition()));

        }
    }

}
