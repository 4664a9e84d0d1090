/*
 * Shows one content section as a vertically scrolling news list: it loads the section's data from
 * the network, lets the user narrow the list by content type, and opens whichever item is tapped.
 * initViews sets up the list, the header owned by the hosting activity and the filter button, then
 * calls sendRequest, and each pull-to-refresh calls sendRequest again. Network replies, filter
 * choices, item taps and dialog answers all arrive through response, keyed by an action name.
 * Successful replies are stored in dataList, rebuild filterList and refill the NewsAdapter, either
 * with the merged list or with the filter chosen last. hasPermission holds the overlay permission
 * state and controls whether podcasts can be played.
 */
package com.ixtador.femsaci.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.ActivityFlipBook;
import com.ixtador.femsaci.activities.ArticleTypeActivity;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.adapters.MultimediaAdapter;
import com.ixtador.femsaci.adapters.NewsAdapter;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.dialogs.FilterTypeDialog;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements the refresh listener for srList and the click listener for the header filter button.
 * It fills in the initViews, setHeader, setNameFragment and response hooks it overrides from
 * MasterFragment.
 */
public class MainFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private final static String TAG = "MainFragment";
    /**
     * Language key read from preferences, defaulting to "spanish". The switches compare it with
     * "english", "portuguez" and "spanish", so any other stored value goes to a switch's default
     * branch or, where a switch has none, leaves the preset value.
     */
    private String language;
    /**
     * Data bundle from the last reply with code 200. It stays null until the first
     * GetSectionContent or GetHome success, and a filter chosen before then shows an empty list.
     */
    private Bundle dataList;
    /**
     * Choices handed to FilterTypeDialog. It is rebuilt on each successful reply while the view
     * exists and is null until the first one.
     */
    private ArrayList<Bundle> filterList;
    /**
     * Index of the selected filter, taken from the dialog's reply and passed back when the dialog
     * is reopened. Index 0 is the general entry at the head of filterList.
     */
    private int filterPosition = 0;
    /**
     * Last filter bundle the user chose. While it is set, each fresh reply reapplies it instead of
     * showing the full merged list.
     */
    private Bundle filter;
    private SwipeRefreshLayout srList;
    /**
     * Whether podcasts may be started through FloatingMediaService. It is true below API level M;
     * otherwise it follows Settings.canDrawOverlays and the user's answer to the permission
     * dialog.
     */
    private boolean hasPermission;

    /**
     * Adds the layout resource to the caller's bundle, which must not be null and is changed in
     * place. The same bundle must also carry SectionId, SectionColor, the SectionName keys and
     * fromHome, which the other methods read.
     */
    public static MainFragment newInstance(Bundle args) {
        MainFragment fragment = new MainFragment();
        args.putInt("layout_resource", R.layout.fragment_main);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The permission dialog below picks its text from this value, so it is read here as well
        // as in initViews.
        language = getPref().getString("language", "spanish");
        // Below API level M the overlay permission is granted at install time, so no check is made
        // and podcasts are allowed at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The floating podcast player needs the overlay permission
            if (!Settings.canDrawOverlays(getContext())) {
                // hasPermission stays false until the answer comes back to response under the
                // action name "dialogId".
                switch (language) {
                    case "english":
                        DialogChoice.newInstance("dialogId", "Required permissions", "Accept the following permissions" +
                                " and press back to continue", "Ok", "Cancel").show(getChildFragmentManager(), this, "dialogId", false);
                        break;
                    case "portuguez":
                        DialogChoice.newInstance("dialogId", "Autorizações necessárias", "Aceita os seguintes permissões" +
                                " e prima volta para continuar", "Aceitar", "Cancelar").show(getChildFragmentManager(), this, "dialogId", false);
                        break;
                    // Covers "spanish" and any language value not matched above.
                    default:
                        DialogChoice.newInstance("dialogId", "Permisos requeridos", "Acepta los siguientes permisos" +
                                " y presiona atrás para continuar", "Aceptar", "Cancelar").show(getChildFragmentManager(), this, "dialogId", false);
                        break;
                }
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
    }


    @Override
    public String setNameFragment() {
        // The screen name always uses the Spanish section name, whatever the user's language. If
        // SectionNameSp is missing, string concatenation appends the text "null".
        String sectionName = getArguments().getString("SectionNameSp");
        return getString(R.string.screen_section) + sectionName;
    }

    @Override
    public void initViews(View view) {
        // Only this adapter instance is ever used. Later updates call setItems on it, and other
        // methods cast rv.getAdapter() back to NewsAdapter.
        RecyclerView rvMainNoticias = (RecyclerView) view.findViewById(R.id.rvMainNoticias);
        rvMainNoticias.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        language = getPref().getString("language", "spanish");
        srList = (SwipeRefreshLayout) view.findViewById(R.id.srList);
        srList.setOnRefreshListener(this);
        rvMainNoticias.setAdapter(new NewsAdapter(language, this, getContext(), getArguments().getString("SectionColor")));
        // These views belong to the hosting activity, not to this fragment's layout. The fragment
        // hides the activity's background image and logo and recolors its header to match the
        // section.
        TextView tvHeader = (TextView) getActivity().findViewById(R.id.tvHeader);
        View llHeader = (View) getActivity().findViewById(R.id.llHeader);
        ImageView background = (ImageView) getActivity().findViewById(R.id.imageView_background);
        background.setVisibility(View.INVISIBLE);
        View frameMain = view.findViewById(R.id.frameMain);
        frameMain.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));
        getActivity().findViewById(R.id.logo).setVisibility(View.GONE);
        // SectionColor is expected as a hex string without the leading '#', so "FF0000" becomes
        // "#FF0000". Color.parseColor throws IllegalArgumentException for any text it cannot
        // parse.
        llHeader.setBackgroundColor(Color.parseColor("#" + getArguments().getString("SectionColor")));
        // Kept only when language matches none of the three cases below.
        String title = "Section Name";
        switch (language) {
            case "english":
                title = getArguments().getString("SectionNameEn");
                break;
            case "portuguez":
                title = getArguments().getString("SectionNamePt");
                break;
            case "spanish":
                title = getArguments().getString("SectionNameSp");
                break;
        }
        // A null name leaves the header text unchanged. The literal text "null" and an empty
        // string both clear it.
        if (title != null) {
            if (title.equals("null") || title.equals("")) {
                tvHeader.setText("");
            } else {
                tvHeader.setText(title);
            }
        }

        // The right-hand header area works as the filter button, and onClick opens
        // FilterTypeDialog from it. sendRequest hides it again when SectionId is "4".
        getActivity().findViewById(R.id.llHeaderRight).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.llHeaderRight).setOnClickListener(this);
        sendRequest();
    }

    /**
     * Shows the progress dialog and starts an asynchronous load. The reply comes to response under
     * GetSectionContent for most sections, or under SectionSintesis when SectionId is "4". It is
     * called from initViews and from each pull-to-refresh.
     */
    private void sendRequest() {
        SharedPreferences sp = Tools.getSharedPreferences(getContext());
        MyProgressDialog.show(getContext());
        // SectionId must be present, because calling equals on a missing value throws
        // NullPointerException.
        if (!getArguments().getString("SectionId").equals("4")) {
            RequestService.getSectionContent(this, sp, getArguments().getString("SectionId"));
        } else {
            // The SectionSintesis reply has no type filter, so the filter button is hidden for
            // this section.
            getActivity().findViewById(R.id.llHeaderRight).setVisibility(View.INVISIBLE);
            int language_pos = Tools.getLanguageOption(language);
            // The URL template stored under SectionSintesis has its [idioma] placeholder replaced
            // by the number from Tools.getLanguageOption. If the preference is missing, the URL is
            // an empty string.
            String url_sintesis = sp.getString("SectionSintesis", "").replace("[idioma]", "" + language_pos);
            RestClient.getFileText(this, url_sintesis, "SectionSintesis");
        }
    }

    @Override
    public void setHeader(ImageView backIcon, TextView tvHeader, LinearLayout llHeader) {
        // When the fragment is opened from home, the left icon becomes a back arrow and the
        // activity menu is disabled; otherwise the menu icon is shown and the menu enabled. Both
        // branches require the host to be MainActivity.
        if (getArguments().getBoolean("fromHome")) {
            backIcon.setImageResource(R.drawable.icon_back_seccion);
            ((MainActivity) getActivity()).disableMenu();
        } else {
            backIcon.setImageResource(R.drawable.menu_tab);
            ((MainActivity) getActivity()).enableMenu();
        }
    }

    /**
     * Tags each bundle in place with its content type. The getList comparator, setFilterList and
     * the click_on_news branch of response all read this tag. A null list is ignored.
     */
    private void setTypeList(ArrayList<Bundle> list, String type) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).putString("type", type);
            }
        }
    }

    /**
     * Merges the five content lists into one new list, tagging each item with its type. Items are
     * added in the order articles, recommendations, PDFs, multimedia, campaigns, and the list is
     * then sorted by date. Null data gives an empty list, and each missing inner list is simply
     * skipped.
     */
    private ArrayList<Bundle> getList(Bundle data) {
        ArrayList<Bundle> myList = new ArrayList<>();
        if (data != null) {
            ArrayList<Bundle> articleList = data.getParcelableArrayList("ArticleList");
            ArrayList<Bundle> recommendationList = data.getParcelableArrayList("RecommendationList");
            ArrayList<Bundle> pdfList = data.getParcelableArrayList("PdfList");
            ArrayList<Bundle> multimediaList = data.getParcelableArrayList("Multimedia");
            ArrayList<Bundle> campaignList = data.getParcelableArrayList("CampaignList");
            if (articleList != null) {
                setTypeList(articleList, "Article");
                myList.addAll(articleList);
            }
            if (recommendationList != null) {
                setTypeList(recommendationList, "Recommendation");
                myList.addAll(recommendationList);
            }
            if (pdfList != null) {
                setTypeList(pdfList, "Pdf");
                myList.addAll(pdfList);
            }
            if (multimediaList != null) {
                setTypeList(multimediaList, "Multimedia");
                myList.addAll(multimediaList);
            }
            if (campaignList != null) {
                setTypeList(campaignList, "Campaign");
                myList.addAll(campaignList);
            }
            // Newest items first
            Collections.sort(myList, new Comparator<Bundle>() {
                @Override
                public int compare(Bundle bundle1, Bundle bundle2) {
                    // Both calendars start at the current time, so an item whose type matches no
                    // case sorts as if it were dated now.
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    // Switching on a null string throws NullPointerException, so every item must
                    // be tagged by setTypeList before it is sorted. Each type keeps its date under
                    // its own key.
                    switch (bundle1.getString("type")) {
                        case "Article":
                            c1 = OwnTime.getCalendarFromString(bundle1.getString("ArticleCreateDate"));
                            break;
                        case "Recommendation":
                            c1 = OwnTime.getCalendarFromString(bundle1.getString("RecommendationDate"));
                            break;
                        case "Multimedia":
                            c1 = OwnTime.getCalendarFromString(bundle1.getString("MultimediaDate"));
                            break;
                        case "Pdf":
                            c1 = OwnTime.getCalendarFromString(bundle1.getString("PdfDate"));
                            break;
                        case "Campaign":
                            c1 = OwnTime.getCalendarFromString(bundle1.getString("CampaignDate"));
                            break;
                        default:
                            break;
                    }
                    // Does the same lookup for the second item. There is no default branch, but c2
                    // then keeps the current time, which gives the same result.
                    switch (bundle2.getString("type")) {
                        case "Article":
                            c2 = OwnTime.getCalendarFromString(bundle2.getString("ArticleCreateDate"));
                            break;
                        case "Recommendation":
                            c2 = OwnTime.getCalendarFromString(bundle2.getString("RecommendationDate"));
                            break;
                        case "Multimedia":
                            c2 = OwnTime.getCalendarFromString(bundle2.getString("MultimediaDate"));
                            break;
                        case "Pdf":
                            c2 = OwnTime.getCalendarFromString(bundle2.getString("PdfDate"));
                            break;
                        case "Campaign":
                            c2 = OwnTime.getCalendarFromString(bundle2.getString("CampaignDate"));
                            break;
                    }
                    // Boxed Longs are compared with compareTo, so there is no subtraction to
                    // overflow. Arguments are reversed (time2 against time1) to sort newest first.
                    // For example, time1 = 1000 and time2 = 2000 gives a positive result, so
                    // bundle1 is placed after bundle2.
                    Long time1 = c1.getTimeInMillis();
                    Long time2 = c2.getTimeInMillis();
                    return time2.compareTo(time1);
                }
            });
        }
        return myList;
    }

    /**
     * Rebuilds filterList from the section data. A general entry comes first, followed by one
     * entry per non-empty content type in the order articles, recommendations, video, podcast,
     * PDFs, campaigns. Each entry holds display names in three languages and a TypeFilter key that
     * setFilterList switches on. Null data leaves an empty list rather than null.
     */
    private void getFilterList(Bundle data) {
        filterList = new ArrayList<>();
        if (data != null) {
            ArrayList<Bundle> articleList = data.getParcelableArrayList("ArticleList");
            ArrayList<Bundle> recommendationList = data.getParcelableArrayList("RecommendationList");
            ArrayList<Bundle> multimediaList = data.getParcelableArrayList("Multimedia");
            ArrayList<Bundle> pdfList = data.getParcelableArrayList("PdfList");
            ArrayList<Bundle> campaignList = data.getParcelableArrayList("CampaignList");

            // The general entry's TypeFilter comes from a string resource. Any value other than
            // the five type names goes to setFilterList's default branch, which shows the full
            // merged list.
            Bundle generalFilter = new Bundle();
            generalFilter.putString("TypeNameSp", getString(R.string.TypeGeneralSP));
            generalFilter.putString("TypeNameEn", getString(R.string.TypeGeneralEn));
            generalFilter.putString("TypeNamePt", getString(R.string.TypeGeneralPt));
            generalFilter.putString("TypeFilter", getString(R.string.TypeGeneral));
            filterList.add(generalFilter);

            if (articleList != null) {
                if (articleList.size() > 0) {
                    Bundle filterType = new Bundle();
                    filterType.putString("TypeNameSp", getString(R.string.TypeArticleSP));
                    filterType.putString("TypeNameEn", getString(R.string.TypeArticleEn));
                    filterType.putString("TypeNamePt", getString(R.string.TypeArticlePt));
                    filterType.putString("TypeFilter", "Article");
                    filterList.add(filterType);
                }
            }
            if (recommendationList != null) {
                if (recommendationList.size() > 0) {
                    Bundle filterType = new Bundle();
                    filterType.putString("TypeNameSp", getString(R.string.TypeRecommendationSP));
                    filterType.putString("TypeNameEn", getString(R.string.TypeRecommendationEn));
                    filterType.putString("TypeNamePt", getString(R.string.TypeRecommendationPt));
                    filterType.putString("TypeFilter", "Recommendation");
                    filterList.add(filterType);
                }
            }
            if (multimediaList != null) {
                if (multimediaList.size() > 0) {
                    // Multimedia is split into separate video and podcast entries. Both carry
                    // TypeFilter "Multimedia" plus a Multimediatype that setFilterList uses to
                    // narrow the list. A multimedia list with neither subtype adds no entry.
                    if (getMultymediaSubtype(multimediaList, "video")) {
                        Bundle filterType = new Bundle();
                        filterType.putString("TypeNameSp", getString(R.string.TypeVideoSP));
                        filterType.putString("TypeNameEn", getString(R.string.TypeVideoEn));
                        filterType.putString("TypeNamePt", getString(R.string.TypeVideoPt));
                        filterType.putString("Multimediatype", "video");
                        filterType.putString("TypeFilter", "Multimedia");
                        filterList.add(filterType);
                    }
                    if (getMultymediaSubtype(multimediaList, "podcast")) {
                        Bundle filterType = new Bundle();
                        filterType.putString("TypeNameSp", getString(R.string.TypePodcastSP));
                        filterType.putString("TypeNameEn", getString(R.string.TypePodcastEn));
                        filterType.putString("TypeNamePt", getString(R.string.TypePodcastPt));
                        filterType.putString("Multimediatype", "podcast");
                        filterType.putString("TypeFilter", "Multimedia");
                        filterList.add(filterType);
                    }
                }
            }
            if (pdfList != null) {
                if (pdfList.size() > 0) {
                    Bundle filterType = new Bundle();
                    // When SectionId is "3", the entry uses the report labels instead of the PDF
                    // labels. The filter key stays "Pdf" either way.
                    if (!getArguments().getString("SectionId").equals("3")) {
                        filterType.putString("TypeNameSp", getString(R.string.TypePDFSP));
                        filterType.putString("TypeNameEn", getString(R.string.TypePDFEn));
                        filterType.putString("TypeNamePt", getString(R.string.TypePDFPt));
                    }else{
                        filterType.putString("TypeNameSp", getString(R.string.TypeReportSP));
                        filterType.putString("TypeNameEn", getString(R.string.TypeReportEN));
                        filterType.putString("TypeNamePt", getString(R.string.TypeReportPT));
                    }
                    filterType.putString("TypeFilter", "Pdf");
                    filterList.add(filterType);
                }
            }
            if (campaignList != null) {
                if (campaignList.size() > 0) {
                    Bundle filterType = new Bundle();
                    filterType.putString("TypeNameSp", getString(R.string.TypeCampaingSP));
                    filterType.putString("TypeNameEn", getString(R.string.TypeCampaingEn));
                    filterType.putString("TypeNamePt", getString(R.string.TypeCampaingPt));
                    filterType.putString("TypeFilter", "Campaign");
                    filterList.add(filterType);
                }
            }
        }
    }

    /**
     * Applies a filter bundle, either from FilterTypeDialog or reapplied after a fresh reply, and
     * remembers it in filter and filterPosition. The adapter is emptied first, then refilled with
     * the one list that matches TypeFilter, or with the merged sorted list for any other value.
     * Single-type lists keep their server order, because only getList sorts.
     */
    private void setFilterList(Bundle data) {
        filter = data;
        filterPosition = data.getInt("FilterPosition");
        ArrayList<Bundle> myList = new ArrayList();
        RecyclerView rv = (RecyclerView) getView().findViewById(R.id.rvMainNoticias);
        rv.removeAllViews();
        NewsAdapter adapter = ((NewsAdapter) rv.getAdapter());
        adapter.setItems(new ArrayList<Bundle>(), false);
        // Only passed on to setItems. It is true when SectionId is "2", in both this method and
        // response.
        boolean isHome = getArguments().getString("SectionId").equals("2");
        // Without data yet, myList stays the empty list created above, so the adapter shows
        // nothing.
        if (dataList != null) {
            switch (data.getString("TypeFilter")) {
                case "Article":
                    myList = dataList.getParcelableArrayList("ArticleList");
                    setTypeList(myList, "Article");
                    break;
                case "Recommendation":
                    myList = dataList.getParcelableArrayList("RecommendationList");
                    setTypeList(myList, "Recommendation");
                    break;
                case "Multimedia":
                    myList = dataList.getParcelableArrayList("Multimedia");
                    // Keeps only the entries whose Multimediatype equals the chosen subtype, such
                    // as "video". The result is a new list, so the list inside dataList is not
                    // shortened.
                    myList = setMultymediaSubtype(myList, data.getString("Multimediatype"));
                    setTypeList(myList, "Multimedia");
                    break;
                case "Pdf":
                    myList = dataList.getParcelableArrayList("PdfList");
                    setTypeList(myList, "Pdf");
                    break;
                case "Campaign":
                    myList = dataList.getParcelableArrayList("CampaignList");
                    setTypeList(myList, "Campaign");
                    break;
                default:
                    myList = getList(dataList);
                    break;
            }
        }
        adapter.setItems(myList, isHome);
    }

    /**
     * Returns whether any item's Multimediatype equals subtype. It scans the whole list without
     * stopping at the first match. A null or empty list gives false, and every item must carry
     * Multimediatype, because equals on a missing value throws.
     */
    private boolean getMultymediaSubtype(ArrayList<Bundle> list, String subtype) {
        boolean data = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getString("Multimediatype").equals(subtype)) {
                    data = true;
                }
            }
        }
        return data;
    }

    /**
     * Returns a new list of the items whose Multimediatype equals subtype, in their original
     * order. For example, items typed video, podcast, video with subtype "video" give the first
     * and third items. A null list gives an empty result.
     */
    private ArrayList setMultymediaSubtype(ArrayList<Bundle> list, String subtype) {
        ArrayList setList = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getString("Multimediatype").equals(subtype)) {
                    setList.add(list.get(i));
                }
            }
        }
        return setList;
    }

    /**
     * Handles only the header filter button. The dialog receives the current filterList and
     * selection, and response handles the user's choice under the action name "TypeFilter".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llHeaderRight) {
            FilterTypeDialog filterTypeDialog = FilterTypeDialog.newInstance(filterList, filterPosition);
            filterTypeDialog.setOnResponse(this);
            filterTypeDialog.show(getFragmentManager(), "FilterTypeDialog");
        }
    }

    /**
     * Single callback for network replies, adapter clicks and dialog answers, chosen by
     * actionName. The type of data depends on the action: a result Bundle, a list of Bundles, an
     * item Bundle or a Boolean.
     */
    @Override
    protected void response(String actionName, Object data) {
        // Runs for every action, including clicks and dialog answers, so any reply that ends a
        // refresh hides the spinner.
        if (srList.isRefreshing()) srList.setRefreshing(false);
        switch (actionName) {
            // GetHome and GetSectionContent are handled the same way. A null reply does nothing,
            // and a code other than 200 shows the server's message in a toast.
            case "GetHome":
            case "GetSectionContent":
                if (data != null) {
                    Bundle result = (Bundle) data;
                    if (JSONTools.isCode200(result)) {
                        // Stored before the view check, so a later filter choice can still use it.
                        dataList = result.getBundle("Data");
                        // The view can be gone if the reply arrives after it was destroyed. In
                        // that case only dataList is updated and filterList is not rebuilt.
                        if (getView() != null) {
                            RecyclerView rv = (RecyclerView) getView().findViewById(R.id.rvMainNoticias);
                            NewsAdapter adapter = ((NewsAdapter) rv.getAdapter());
                            ArrayList<Bundle> myList = getList(dataList);
                            getFilterList(dataList);
                            boolean isHome = getArguments().getString("SectionId").equals("2");
                            // A filter chosen earlier is reapplied to the fresh data, so
                            // refreshing keeps the user's selection. The merged myList then goes
                            // unused.
                            if (filter != null) {
                                setFilterList(filter);
                            } else {
                                adapter.setItems(myList, isHome);
                            }
                        }
                    } else {
                        String msg = JSONTools.getReturnMsg(result);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Reply for section "4". data is already a list of item bundles and is shown
            // unfiltered. A null reply is treated as a lost connection.
            case "SectionSintesis":
                if (data != null) {
                    ArrayList<Bundle> sintesisNews = (ArrayList<Bundle>) data;
                    RecyclerView rv = (RecyclerView) getView().findViewById(R.id.rvMainNoticias);
                    NewsAdapter adapter = (NewsAdapter) rv.getAdapter();
                    adapter.setItems(sintesisNews, false);
                } else {
                    RestClient.noInternetConnection(getContext());
                }
                break;
            // Item tap from the adapter. data is the item bundle, and its type tag decides how the
            // item opens.
            case "click_on_news":
                Bundle tag = (Bundle) data;
                if (tag.getString("type").equals("Recommendation")) {
                    // This title is used only for the analytics event. Any language other than
                    // portuguez or english uses the Spanish title.
                    String TitleRec = "";
                    switch (language) {
                        case "portuguez":
                            TitleRec = tag.getString("RecommendationTitlePt");
                            break;
                        case "english":
                            TitleRec = tag.getString("RecommendationTitleEn");
                            break;
                        default:
                            TitleRec = tag.getString("RecommendationTitleSp");
                            break;
                    }
                    String url = tag.getString("RecommendationUrl");
                    // The literal text "null" is treated the same as a missing URL.
                    if (url != null && !url.equals("null")) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        AnalyticsManager.getInstance().send(getString(R.string.screen_home), "Recomendation opened", TitleRec);
                    } else {
                        Toast.makeText(getContext(), "url no encontrada", Toast.LENGTH_SHORT).show();
                    }
                } else if (tag.getString("type").equals("Article")) {
                    Log.i(TAG, "response: article");
                    // The whole item bundle is passed to ArticleTypeActivity as extras, and
                    // analytics always records the Spanish title.
                    Intent intent = new Intent(getContext(), ArticleTypeActivity.class);
                    intent.putExtras(tag);
                    AnalyticsManager.getInstance().send(getString(R.string.screen_article) + tag.getString("ArticleTitleSp"));
                    startActivity(intent);
                } else if (tag.getString("type").equals("Pdf")) {
                    String url = null;
                    String title = "";
                    // The Portuguese title key is spelled PdfTitlePT, while the URL key is
                    // PdfUrlPt. A language outside the three cases leaves url null and title
                    // empty, which leads to the fallback below.
                    switch (language) {
                        case "portuguez":
                            url = tag.getString("PdfUrlPt");
                            title = tag.getString("PdfTitlePT");
                            break;
                        case "spanish":
                            url = tag.getString("PdfUrlSp");
                            title = tag.getString("PdfTitleSp");
                            break;
                        case "english":
                            url = tag.getString("PdfUrlEn");
                            title = tag.getString("PdfTitleEn");
                            break;
                    }
                    // When the URL for the current language is empty or missing, both url and
                    // title are read again through Utils.getDefaultAttributeBylanguage from the
                    // three language keys, even if the title was already found.
                    if (!Utils.isStringNotNull(url)) {
                        url = Utils.getDefaultAttributeBylanguage(language, "PdfUrlSp", "PdfUrlEn", "PdfUrlPt", tag);
                        title = Utils.getDefaultAttributeBylanguage(language, "PdfTitleSp", "PdfTitleEn", "PdfTitlePT", tag);
                    }
                    // If no app can show a PDF, the catch shows the URL in DialogWeb instead. It
                    // covers every startActivity call in this block, including the one for
                    // ActivityFlipBook.
                    try {
                        Uri path = Uri.parse(url);
                        // From API level LOLLIPOP on, flip-book PDFs open in ActivityFlipBook;
                        // older devices hand them to an external viewer like any other PDF.
                        if (tag.getBoolean("PdfIsFlipBook", false)) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(path, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Utils.isStringNotNull(url)) {
                                Intent flipIntent = new Intent(getActivity(), ActivityFlipBook.class);
                                flipIntent.putExtra("url", url);
                                startActivity(flipIntent);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.PDFNotAvailable), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(path, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        DialogWeb.newInstance(url, title).show(getFragmentManager(), "PDF");
                    }
                    // Logged whether or not a viewer was opened.
                    AnalyticsManager.getInstance().send(getString(R.string.screen_pdf) + " " + title);
                } else if (tag.getString("type").equals("SINTESIS")) {
                    // The URL comes from a template in preferences, with [id], [archivo_sys1] and
                    // [titulo] replaced by values from the item. Spaces are removed from the
                    // title, so "Daily News" becomes "DailyNews". All three item keys must be
                    // present, because String.replace throws on a null replacement.
                    String url = getPref().getString("SintesisPdfUrl", "").replace("[id]", tag.getString("id"))
                            .replace("[archivo_sys1]", tag.getString("archivo_sys1"))
                            .replace("[titulo]", tag.getString("titulo").replaceAll(" ", ""));
                    try {
                        Uri path = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DialogWeb.newInstance(url, tag.getString("titulo")).show(getFragmentManager(), "PDF");
                    }
                    AnalyticsManager.getInstance().send(getString(R.string.screen_pdf) + tag.getString("titulo"));
                } else if (tag.getString("type").equals("Multimedia")) {
                    Log.i(TAG, "response: Multimedia");
                    // Podcasts play in the floating service, which needs hasPermission. Every
                    // other multimedia subtype is treated as video.
                    if (tag.getString("Multimediatype").equals("podcast")) {
                        if (hasPermission) {
                            Intent intent = new Intent(getContext(), FloatingMediaService.class);
                            intent.putExtra("DATA", tag);
                            intent.putExtra("language", language);
                            getContext().startService(intent);
                            tag.putBoolean("Playing", true);
                            AnalyticsManager.getInstance().send(getString(R.string.screen_home), "Play sound", tag.getString("AttachmentName"));
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.no_play_media), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // All three language URL keys must be present, because equals on a missing
                        // one throws. The video is refused only when all three are empty strings.
                        if ((tag.getString("MultimediaUrlSp").equals("") && tag.getString("MultimediaUrlEn").equals("")) && tag.getString("MultimediaUrlPt").equals("")) {
                            Toast.makeText(getContext(), "Media url null", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            intent.putExtra("EXTRA", tag);
                            AnalyticsManager.getInstance().send(getString(R.string.screen_video) + tag.getString("MultimediaTitleSp"));
                            getActivity().startActivity(intent);
                        }
                    }
                } else if (tag.getString("type").equals("Campaign")) {
                    // current is built in the attachment form that GalleryActivity and
                    // VideoActivity receive. Note that the Spanish image key has no language
                    // suffix, while the English and Portuguese keys do.
                    Bundle current = new Bundle();
                    String actionType = "";
                    String url = "";
                    String title = "";
                    switch (language) {
                        case "portuguez":
                            current.putString("AttachmentName", tag.getString("CampaignTitlePt"));
                            current.putString("AttachmentFileUrl", tag.getString("CampaignImgUrlPt"));
                            actionType = tag.getString("CampaignActionTypePt");
                            url = tag.getString("CampaignActionUrlPt");
                            title = tag.getString("CampaignTitlePt");
                            break;
                        case "spanish":
                            current.putString("AttachmentName", tag.getString("CampaignTitleSp"));
                            current.putString("AttachmentFileUrl", tag.getString("CampaignImgUrl"));
                            actionType = tag.getString("CampaignActionTypeSp");
                            url = tag.getString("CampaignActionUrlSp");
                            title = tag.getString("CampaignTitleSp");
                            break;
                        case "english":
                            current.putString("AttachmentName", tag.getString("CampaignTitleEn"));
                            current.putString("AttachmentFileUrl", tag.getString("CampaignImgUrlEn"));
                            actionType = tag.getString("CampaignActionTypeEn");
                            url = tag.getString("CampaignActionUrlEn");
                            title = tag.getString("CampaignTitleEn");
                            break;
                    }
                    // Action type, URL and title each fall back separately through
                    // Utils.getDefaultAttributeBylanguage when the value for the current language
                    // is empty or missing.
                    if (!Utils.isStringNotNull(actionType)) {
                        actionType = Utils.getDefaultAttributeBylanguage(language, "CampaignActionTypeSp", "CampaignActionTypeEn", "CampaignActionTypePt", tag);
                    }
                    if (!Utils.isStringNotNull(url)) {
                        url = Utils.getDefaultAttributeBylanguage(language, "CampaignActionUrlSp", "CampaignActionUrlEn", "CampaignActionUrlPt", tag);
                    }
                    if (!Utils.isStringNotNull(title)) {
                        title = Utils.getDefaultAttributeBylanguage(language, "CampaignTitleSp", "CampaignTitleEn", "CampaignTitlePt", tag);
                    }
                    if (!Utils.isStringNotNull(actionType)) {
                        // Without an action the campaign image is shown in the gallery
                        current.putString("AttachmentTypeName", "image");
                        ArrayList<Bundle> imageList = new ArrayList<Bundle>();
                        imageList.add(current);
                        if (imageList != null) {
                            Intent intent = new Intent(getActivity(), GalleryActivity.class);
                            intent.putExtra("GALLERY", imageList);
                            intent.putExtra("POSITION", 0);
                            AnalyticsManager.getInstance().send(getString(R.string.screen_gallery) + " " + title);
                            startActivity(intent);
                        }
                    } else {
                        // An action type that matches no case does nothing.
                        switch (actionType) {
                            // For an image action, the action URL replaces the campaign image URL
                            // set above.
                            case "actionTypeImage":
                                current.putString("AttachmentTypeName", "image");
                                current.putString("AttachmentFileUrl", url);
                                ArrayList<Bundle> gallery = new ArrayList<Bundle>();
                                gallery.add(current);
                                if (gallery != null) {
                                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                                    intent.putExtra("GALLERY", gallery);
                                    intent.putExtra("POSITION", 0);
                                    AnalyticsManager.getInstance().send(getString(R.string.screen_gallery) + " " + title);
                                    startActivity(intent);
                                }
                                break;
                            case "actionTypePdf":
                                // Whether the flip book is used follows the same API-level rule as
                                // PDF items.
                                Uri path = Uri.parse(url);
                                if (tag.getBoolean("PdfIsFlipBook", false)) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(path, "application/pdf");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Intent flipIntent = new Intent(getActivity(), ActivityFlipBook.class);
                                        flipIntent.putExtra("url", url);
                                        startActivity(flipIntent);
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(path, "application/pdf");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        DialogWeb.newInstance(url, title).show(getFragmentManager(), "PDF");
                                    }
                                }
                                break;
                            case "actionTypeWeb":
                                // The attachment name was set before the title fallback ran, so it
                                // holds only the title in the current language.
                                AnalyticsManager.getInstance().send("Link " + current.getString("AttachmentName"));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                                break;
                            case "actionTypeYoutube":
                            case "actionTypeVideo":
                            case "actionTypeVideoLocal":
                            case "actionTypeVideoRemote":
                                // All four video action types open VideoActivity the same way,
                                // with the action URL as the attachment file URL.
                                Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
                                current.putString("AttachmentFileUrl", url);
                                videoIntent.putExtra("EXTRA", current);
                                startActivity(videoIntent);
                                break;
                        }
                    }
                }
                break;
            // The user's choice from FilterTypeDialog. data is the chosen filter bundle, carrying
            // FilterPosition and TypeFilter.
            case "TypeFilter":
                setFilterList((Bundle) data);
                break;
            // Answer to the permission dialog shown in onViewCreated. True opens the system
            // settings screen; false turns off podcast playback and tells the user.
            case "dialogId":
                if (data != null) {
                    if ((boolean) data) {
                        permission();
                    } else {
                        hasPermission = false;
                        Toast.makeText(getContext(), getContext().getString(R.string.no_play_media), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Opens the system screen where the user can let this package draw over other apps.
     * onActivityResult checks the outcome with Settings.canDrawOverlays under the same request
     * code instead of reading resultCode.
     */
    private void permission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent, MultimediaAdapter.OVERLAY_PERMISSION_REQ_CODE);
    }

    /**
     * Checks the overlay permission again after the settings screen closes and updates
     * hasPermission. Other request codes only go to the superclass, and this request code constant
     * is shared with MultimediaAdapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MultimediaAdapter.OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getContext())) {
                    hasPermission = false;
                    Toast.makeText(getContext(), getContext().getString(R.string.no_play_media), Toast.LENGTH_SHORT).show();
                } else {
                    hasPermission = true;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        sendRequest();
    }

}
