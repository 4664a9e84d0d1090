/*
 * Binds each active-dynamic row bundle to a row layout and routes clicks out of it.
 * onBindViewHolder splits the row's Leader, SupportMaterial, Practice and Bibliography lists by
 * language with filterByLanguage. It then picks the current language's lists with a Spanish
 * fallback, tags attachments through setType, and hands them to AttachmentAdapter pagers with dot
 * indicators. Clicks inside a pager come back to onItemClick, which opens the attachment by the
 * type name setType wrote. Clicks on a row's title, period, chat, practice or bibliography areas
 * go to the OnResponse callback, keyed by the constants below; the title field is shared by
 * binding and click handling.
 */
package com.ixtador.femsaci.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.views.CustomViewPager;

import java.util.ArrayList;

/**
 * This adapter shows the active dynamics with their leader and support material pagers.
 * It implements AttachmentAdapter.ItemClick to open the attachments clicked in those pagers.
 */

public class ActiveDynamicRvAdapter extends RecyclerView.Adapter<ActiveDynamicRvAdapter.ActiveHolder> implements AttachmentAdapter.ItemClick {


    /**
     * Passed as the first argument of onResponse to tell the receiver which part of a row was
     * clicked: title or period (ACTIVE_RV), practice, bibliography or chat.
     */
    public static final String ACTIVE_RV = "ActiveDynamicRvAdapter";
    public static final String SHOW_PRACTICE = "show_practice";
    public static final String SHOW_BIBLIO = "show_biblio";
    public static final String SHOW_CHAT = "show_chat";

    private ArrayList<Bundle> items;
    private Context context;
    private String sectionColor; //this value is used for the title text color and the attachments' color.
    private String language;
    /**
     * Overwritten with the bound row's title on every bind and with the link name on every link
     * click. onItemClick puts whatever it holds last into its analytics labels.
     */
    private String title = "";
    /**
     * Receives row clicks from ActiveHolder.onClick, each with one of the key constants and the
     * row's bundle.
     */
    private Responses.OnResponse onResponse;


    public ActiveDynamicRvAdapter(Context context, ArrayList<Bundle> items, String language, String sectionColor, Responses.OnResponse onResponse) {
        this.context = context;
        this.items = items;
        this.language = language;
        this.sectionColor = sectionColor;
        this.onResponse = onResponse;
    }

