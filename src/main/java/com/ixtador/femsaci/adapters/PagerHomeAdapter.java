/*
 * Builds the pages of a ViewPager from a list of Bundles and reports taps on a page back through a
 * Responses.OnResponse callback. instantiateItem picks a layout from each bundle's "type":
 * "Campaign" items get an image-style page filled by setImageHolder, and other items get a row
 * page filled by setDataSp, setDataEn or setDataPt, chosen by the language string given at
 * construction. Each page view is tagged with its list position so onClick can fetch the same
 * bundle back out of the list. The inflated page view is also the key object handed to the pager,
 * which is why isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance is both the pager's adapter and the click listener for every page, so all taps go
 * through the single onClick below.
 */
public class PagerHomeAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = "PagerHomeAdapter";

    /**
     * Used to inflate page layouts, to start Glide image loads and to read string resources for
     * the Spanish type labels.
     */
    private Context context;
    /**
     * Held by reference, not copied: instantiateItem and onClick both index it with pager
     * positions, so a position must stay valid for as long as its page exists, and PagerAdapter
     * requires notifyDataSetChanged after the list changes.
     */
    private ArrayList<Bundle> list;
    /**
     * Compared case-sensitively against "english", "spanish" and "portuguez" in two switches; it
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    private String language;
    /**
     * Receives every tap as the key "click_on_news" together with the tapped bundle.
     */
    private Responses.OnResponse onResponse;

    public PagerHomeAdapter(Context context, ArrayList<Bundle> list, String language, Responses.OnResponse onResponse) {
        this.onResponse = onResponse;
        this.language = language;
        this.context = context;
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = null;
        Holder holder = null;
        // The pager only asks for positions from 0 to getCount() - 1, so this lookup stays in
        // range while the list is unchanged.
        Bundle bundle = list.get(position);
        // The "type" key must be present, because equals is called on its value, and the match is
        // case-sensitive, so "campaign" would take the row-page path.
        boolean isCampaign = bundle.getString("type").equals("Campaign");
        if (isCampaign) {
            layout = inflater.inflate(R.layout.image_row_pager, container, false);
            ImageHolder imageHolder = new ImageHolder(layout);
            // The header and the title view are hidden before binding; setImageHolder still writes
            // the title text, but it does not show.
            imageHolder.header.setVisibility(View.GONE);
            layout.findViewById(R.id.tvRowTitle).setVisibility(View.GONE);
            setImageHolder(imageHolder, bundle);
            // The position is boxed to an Integer tag here and unboxed in onClick to find this
            // page's bundle again.
            layout.setTag(position);
            // The listener goes on an inner view of the page rather than on the whole page.
            layout.findViewById(R.id.llHeaderInspirate).setOnClickListener(this);
        } else {
            // A fresh Holder is made for every page and nothing is recycled, so the view lookups
            // run each time the pager builds a page.
            holder = new Holder();
            layout = inflater.inflate(R.layout.row_pager, container, false);
            holder.tvTitle = (TextView) layout.findViewById(R.id.tvRowPagerTitle);
            holder.tvDate = (TextView) layout.findViewById(R.id.tvRowPagerDate);
            holder.tvType = (TextView) layout.findViewById(R.id.tvRowPagerType);
            holder.iv = (ImageView) layout.findViewById(R.id.ivRowPager);
            holder.ivIcon = (ImageView) layout.findViewById(R.id.ivRowPagerType);
            holder.tvDescription = (TextView) layout.findViewById(R.id.tv_rowHome_description);
            // As with campaign pages, only this inner view receives taps.
            layout.findViewById(R.id.llRowPager).setOnClickListener(this);
            layout.setTag(position);
            // Unknown languages fall back to Spanish
            switch (language) {
                case "english":
                    setDataEn(holder, bundle);
                    break;
                case "spanish":
                default:
                    setDataSp(holder, bundle);
                    break;
                case "portuguez":
                    setDataPt(holder, bundle);
                    break;
            }
        }

        // A PagerAdapter must add the page to the container itself, and the returned view becomes
        // the key passed later to isViewFromObject and destroyItem.
        container.addView(layout);
        return layout;
    }

    /**
     * Fills a campaign page. The language picks the title, image and action-type keys. For a
     * language outside the three cases, no branch runs: linkImage and actionType stay "" and the
     * title text is left untouched. Spanish reads the unsuffixed "CampaignImgUrl" key, while the
     * other two languages use suffixed keys.
     */
    private void setImageHolder(ImageHolder holder, Bundle bundle) {
        String linkImage = "";
        String actionType = "";
        switch (language) {
            case "english":
                holder.tvTitle.setText(bundle.getString("CampaignTitleEn"));
                linkImage = bundle.getString("CampaignImgUrlEn");
                actionType = bundle.getString("CampaignActionTypeEn");
                break;
            case "spanish":
                holder.tvTitle.setText(bundle.getString("CampaignTitleSp"));
                linkImage = bundle.getString("CampaignImgUrl");
                actionType = bundle.getString("CampaignActionTypeSp");
                break;
            case "portuguez":
                holder.tvTitle.setText(bundle.getString("CampaignTitlePt"));
                linkImage = bundle.getString("CampaignImgUrlPt");
                actionType = bundle.getString("CampaignActionTypePt");
                break;
        }
        // The campaign date is shown as stored, without the OwnTime formatting that row pages use.
        holder.tvDate.setText(bundle.getString("CampaignDate"));
        // When Utils.isStringNotNull rejects the per-language link, the URL comes from
        // Utils.getDefaultAttributeBylanguage, given the language, the Spanish, English and
        // Portuguese key names and a final key.
        String definitiveLinkImage =  Utils.isStringNotNull(linkImage) ? linkImage
                : Utils.getDefaultAttributeBylanguage(language,"CampaignImgUrl","CampaignImgUrlEn","CampaignImgUrlPt","CampaignImgUrl",bundle);
        // default_iimg_03 shows while the image loads and again if the load fails, and the result
        // is scaled with fitCenter.
        Glide.with(context).load(definitiveLinkImage).placeholder(R.drawable.default_iimg_03).error(R.drawable.default_iimg_03).fitCenter().into(holder.imageView);
        // The action type picks the badge icon: the four video variants share one icon, an
        // unrecognised value clears it with resource 0, and an action type that
        // Utils.isStringNotNull rejects gets the gallery icon.
        if (Utils.isStringNotNull(actionType))
            switch (actionType) {
                case "actionTypePdf":
                    holder.ivIcon.setImageResource(R.drawable.icon_pdf_camp);
                    break;
                case "actionTypeWeb":
                    holder.ivIcon.setImageResource(R.drawable.icon_enlace_camp);
                    break;
                case "actionTypeImage":
                    holder.ivIcon.setImageResource(R.drawable.icon_galeria_camp);
                    break;
                case "actionTypeVideo":
                case "actionTypeVideoRemote":
                case "actionTypeVideoLocal":
                case "actionTypeYoutube":
                    holder.ivIcon.setImageResource(R.drawable.icon_video_camp);
                    break;
                default:
                    holder.ivIcon.setImageResource(0);
                    break;
            }
        else
            holder.ivIcon.setImageResource(R.drawable.icon_galeria_camp);
    }

    /**
     * Fills a row page in Spanish, reading only the "...Sp" text keys. Dates go to
     * OwnTime.getDateString with the pattern "dd MMM yyyy" and a Mexican Spanish locale, and the
     * type labels come from string resources.
     */
    private void setDataSp(Holder holder, Bundle bundle) {
        String date = null;
        String type = bundle.getString("type");
        // The section colour is stored without its hash. For example, "E31837" becomes "#E31837".
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, such as
        // "#null" when the key is missing.
        String color = "#" + bundle.getString("SectionColor");
        holder.tvType.setTextColor(Color.parseColor(color));
        // A type matching none of the four cases leaves the inflated views as they are, apart from
        // the colour just set.
        switch (type) {
            case "Article":
                // Articles carry no type icon, and resource 0 clears the image.
                holder.ivIcon.setImageResource(0);
                holder.tvType.setText(context.getString(R.string.article));
                date = bundle.getString("ArticlePublishedTime");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvDate.setText(date);
                // Only an error drawable is given, so nothing replaces the layout's image while
                // loading, and default_iimg_01 shows on failure.
                Glide.with(context).load(bundle.getString("ArticleImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                String title = bundle.getString("ArticleTitleSp");
                // A null value, an empty string and the literal text "null" all count as absent,
                // and in that case the layout's own title text is kept.
                if (title != null && !title.equals("") && !title.equals("null"))
                    holder.tvTitle.setText(title);
                break;
            case "Recommendation":
                holder.ivIcon.setImageResource(R.drawable.icon_recomendado);
                holder.tvType.setText(context.getString(R.string.recomendado));
                date = bundle.getString("RecommendationDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("RecommendationTitleSp");
                if (title != null && !title.equals("") && !title.equals("null"))
                    holder.tvTitle.setText(title);
                break;
            case "Multimedia":
                // Multimediatype must be present, because equals is called on it. Any value other
                // than "podcast" is shown as video.
                String subtype = bundle.getString("Multimediatype");
                if (subtype.equals("podcast")) {
                    holder.ivIcon.setImageResource(R.drawable.icon_audio);
                    holder.tvType.setText("Audio FEMSA");
                } else {
                    holder.ivIcon.setImageResource(R.drawable.icon_video);
                    holder.tvType.setText("Video");
                }
                date = bundle.getString("MultimediaDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("MultimediaTitleSp");
                if (title != null && !title.equals("") && !title.equals("null"))
                    holder.tvTitle.setText(title);
                String description = bundle.getString("MultimediaDescriptionSp");
                if (description != null && !description.equals("") && !description.equals("null"))
                    holder.tvDescription.setText(description);
                break;
            case "Pdf":
                // Only Pdf rows make the description visible; the other types never change its
                // visibility.
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.icon_pdf);
                holder.tvType.setText(context.getString(R.string.boletin));
                date = bundle.getString("PdfDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("es", "MX"));
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("PdfTitleSp");
                if (title != null && !title.equals("") && !title.equals("null"))
                    holder.tvTitle.setText(title);
                description = bundle.getString("PdfDescriptionSp");
                if (description != null && !description.equals("") && !description.equals("null"))
                    holder.tvDescription.setText(description);
                break;
        }
    }

    /**
     * Fills a row page in English with a Spanish fallback: each title or description uses the En
     * key unless its value is null, "" or "null", then tries the Sp key, and if both fail the view
     * keeps its layout text. Dates use Locale.US, and the type labels are fixed English strings.
     */
    private void setDataEn(Holder holder, Bundle bundle) {
        String date = null;
        String type = bundle.getString("type");
        String color = "#" + bundle.getString("SectionColor");
        holder.tvType.setTextColor(Color.parseColor(color));
        switch (type) {
            case "Article":
                holder.ivIcon.setImageResource(0);
                holder.tvType.setText("ARTICLE");
                date = bundle.getString("ArticlePublishedTime");
                date = OwnTime.getDateString(date, "dd MMM yyyy", Locale.US);
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("ArticleImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                String title = bundle.getString("ArticleTitleEn");
                String title2 = bundle.getString("ArticleTitleSp");
                // The branches cover three cases. A real En title is used directly. A blank En
                // title falls to the Sp title. A missing En title also falls to the Sp title,
                // which is used only if it is real. For example, ArticleTitleEn "" with
                // ArticleTitleSp "Hola" shows "Hola".
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                break;
            case "Recommendation":
                // Here the date is formatted before the icon and label are set. The order does not
                // matter, because each step writes a different view.
                date = bundle.getString("RecommendationDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", Locale.US);
                holder.ivIcon.setImageResource(R.drawable.icon_recomendado);
                holder.tvType.setText("RECOMENDED");
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("RecommendationTitleEn");
                title2 = bundle.getString("RecommendationTitleSp");
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                break;
            case "Multimedia":
                date = bundle.getString("MultimediaDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", Locale.US);
                String subtype = bundle.getString("Multimediatype");
                // As in the Spanish path, any subtype other than "podcast" gets the video icon and
                // label, and a missing subtype throws.
                if (subtype.equals("podcast")) {
                    holder.ivIcon.setImageResource(R.drawable.icon_audio);
                    holder.tvType.setText("Audio FEMSA");
                } else {
                    holder.ivIcon.setImageResource(R.drawable.icon_video);
                    holder.tvType.setText("Video");
                }
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("MultimediaImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("MultimediaTitleEn");
                title2 = bundle.getString("MultimediaDescriptionEn");
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                String description = bundle.getString("MultimediaDescriptionEn");
                String description2 = bundle.getString("MultimediaDescriptionSp");
                // The description uses the same three-way fallback as the title above, from
                // MultimediaDescriptionEn to MultimediaDescriptionSp.
                if (description != null) {
                    if (description.equals("") || description.equals("null")) {
                        if (description2 != null && !description2.equals("") && !description2.equals("null"))
                            holder.tvDescription.setText(description2);
                    } else {
                        holder.tvDescription.setText(description);
                    }
                } else if (description2 != null && !description2.equals("") && !description2.equals("null")) {
                    holder.tvDescription.setText(description2);
                }
                break;
            case "Pdf":
                // The description is made visible before its text is chosen, so it shows even when
                // both description keys are absent.
                holder.tvDescription.setVisibility(View.VISIBLE);
                date = bundle.getString("PdfDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", Locale.US);
                holder.tvDate.setText(date);
                holder.ivIcon.setImageResource(R.drawable.icon_pdf);
                holder.tvType.setText("BULLETIN");
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("PdfTitleEn");
                title2 = bundle.getString("PdfTitleSp");
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                description = bundle.getString("PdfDescriptionEn");
                description2 = bundle.getString("PdfDescriptionSp");
                // The Pdf description falls back from PdfDescriptionEn to PdfDescriptionSp under
                // the same null, empty and "null" rules.
                if (description != null) {
                    if (description.equals("") || description.equals("null")) {
                        if (description2 != null && !description2.equals("") && !description2.equals("null"))
                            holder.tvDescription.setText(description2);
                    } else {
                        holder.tvDescription.setText(description);
                    }
                } else if (description2 != null && !description2.equals("") && !description2.equals("null")) {
                    holder.tvDescription.setText(description2);
                }
                break;
        }
    }

    /**
     * Fills a row page in Portuguese, using the same Pt-then-Sp fallback as setDataEn, with fixed
     * Portuguese labels and a pt-PT locale for the "dd MMM yyyy" dates. Bundle keys are
     * case-sensitive, so each value is read only under the exact key spelled here.
     */
    private void setDataPt(Holder holder, Bundle bundle) {
        String date = null;
        String type = bundle.getString("type");
        String color = "#" + bundle.getString("SectionColor");
        holder.tvType.setTextColor(Color.parseColor(color));
        switch (type) {
            case "Article":
                holder.ivIcon.setImageResource(0);
                holder.tvType.setText("ARTIGO");
                date = bundle.getString("ArticlePublishedTime");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("ArticleImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                String title = bundle.getString("ArticleTitlePt");
                String title2 = bundle.getString("ArticleTitleSp");
                // The same three-way choice as the English path: a real Pt title wins, and
                // otherwise a real Sp title is used.
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                break;
            case "Recommendation":
                holder.ivIcon.setImageResource(R.drawable.icon_recomendado);
                holder.tvType.setText("RECOMENDADO");
                date = bundle.getString("RecommendationDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvDate.setText(date);
                Glide.with(context).load(bundle.getString("RecommendationImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("RecommendationTitlePt");
                title2 = bundle.getString("RecommendationTitleSp");
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                break;
            case "Multimedia":
                date = bundle.getString("MultimediaDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvDate.setText(date);
                String subtype = bundle.getString("Multimediatype");
                // A missing Multimediatype throws NullPointerException here, just as in the other
                // two languages.
                if (subtype.equals("podcast")) {
                    holder.ivIcon.setImageResource(R.drawable.icon_audio);
                    holder.tvType.setText("Audio FEMSA");
                } else {
                    holder.ivIcon.setImageResource(R.drawable.icon_video);
                    holder.tvType.setText("Video");
                }
                Glide.with(context).load(bundle.getString("MultimediaImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                title = bundle.getString("MultimediaTitlePt");
                title2 = bundle.getString("MultimediaDescriptionEn");
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                String description = bundle.getString("MultimediaDescriptionPt");
                String description2 = bundle.getString("MultimediaDescriptionSp");
                // The description falls back from MultimediaDescriptionPt to
                // MultimediaDescriptionSp, and if neither is real the view keeps its text.
                if (description != null) {
                    if (description.equals("") || description.equals("null")) {
                        if (description2 != null && !description2.equals("") && !description2.equals("null"))
                            holder.tvDescription.setText(description2);
                    } else {
                        holder.tvDescription.setText(description);
                    }
                } else if (description2 != null && !description2.equals("") && !description2.equals("null")) {
                    holder.tvDescription.setText(description2);
                }
                break;
            case "Pdf":
                holder.tvDescription.setVisibility(View.VISIBLE);
                date = bundle.getString("PdfDate");
                date = OwnTime.getDateString(date, "dd MMM yyyy", new Locale("pt", "PT"));
                holder.tvDate.setText(date);
                holder.ivIcon.setImageResource(R.drawable.icon_pdf);
                // The Pdf label is the same fixed text used on the English path.
                holder.tvType.setText("BULLETIN");
                Glide.with(context).load(bundle.getString("PdfImgUrl")).error(R.drawable.default_iimg_01).into(holder.iv);
                // The Pdf title is read only under the key spelled exactly PdfTitlePT, with a
                // capital T.
                title = bundle.getString("PdfTitlePT");
                title2 = bundle.getString("PdfTitleSp");
                if (title != null) {
                    if (title.equals("") || title.equals("null")) {
                        if (title2 != null && !title2.equals("") && !title2.equals("null"))
                            holder.tvTitle.setText(title2);
                    } else {
                        holder.tvTitle.setText(title);
                    }
                } else if (title2 != null && !title2.equals("") && !title2.equals("null")) {
                    holder.tvTitle.setText(title2);
                }
                description = bundle.getString("PdfDescriptionPt");
                description2 = bundle.getString("PdfDescriptionSp");
                // The same fallback applies here, from PdfDescriptionPt to PdfDescriptionSp.
                if (description != null) {
                    if (description.equals("") || description.equals("null")) {
                        if (description2 != null && !description2.equals("") && !description2.equals("null"))
                            holder.tvDescription.setText(description2);
                    } else {
                        holder.tvDescription.setText(description);
                    }
                } else if (description2 != null && !description2.equals("") && !description2.equals("null")) {
                    holder.tvDescription.setText(description2);
                }
                break;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // Any exception from size(), such as the NullPointerException from a null list, yields
        // zero pages instead of failing.
        try {
            return list.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an Integer position; a missing tag fails on unboxing with
        // NullPointerException, and another tag type fails with ClassCastException.
        int position = (int) v.getTag();
        onResponse.onResponse("click_on_news", list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so matching is plain identity.
        return view == object;
    }

    /**
     * Plain references to the row_pager views, filled one by one in instantiateItem. Its fields
     * are package-private and are set nowhere else in this adapter.
     */
    public class Holder {
        TextView tvTitle, tvDate, tvType, tvDescription;
        ImageView iv, ivIcon;
    }

    /**
     * Looks up its views in the constructor, so it must be built from an inflated image_row_pager
     * layout, and the header view there must be a FrameLayout for the cast to succeed.
     */
    class ImageHolder {
        TextView tvTitle, tvDate;
        ImageView imageView, ivIcon;
        FrameLayout header;

        public ImageHolder(View layout) {
            tvTitle = (TextView) layout.findViewById(R.id.tvRowTitle);
            tvDate = (TextView) layout.findViewById(R.id.tvRowDate);
            imageView = (ImageView) layout.findViewById(R.id.ivRowImage);
            ivIcon = (ImageView) layout.findViewById(R.id.ivRowImageTypeContent);
            header = (FrameLayout) layout.findViewById(R.id.flHeaderImageRow);
        }
    }
}