    @Override
    public ActiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_active_dynamic, parent, false);
        return new ActiveHolder(v);
    }

    @Override
    public void onBindViewHolder(ActiveHolder holder, int position) {
        // Each list key may be absent. A null list stays an empty list, so the filters and size
        // checks below never see null.
        Bundle main = items.get(position);
        Bundle dynamicCulture = main.getBundle("DynamicCulture");
        ArrayList<Bundle> leaderPager = new ArrayList<>();
        if (main.getParcelableArrayList("Leader") != null) {
            leaderPager = main.getParcelableArrayList("Leader");
        }
        // Each list is split three ways by AttachmentLanguageId. The split lists are new
        // ArrayLists but hold the same Bundle objects.
        ArrayList<Bundle> leaderSpanish = filterByLanguage(leaderPager, "spanish");
        ArrayList<Bundle> leaderEnglish = filterByLanguage(leaderPager, "english");
        ArrayList<Bundle> leaderPortuguese = filterByLanguage(leaderPager, "portuguez");

        ArrayList<Bundle> supportPager = new ArrayList<>();
        if (main.getParcelableArrayList("SupportMaterial") != null) {
            supportPager = main.getParcelableArrayList("SupportMaterial");
        }
        ArrayList<Bundle> supportSpanish = filterByLanguage(supportPager, "spanish");
        ArrayList<Bundle> supportEnglish = filterByLanguage(supportPager, "english");
        ArrayList<Bundle> supportPortuguese = filterByLanguage(supportPager, "portuguez");

        // These stay empty unless DynamicCulture is present, and an empty list turns its icon off.
        ArrayList<Bundle> finalPractice = new ArrayList<>();
        ArrayList<Bundle> practice = new ArrayList<>();
        if (main.getParcelableArrayList("Practice") != null) {
            practice = main.getParcelableArrayList("Practice");
        }
        ArrayList<Bundle> practiceSpanish = filterByLanguage(practice, "spanish");
        ArrayList<Bundle> practiceEnglish = filterByLanguage(practice, "english");
        ArrayList<Bundle> practicePortuguese = filterByLanguage(practice, "portuguez");

        ArrayList<Bundle> finalBiblio = new ArrayList<>();
        ArrayList<Bundle> biblio = new ArrayList<>();
        if (main.getParcelableArrayList("Bibliography") != null) {
            biblio = main.getParcelableArrayList("Bibliography");
        }
        ArrayList<Bundle> biblioSpanish = filterByLanguage(biblio, "spanish");
        ArrayList<Bundle> biblioEnglish = filterByLanguage(biblio, "english");
        ArrayList<Bundle> biblioPortuguese = filterByLanguage(biblio, "portuguez");

        if (dynamicCulture != null) {
            Bundle period = dynamicCulture.getBundle("Period");
            // The Spanish title is the base, and the string "null" serves as the missing marker.
            // Example: with language english and no DynamicCultureTitleEn, getString returns
            // "null", so the Spanish title stays.
            title = dynamicCulture.getString("DynamicCultureTitleSp", "null");
            String titlePt;
            String titleEn;
            String periodName;
            switch (language){
                case "english":
                    titleEn = dynamicCulture.getString("DynamicCultureTitleEn","null");
                    title = titleEn.equals("null") ? title : dynamicCulture.getString("DynamicCultureTitleEn");
                    // Period must be present whenever DynamicCulture is. A missing period name
                    // gives an empty period text.
                    periodName = period.getString("PeriodNameEn","");
                    // Each list falls back to Spanish on its own. With 0 English and 2 Spanish
                    // leader attachments but 1 English support attachment, the row shows the 2
                    // Spanish leaders and the 1 English support item.
                    leaderPager = leaderEnglish.size() > 0 ? leaderEnglish : leaderSpanish;
                    supportPager = supportEnglish.size() > 0 ? supportEnglish : supportSpanish;
                    finalPractice = practiceEnglish.size() > 0 ? practiceEnglish : practiceSpanish;
                    finalBiblio = biblioEnglish.size() > 0 ? biblioEnglish : biblioSpanish;
                    break;
                case "portuguez":
                    titlePt = dynamicCulture.getString("DynamicCultureTitlePt","null");
                    title = titlePt.equals("null") ? title : dynamicCulture.getString("DynamicCultureTitlePt");
                    periodName = period.getString("PeriodNamePt","");
                    leaderPager = leaderPortuguese.size() > 0 ? leaderPortuguese : leaderSpanish;
                    supportPager = supportPortuguese.size() > 0 ? supportPortuguese : supportSpanish;
                    finalPractice = practicePortuguese.size() > 0 ? practicePortuguese : practiceSpanish;
                    finalBiblio = biblioPortuguese.size() > 0 ? biblioPortuguese : biblioSpanish;
                    break;
                // Spanish and any unrecognised language use the Spanish lists with no fallback.
                default:
                    periodName = period.getString("PeriodName","");
                    leaderPager = leaderSpanish;
                    supportPager = supportSpanish;
                    finalPractice = practiceSpanish;
                    finalBiblio = biblioSpanish;
            }
            holder.tvTitle.setText(title);
            // sectionColor must be a string Color.parseColor accepts, such as #RRGGBB, or this
            // throws IllegalArgumentException.
            holder.tvTitle.setTextColor(Color.parseColor(sectionColor));
            holder.tvPeriod.setText(periodName);
        } else {
            // Without DynamicCulture no leader or support list is shown, and the title and period
            // are not set.
            leaderPager = new ArrayList<>();
            supportPager = new ArrayList<>();
        }

        // The first pager shows leader material when there is any, and otherwise the support
        // material under the support heading. containsLeader records which one, so support
        // material is not shown twice.
        boolean containsLeader = false;
        if (leaderPager.size() > 0) {
            containsLeader = true;
            // setType writes the type name, color and heading into each bundle before
            // AttachmentAdapter reads them.
            holder.leaderPager.setAdapter(new AttachmentAdapter(context, this, "Leader", setType(leaderPager, context.getString(R.string.leader_msj))));
            // Dots appear only for two or more pages and are hidden for a single page.
            if (leaderPager.size() > 1) {
                IndicatorAdapter pagerAdapter = setIndicatorAdapter(holder.leaderDots, leaderPager.size());
                setIndicators(pagerAdapter, holder.leaderPager);
            } else {
                holder.leaderDots.setVisibility(View.GONE);
            }
        } else if (supportPager.size() > 0) {
            containsLeader = false;
            holder.leaderPager.setAdapter(new AttachmentAdapter(context, this, "SupportMaterial", setType(supportPager, context.getString(R.string.support_material))));
            if (supportPager.size() > 1) {
                IndicatorAdapter pagerAdapter = setIndicatorAdapter(holder.leaderDots, supportPager.size());
                setIndicators(pagerAdapter, holder.leaderPager);
            } else {
                holder.leaderDots.setVisibility(View.GONE);
            }
        } else {
            // A recycled row must not keep the previous row's pages.
            holder.leaderPager.setAdapter(null);
            holder.leaderDots.setVisibility(View.GONE);
        }

        // The support material gets its own pager only when the leader pager is taken by the leader list
        if (supportPager.size() > 0 && containsLeader) {
            // An empty heading is passed here because this pager has its own supportTitle view.
            holder.supportPager.setAdapter(new AttachmentAdapter(context, this, "SupportMaterial", setType(supportPager, "")));
            if (supportPager.size() > 1) {
                IndicatorAdapter pagerAdapter = setIndicatorAdapter(holder.supportDots, supportPager.size());
                setIndicators(pagerAdapter, holder.supportPager);
                holder.supportTitle.setVisibility(View.VISIBLE);

            } else {
                holder.supportDots.setVisibility(View.GONE);
                // Here the size is exactly 1, so the title is made invisible but keeps its space;
                // with more pages it is shown.
                if (supportPager.size() >= 1) {
                    holder.supportTitle.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            holder.supportPager.setAdapter(null);
            holder.supportDots.setVisibility(View.GONE);
            holder.supportTitle.setVisibility(View.GONE);
        }

        // The icons only show whether the chosen lists have entries. Their clicks send the whole
        // row bundle, not these lists.
        if (finalPractice.size() > 0) {
            holder.ivPractice.setImageResource(R.drawable.practica);
        } else {
            holder.ivPractice.setImageResource(R.drawable.practica_off);
        }

        if (finalBiblio.size() > 0) {
            holder.ivBiblio.setImageResource(R.drawable.biblio);
        } else {
            holder.ivBiblio.setImageResource(R.drawable.biblio_off);
        }
    }

    /**
     * This method sets a indicator adapter to a recyclerView that will work to
     * current pager position
     *
     * @param dots the recyclerview
     * @param size size of the list
     * @return the indicator adapter
     */
    private IndicatorAdapter setIndicatorAdapter(RecyclerView dots, int size) {
        // A new horizontal manager and a new IndicatorAdapter are set on every bind. A recycled
        // row therefore gets dots sized for its own list, one boolean per page, all starting
        // false.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        dots.setLayoutManager(layoutManager);
        dots.setVisibility(View.VISIBLE);
        IndicatorAdapter viewPagerAdapter = new IndicatorAdapter(new boolean[size]);
        dots.setAdapter(viewPagerAdapter);
        return viewPagerAdapter;
    }
    /**
     * This method sets the position of the viewPager, this position will be set too in the
     * indicator adapter
     *
     * @param indicator indicator adapter
     * @param pager     view pager
     */
    private void setIndicators(final IndicatorAdapter indicator, ViewPager pager) {
        // Only page selection is forwarded: the new page index goes to indicator.setSelected.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * This method filter the list that will be passed to the viewPager adapters
     *
     * @param array    to filter
     * @param language language that will be filter and returned
     * @return a new array that contains the matches with language param.
     */
    private ArrayList<Bundle> filterByLanguage(ArrayList<Bundle> array, String language) {
        ArrayList<Bundle> filterList = new ArrayList<>();
        String languageId;
        // Language names map to AttachmentLanguageId values: english to 2, portuguez to 3, any
        // other name to 1. Ids are compared as strings, so a bundle without an id (read as empty)
        // matches none, and a null list gives an empty list.
        switch (language){

            case "english":
                languageId = "2";
                break;
            case "portuguez":
                languageId = "3";
                break;
            default:
                languageId = "1";
        }
        if (array != null) {
            for (Bundle b : array) {
                if (b.getString("AttachmentLanguageId", "").equals(languageId)) {
                    filterList.add(b);
                }
            }
        }
        return filterList;
    }


    /**
     * Tags each attachment in place and returns the same list. Type ids 2 to 6 become image,
     * video, link, pdf and audio, and each also gets hideShare true, the section color and the
     * heading passed as kind. Any other id, including a missing one read as 0, is left untouched
     * and has no type name for onItemClick. The bundles are shared with items, so rebinding writes
     * the same keys again.
     */
    private ArrayList<Bundle> setType(ArrayList<Bundle> array, String kind) {
        if (array != null) {
            for (Bundle attachment : array) {
                switch (attachment.getString("AttachmentTypeId", "0")) {
                    case "2":
                        attachment.putString("AttachmentTypeName", "image");
                        attachment.putBoolean("hideShare",true);
                        attachment.putString("Color",sectionColor);
                        attachment.putString("sectionTitle",kind);
                        break;
                    case "3":
                        attachment.putString("AttachmentTypeName", "video");
                        attachment.putBoolean("hideShare",true);
                        attachment.putString("Color",sectionColor);
                        attachment.putString("sectionTitle",kind);
                        break;
                    case "4":
                        attachment.putString("AttachmentTypeName", "link");
                        attachment.putBoolean("hideShare",true);
                        attachment.putString("Color",sectionColor);
                        attachment.putString("sectionTitle",kind);
                        break;
                    case "5":
                        attachment.putString("AttachmentTypeName", "pdf");
                        attachment.putBoolean("hideShare",true);
                        attachment.putString("Color",sectionColor);
                        attachment.putString("sectionTitle",kind);
                        break;
                    case "6":
                        attachment.putString("AttachmentTypeName", "audio");
                        attachment.putBoolean("hideShare",true);
                        attachment.putString("Color",sectionColor);
                        attachment.putString("sectionTitle",kind);
                        break;
                }
            }
            return array;
        } else {
            return array;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * This method is called from the AttachmentAdapter pagers of each row when an
     * attachment is clicked, and opens the attachment according to its type.
     *
     * @param from     name of the pager's list
     * @param position position in the pager's list
     * @param items    list from viewpager
     */
    @Override
    public void onItemClick(String from, int position, ArrayList<?> items) {
        // AttachmentTypeName comes from setType; a bundle without one opens nothing.
        Bundle currentItem = (Bundle) items.get(position);
        switch (currentItem.getString("AttachmentTypeName", "")) {
            case "image":
                // The gallery gets the pager's whole list and the clicked position, so it can page
                // through all of its items.
                Intent i = new Intent(context, GalleryActivity.class);
                i.putExtra("GALLERY", items);
                i.putExtra("POSITION", position);
                AnalyticsManager.getInstance().send("Gallery " + title);
                context.startActivity(i);
                break;
            case "video":
                Intent intent = new Intent(context, VideoActivity.class);
                // VideoActivity reads this bundle back under the same EXTRA key.
                intent.putExtra("EXTRA", currentItem);
                context.startActivity(intent);
                AnalyticsManager.getInstance().send("Video " + currentItem.getString("AttachmentName"));
                break;
            case "link":
                // The link name replaces title, and later analytics labels use it.
                String url = Utils.verifiyUrl(currentItem.getString("AttachmentFileUrl",""));
                title = currentItem.getString("AttachmentName");
                AnalyticsManager.getInstance().send("Link " + title);
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse(url));
                context.startActivity(linkIntent);
                break;
            case "pdf":
                String pdfUrl = currentItem.getString("AttachmentFileUrl");
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(Uri.parse(pdfUrl), "application/pdf");
                // FLAG_ACTIVITY_NO_HISTORY keeps the PDF viewer out of the back stack once the
                // user leaves it.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                AnalyticsManager.getInstance().send("PDF " + title);
                context.startActivity(pdfIntent);
                break;
            case "audio":
                // Audio plays in FloatingMediaService, which receives the attachment under DATA,
                // instead of in an activity.
                Intent svc = new Intent(context, FloatingMediaService.class);
                svc.putExtra("DATA",currentItem);
                context.startService(svc);
                AnalyticsManager.getInstance().send("Artycle: "+title,"Play sound", currentItem.getString("AttachmentName"));
                break;
        }
    }

    /**
     * Looks up the row views once and sends clicks on the title, period, chat, practice and
     * bibliography areas to onClick.
     */
    class ActiveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle;
        TextView tvPeriod;
        CustomViewPager leaderPager;
        RecyclerView leaderDots;
        CustomViewPager supportPager;
        RecyclerView supportDots;
        TextView supportTitle;
        ImageView ivPractice;
        ImageView ivBiblio;
        ImageView ivChat;

        public ActiveHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPeriod = (TextView) itemView.findViewById(R.id.tv_period);
            leaderPager = (CustomViewPager) itemView.findViewById(R.id.vp_leader_pager);
            leaderDots = (RecyclerView) itemView.findViewById(R.id.rv_leader_dots);
            supportPager = (CustomViewPager) itemView.findViewById(R.id.vp_support_material);
            supportDots = (RecyclerView) itemView.findViewById(R.id.rv_support_dots);
            supportTitle = (TextView) itemView.findViewById(R.id.tv_flag);
            ivPractice = (ImageView) itemView.findViewById(R.id.iv_practice);
            ivBiblio = (ImageView) itemView.findViewById(R.id.iv_biblio);
            ivChat = (ImageView) itemView.findViewById(R.id.iv_chat);

            tvTitle.setOnClickListener(this);
            tvPeriod.setOnClickListener(this);
            itemView.findViewById(R.id.ll_chat).setOnClickListener(this);
            itemView.findViewById(R.id.ll_practice).setOnClickListener(this);
            itemView.findViewById(R.id.ll_biblio).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title:
                case R.id.tv_period:
                    Bundle data = items.get(getAdapterPosition());
                    // The color is written into the row's own bundle in items, so it stays there
                    // for later clicks and binds.
                    data.putString("SectionColor", sectionColor);
                    onResponse.onResponse(ACTIVE_RV, data);
                    break;
                case R.id.ll_chat:
                    // The remaining keys send the row bundle unchanged.
                    onResponse.onResponse(SHOW_CHAT, items.get(getAdapterPosition()));
                    break;
                case R.id.ll_practice:
                    onResponse.onResponse(SHOW_PRACTICE, items.get(getAdapterPosition()));
                    break;
                case R.id.ll_biblio:
                    onResponse.onResponse(SHOW_BIBLIO, items.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
