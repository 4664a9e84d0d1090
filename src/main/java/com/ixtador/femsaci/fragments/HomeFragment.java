/*
 * Builds and runs the home screen. It shows a RecyclerView fed by HomeAdapter with one merged list
 * of section items, synthesis items, a dynamic culture entry and an optional super highlight, and
 * it also drives the shared activity header for a live event. Setup in initViews sends the live
 * event and synthesis requests, and the synthesis reply then sends the home list request, so the
 * synthesis items are cached before the list is built. Server replies, item taps and the
 * permission dialog's answer are all dispatched in response by a string key, which builds the
 * list, opens an item by its type or changes the header. The itemType field carries a pending item
 * from the launching intent through to the getNotificationItem reply, while hasPermission and
 * firstHome gate overlay playback and a single form list request.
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
import com.ixtador.femsaci.activities.DynamicDetailActivity;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.adapters.HomeAdapter;
import com.ixtador.femsaci.adapters.MultimediaAdapter;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.SortList;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.dialogs.StartQuizDialog;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own refresh and clicks: a swipe on the list calls onRefresh, and the live event
 * button wired in setHeader calls onClick.
 */
public class HomeFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "HomeFragment";

    /**
     * Synthesis items stored from the SectionSintesis reply. onRefresh does not request them
     * again, so the same items are tagged again and appended to the list on every home load.
     */
    private ArrayList<Bundle> sintesisList;

    /**
     * Swipe container for the list; response clears its refreshing state at the start of any
     * reply, whatever the key.
     */
    private SwipeRefreshLayout srList;

    /**
     * Holds english, spanish or portuguez from preferences and picks the header text and each
     * item's localized fields; a value matching none of these leaves the header text as it was.
     */
    private String language;

    /**
     * A final field with a literal initializer is a constant expression, which response needs in
     * order to use it as a case label.
     */
    private final String HEADER_CLICK = "header click";

    /**
     * Type of an item to open, taken from the launching intent; response routes by it while it is
     * set and clears it after one item reply.
     */
    String itemType;

    /**
     * True until the form list has been requested once by this fragment instance, either after a
     * home reply or after the overlay permission is granted.
     */
    private boolean firstHome = true;

    /**
     * Whether the app may draw overlays. It is set in onViewCreated, the dialog answer and
     * onActivityResult, and it gates podcast playback and the form list request.
     */
    private boolean hasPermission;

    /**
     * Writes the layout id and fragment name into the caller's own bundle, not a copy, before
     * attaching it as the arguments; the same bundle must also hold SectionColor and the section
     * names that initViews reads.
     */
    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        bundle.putInt("layout_resource", R.layout.fragment_main);
        bundle.putString("name_fragment", "HomeFragment");
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Returns the shared activity header to its non-home state, with the logo and live event
        // button hidden and the header image and filter shown, undoing what initViews and the
        // GetLiveEvent reply set. Any exception, such as one thrown when the activity is already
        // gone, is only printed.
        super.onDestroyView();
        try {
            getActivity().findViewById(R.id.logo).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ivHeaderIMG).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.fbMainButton).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ivHeaderFilter).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setNameFragment() {
        return getString(R.string.screen_home);
    }

    @Override
    public void initViews(View view) {
        // The extras of the activity's launching intent may name an item to open on arrival, under
        // ItemType, ItemId and NotificationId.
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvMainNoticias);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Read only here, so a change to the language preference takes effect when this view is
        // built again.
        language = getPref().getString("language", "spanish");

        srList = (SwipeRefreshLayout) view.findViewById(R.id.srList);
        srList.setOnRefreshListener(this);

        ((MainActivity) getActivity()).enableMenu();

        // The adapter receives this fragment, so taps can come back through response; its items
        // arrive later through setItems in the home list reply.
        recyclerView.setAdapter(new HomeAdapter(language, this, getContext()));

        TextView tvHeader = (TextView) getActivity().findViewById(R.id.tvHeader);
        View headerContent = getActivity().findViewById(R.id.llHeader);

        ((ImageView) getActivity().findViewById(R.id.imageView_background)).setImageResource(R.drawable.bk_home);
        getActivity().findViewById(R.id.imageView_background).setVisibility(View.VISIBLE);
        view.findViewById(R.id.frameMain).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_background_home));

        getActivity().findViewById(R.id.logo).setVisibility(View.VISIBLE);
        // SectionColor is stored without a leading hash, so one is added before parsing; for
        // example ff0000 becomes #ff0000.
        headerContent.setBackgroundColor(Color.parseColor("#" + getArguments().getString("SectionColor")));

        switch (language) {
            case "english":
                tvHeader.setText(getArguments().getString("SectionNameEn"));
                break;
            case "spanish":
                tvHeader.setText(getArguments().getString("SectionNameSp"));
                break;
            case "portuguez":
                tvHeader.setText(getArguments().getString("SectionNamePt"));
                break;
        }

        // The live event and synthesis requests go first, and the synthesis reply itself sends the
        // home list request, so sintesisList is filled before the list is assembled.
        sendEventRequest();
        sendRequestSintesis();

        // Both a missing ItemType and the literal string null mean there is nothing to open.
        itemType = bundle.getString("ItemType");

        String itemId = bundle.getString("ItemId");
        // NotificationId defaults to -1, which means there is no notification hit to report.
        String notificationId = bundle.getString("NotificationId", "-1");
        if (!notificationId.equals("-1")) {
            sendNotificationId(notificationId);
        }
        if (itemType != null && !itemType.equals("null")) {
            Bundle dataSend = new Bundle();
            switch (itemType) {
                case "article":
                    dataSend.putString("ArticleId", itemId);
                    Intent intentAr = new Intent(getContext(), ArticleTypeActivity.class);
                    intentAr.putExtras(dataSend);
                    AnalyticsManager.getInstance().send(getString(R.string.screen_article) + dataSend.getString("ArticleTitleSp"));
                    startActivity(intentAr);
                    break;
                case "dynamicCulture":
                    dataSend.putBoolean("dynamicCulture", true);
                    // The item id may arrive as a JSON object holding both ids
                    if (itemId.contains("{")) {
                        // If the JSON cannot be parsed, itemId is used as it is and the
                        // NotificationId from the intent is kept.
                        try {
                            JSONObject ids = new JSONObject(itemId);
                            String id = ids.getString("OrderId");
                            notificationId = ids.getString("NotificationId");
                            itemId = id;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    dataSend.putString("DynamicCultureId", itemId);
                    dataSend.putString("NotificationId", notificationId);
                    // The section 6 color is fetched from the activity and gets its hash prefix
                    // here, while the header color above comes from this fragment's arguments.
                    dataSend.putString("SectionColor", "#" + ((MainActivity) getActivity()).getSectionColor("6"));
                    Intent intentDC = DynamicDetailActivity.getStartIntent(getActivity(), dataSend);
                    startActivity(intentDC);
                    break;
                // Other types need the item's data from the server, so they are fetched under the
                // getNotificationItem key and opened when that reply reaches response while
                // itemType is still set.
                default:
                    getNotificationItem(itemId, itemType, "getNotificationItem");
                    break;
            }
        }
        // The extras are removed from the activity's intent so that a later rebuild of this view
        // does not open the same item again.
        intent.removeExtra("ItemType");
        intent.removeExtra("ItemId");
    }

    /**
     * Shows the progress dialog and posts the notification id. The NotificationHit case in
     * response hides the dialog and shows the server message.
     */
    private void sendNotificationId(String notificationId) {
        MyProgressDialog.show(getContext());
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());
        RequestService.sendNotificationHit(this, sharedPreferences, notificationId);

    }

    /**
     * Uses the GetForms URL stored in preferences and skips both the request and its progress
     * dialog when no URL is stored. If building the auth data throws, the empty JSONObject created
     * first is sent instead.
     */
    private void sendRequestFormList() {
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());
        String url = sharedPreferences.getString("GetForms", "");

        JSONObject data = new JSONObject();
        try {
            data = RestClient.getAuth(sharedPreferences, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Utils.isStringNotNull(url)) {
            MyProgressDialog.show(getContext());
            RestClient.post("GetForms", this, url, data);
        }
    }

    /**
     * Shows the quiz dialog only when the launch carries the IsFromSplash flag, then clears that
     * flag on the intent, so the dialog appears at most once per launch even if forms are fetched
     * again.
     */
    private void startQuestActivity(Bundle bundle) {
        if (getActivity().getIntent().getBooleanExtra("IsFromSplash", false)) {
            StartQuizDialog.newInstance(bundle).show(getChildFragmentManager(), StartQuizDialog.class.getName());
            getActivity().getIntent().putExtra("IsFromSplash", false);
        }
    }


    /**
     * Requests the full home list; the GetHome and GetSectionContent case in response turns the
     * reply into adapter items.
     */
    private void sendRequest() {
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());
        MyProgressDialog.show(getActivity());

        RequestService.getHomeList(this, sharedPreferences);
    }

    /**
     * Nests the id and type under Data inside the auth object and posts it to the URL stored as
     * getNotificationItem, with callName as the request key. If adding Data throws, null is posted
     * instead. Only the getNotificationItem key has a case in response, so calls made from
     * response with an empty key get no handling of their reply.
     */
    private void getNotificationItem(String itemId, String itemType, String callName) {
        JSONObject data = new JSONObject();

        try {
            data.put("ItemId", itemId);
            data.put("ItemType", itemType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());

        JSONObject finalData = null;
        try {
            finalData = RestClient.getAuth(sharedPreferences, true);
            finalData.put("Data", data);
        } catch (JSONException e) {
            finalData = null;
        }
        RestClient.post(callName, this, sharedPreferences.getString("getNotificationItem", ""), finalData);

    }

    /**
     * The URL template in preferences has an [idioma] slot, which is filled with the numeric
     * option that Tools.getLanguageOption returns for the current language. The right part of the
     * header is made invisible until a 200 GetLiveEvent reply either shows it or removes it.
     */
    private void sendRequestSintesis() {
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());

        MyProgressDialog.show(getActivity().getApplicationContext());

        getActivity().findViewById(R.id.llHeaderRight).setVisibility(View.INVISIBLE);

        // This local int shadows the language field; it is derived from the field's string only to
        // fill the URL slot.
        int language = Tools.getLanguageOption(this.language);

        String url = sharedPreferences.getString("SectionSintesisHome", "");
        url = url.replace("[idioma]", language + "");
        RestClient.getFileText(this, url, "SectionSintesis");


    }


    /**
     * Posts to the stored GetLiveEvent URL even when it is empty, which the form request does not
     * do. If building the auth data throws, the empty JSONObject is posted.
     */
    private void sendEventRequest() {
        MyProgressDialog.show(getContext());
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());
        String url = sharedPreferences.getString("GetLiveEvent", "");
        JSONObject data = new JSONObject();
        try {
            data = RestClient.getAuth(sharedPreferences, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestClient.post("GetLiveEvent", this, url, data);


    }


    /**
     * Only connects the live event button to onClick; the button's tag, set in the GetLiveEvent
     * reply, carries the event bundle that onClick reads.
     */
    @Override
    public void setHeader(ImageView ivHeader, TextView tvHeader, LinearLayout llHeader) {
        llHeader.findViewById(R.id.fbMainButton).setOnClickListener(this);
    }

    /**
     * Stamps each item in place with its section's id, image, names, color and background, plus a
     * type tag that later selects the item's date field for sorting and its handler in response. A
     * null list is left alone.
     */
    private void setSectionData(ArrayList<Bundle> list, String tipo, Bundle sectionBundle) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).putString("SectionId", sectionBundle.getString("SectionId"));
                list.get(i).putString("SectionImgUrl", sectionBundle.getString("SectionImgUrl"));
                list.get(i).putString("SectionNameSp", sectionBundle.getString("SectionNameSp"));
                list.get(i).putString("SectionNameEn", sectionBundle.getString("SectionNameEn"));
                list.get(i).putString("SectionNamePt", sectionBundle.getString("SectionNamePt"));
                list.get(i).putString("SectionColor", sectionBundle.getString("SectionColor"));
                list.get(i).putString("SectionBackgroundImgUrl", sectionBundle.getString("SectionBackgroundImgUrl"));
                list.get(i).putString("type", tipo);
            }
        }
    }

    /**
     * The arguments run in this order: list holds the carousel's own items, and nList is the outer
     * list that receives one Carrusel entry holding them together with the section's fields.
     */
    private void addToCarrusel(Bundle sectionBundle, ArrayList<Bundle> list, ArrayList<Bundle> nList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("List", list);
        bundle.putString("type", "Carrusel");
        bundle.putString("SectionId", sectionBundle.getString("SectionId"));
        bundle.putString("SectionImgUrl", sectionBundle.getString("SectionImgUrl"));
        bundle.putString("SectionNameSp", sectionBundle.getString("SectionNameSp"));
        bundle.putString("SectionNameEn", sectionBundle.getString("SectionNameEn"));
        bundle.putString("SectionNamePt", sectionBundle.getString("SectionNamePt"));
        bundle.putString("SectionColor", sectionBundle.getString("SectionColor"));
        bundle.putString("SectionBackgroundImgUrl", sectionBundle.getString("SectionBackgroundImgUrl"));
        nList.add(bundle);
    }

    /**
     * Turns one server section into its block of list entries. The order and sorting depend on the
     * section id, and only the block's first entry is flagged as its header. A null section gives
     * an empty list.
     */
    private ArrayList<Bundle> getSectionList(Bundle sectionBundle) {
        ArrayList<Bundle> list = new ArrayList<>();

        if (sectionBundle != null) {
            ArrayList<Bundle> articleList = sectionBundle.getParcelableArrayList("ArticleList");
            ArrayList<Bundle> recList = sectionBundle.getParcelableArrayList("RecommendationList");
            ArrayList<Bundle> pdfList = sectionBundle.getParcelableArrayList("PdfList");
            ArrayList<Bundle> multimediaList = sectionBundle.getParcelableArrayList("MultimediaList");
            ArrayList<Bundle> campaignList = sectionBundle.getParcelableArrayList("CampaignList");

            String sectionId = sectionBundle.getString("SectionId");

            // Sections 1 and 2 place one carousel first and then append their other lists in the
            // fixed order below without sorting; every other id appends all of its lists and then
            // sorts them by date.
            switch (sectionId) {
                // Section 1 gathers its PDFs into a date-sorted carousel and ignores any campaign
                // list; with no PDF list there is no carousel.
                case "1":
                    if (pdfList != null) {
                        ArrayList<Bundle> nList = new ArrayList<Bundle>();

                        setSectionData(pdfList, "Pdf", sectionBundle);
                        nList.addAll(pdfList);
                        setSectionData(nList, "Pdf", sectionBundle);
                        SortList.sortCustomListByDate(nList);
                        addToCarrusel(sectionBundle, nList, list);

                    }
                    if (articleList != null) {
                        setSectionData(articleList, "Article", sectionBundle);
                        list.addAll(articleList);
                    }
                    if (recList != null) {
                        setSectionData(recList, "Recommendation", sectionBundle);
                        list.addAll(recList);
                    }
                    if (multimediaList != null) {
                        setSectionData(multimediaList, "Multimedia", sectionBundle);
                        list.addAll(multimediaList);
                    }

                    break;
                // Section 2 builds its carousel from campaigns instead, and its PDFs go into the
                // plain list after the recommendations.
                case "2":
                    if (campaignList != null) {
                        ArrayList<Bundle> nList = new ArrayList<Bundle>();
                        nList.addAll(campaignList);
                        setSectionData(nList, "Campaign", sectionBundle);
                        SortList.sortCustomListByDate(nList);
                        addToCarrusel(sectionBundle, nList, list);
                    }
                    if (articleList != null) {
                        setSectionData(articleList, "Article", sectionBundle);
                        list.addAll(articleList);
                    }
                    if (recList != null) {
                        setSectionData(recList, "Recommendation", sectionBundle);
                        list.addAll(recList);
                    }
                    if (pdfList != null) {
                        setSectionData(pdfList, "Pdf", sectionBundle);
                        list.addAll(pdfList);
                    }
                    if (multimediaList != null) {
                        setSectionData(multimediaList, "Multimedia", sectionBundle);
                        list.addAll(multimediaList);
                    }

                    break;
                default:
                    // For section 6 the section bundle itself becomes one entry, typed
                    // DynamicCulture, placed ahead of its other items before the sort.
                    if (sectionId.equals("6")) {
                        sectionBundle.putString("type", "DynamicCulture");
                        list.add(sectionBundle);
                    }
                    if (articleList != null) {
                        setSectionData(articleList, "Article", sectionBundle);
                        list.addAll(articleList);
                    }
                    if (recList != null) {
                        setSectionData(recList, "Recommendation", sectionBundle);
                        list.addAll(recList);
                    }
                    if (pdfList != null) {
                        setSectionData(pdfList, "Pdf", sectionBundle);
                        list.addAll(pdfList);
                    }
                    if (multimediaList != null) {
                        setSectionData(multimediaList, "Multimedia", sectionBundle);
                        list.addAll(multimediaList);
                    }
                    if (campaignList != null) {
                        setSectionData(campaignList, "Campaign", sectionBundle);
                        list.addAll(campaignList);
                    }

                    // Sort by the date field that matches each item's type
                    Collections.sort(list, new Comparator<Bundle>() {
                                // Sorts in ascending time order, so older items come first. Types
                                // with no case here, such as Campaign and the DynamicCulture
                                // entry, keep the Calendar.getInstance value, which is the current
                                // time, and so sort after items dated in the past.
                                @Override
                                public int compare(Bundle lhs, Bundle rhs) {
                                    Calendar c1, c2;
                                    c1 = Calendar.getInstance();
                                    c2 = Calendar.getInstance();

                                    switch (lhs.getString("type")) {
                                        case "Article":
                                            c1 = OwnTime.getCalendarFromString(lhs.getString("ArticleCreateDate"));
                                            break;
                                        case "Recommendation":
                                            c1 = OwnTime.getCalendarFromString(lhs.getString("RecommendationDate"));
                                            break;
                                        case "Multimedia":
                                            c1 = OwnTime.getCalendarFromString(lhs.getString("MultimediaDate"));
                                            break;
                                        case "Pdf":
                                            c1 = OwnTime.getCalendarFromString(lhs.getString("PdfDate"));
                                            break;
                                        default:
                                            break;
                                    }

                                    switch (rhs.getString("type")) {
                                        case "Article":
                                            c2 = OwnTime.getCalendarFromString(rhs.getString("ArticleCreateDate"));
                                            break;
                                        case "Recommendation":
                                            c2 = OwnTime.getCalendarFromString(rhs.getString("RecommendationDate"));
                                            break;
                                        case "Multimedia":
                                            c2 = OwnTime.getCalendarFromString(rhs.getString("MultimediaDate"));
                                            break;
                                        case "Pdf":
                                            c2 = OwnTime.getCalendarFromString(rhs.getString("PdfDate"));
                                            break;
                                        default:
                                            break;
                                    }

                                    // Comparing the boxed long values gives -1, 0 or 1 without
                                    // subtracting two millisecond counts.
                                    return ((Long) c1.getTimeInMillis()).compareTo(c2.getTimeInMillis());
                                }
                            }

                    );
                    break;
            }
        }
        // Only index 0 gets SectionHeader true and every later entry gets false; in sections 1 and
        // 2 that first entry is the carousel when one exists, and in a sorted section it is the
        // oldest dated item.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0)
                    list.get(i).putBoolean("SectionHeader", true);
                else
                    list.get(i).putBoolean("SectionHeader", false);
            }
        }

        return list;
    }

    /**
     * Uses the menu entry for section 4, taken from the menu list on the activity's intent, as the
     * section data for the synthesis items. The final addAll would throw on a null list, which is
     * why response calls this only when sintesisList is set.
     */
    private void setSintesisSection(ArrayList<Bundle> mainList) {
        ArrayList<Bundle> menuList = getActivity().getIntent().getParcelableArrayListExtra("menu");
        Bundle sectionInfo = menuList.get(Tools.getHomeSectionPosition(menuList, "4"));
        setSectionData(sintesisList, "SINTESIS", sectionInfo);

        if (sintesisList != null && sintesisList.size() > 0) {
            for (int i = 0; i < sintesisList.size(); i++) {
                if (i == 0)
                    sintesisList.get(i).putBoolean("SectionHeader", true);
                else
                    sintesisList.get(i).putBoolean("SectionHeader", false);
            }
        }
        mainList.addAll(sintesisList);
    }

    /**
     * Inserts the highlight's Model at index 0 so that it comes before every section. The
     * wrapper's own type is copied into the model as subtype, and click routing in response reads
     * subtype ahead of type, because SuperHighlight itself has no case there.
     */
    private void setSuperHighlight(ArrayList<Bundle> mainlist, Bundle sectionBundle) {
        if (sectionBundle == null || mainlist == null) {
            return;
        }
        // A missing key and a value that is not a Bundle are both ignored, since instanceof is
        // false for null.
        Object superhighlight = sectionBundle.get("SuperHighlight");
        if (superhighlight != null && superhighlight instanceof Bundle) {
            Bundle superhighlightBundle = (Bundle) superhighlight;
            Bundle superhighlightModelBundle = superhighlightBundle.getBundle("Model");
            if (superhighlightModelBundle != null) {
                superhighlightModelBundle.putString("type", "SuperHighlight");
                superhighlightModelBundle.putString("subtype", superhighlightBundle.getString("type"));
                mainlist.add(0, superhighlightModelBundle);
            }
        }
    }

    private void sendAttachmentClick(String AttachmentId) {
        MyProgressDialog.show(getContext());
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());

        RequestService.sendAttachmentClick(this, sharedPreferences, AttachmentId);
    }

    @Override
    protected void response(String key, Object data) {

        // Any reply ends a swipe refresh, even one unrelated to the list.
        if (srList.isRefreshing())
            srList.setRefreshing(false);

        switch (key) {
            // A null result is reported as no connection, but the home list is still requested, so
            // the screen loads without synthesis items when none were stored before.
            case "SectionSintesis":
                if (data != null) {
                    sintesisList = (ArrayList<Bundle>) data;
                } else {
                    RestClient.noInternetConnection(getContext());
                }

                sendRequest();

                break;
            // Rebuilds the whole list from scratch: sections in server order, then synthesis
            // items, then the dynamic culture entry, with the super highlight put on top, and the
            // result is passed to setItems.
            case "GetSectionContent":
            case "GetHome":
                // Hides the progress dialog opened by sendRequest before the reply is checked, so
                // a failed reply does not leave it showing.
                MyProgressDialog.hide();
                if (data != null) {
                    Bundle bundle = (Bundle) data;

                    Bundle responseBundle = bundle.getBundle("Response");

                    // A non-200 reply shows its message and does not touch the list currently
                    // shown.
                    if (JSONTools.isCode200(responseBundle)) {
                        Bundle dataBundle = bundle.getBundle("Data");
                        // getView is null when the reply arrives after the view has been
                        // destroyed; the data is then dropped.
                        if (getView() != null) {
                            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.rvMainNoticias);
                            HomeAdapter adapter = (HomeAdapter) recyclerView.getAdapter();
                            // Each section adds its own ordered block through getSectionList, one
                            // after another in the order the server sent them.
                            ArrayList<Bundle> sections = dataBundle.getParcelableArrayList("SectionList");
                            ArrayList<Bundle> list = new ArrayList<>();

                            if (sections != null) {
                                for (int i = 0; i < sections.size(); i++) {
                                    list.addAll(getSectionList(sections.get(i)));
                                }
                            }

                            if (sintesisList != null) {
                                setSintesisSection(list);
                            }

                            // Dynamic cultures are wrapped in a copy of section "6" from the menu.
                            // getSectionList's default branch then adds that bundle as one
                            // DynamicCulture entry after the sintesis block.
                            ArrayList<Bundle> dynamicCultureList = dataBundle.getParcelableArrayList("DynamicCultures");
                            if (dynamicCultureList != null) {
                                ArrayList<Bundle> menuList = getActivity().getIntent().getParcelableArrayListExtra("menu");
                                // new Bundle copies the menu entry's mappings, so setting
                                // SectionId and DynamicCultures does not change the entry kept in
                                // the menu list.
                                Bundle bundle6 = new Bundle(menuList.get(Tools.getHomeSectionPosition(menuList, "6")));
                                bundle6.putString("SectionId", "6");
                                bundle6.putParcelableArrayList("DynamicCultures", dynamicCultureList);
                                list.addAll(getSectionList(bundle6));

                            }

                            // Called last so that the highlight lands at index 0 ahead of
                            // everything built above.
                            setSuperHighlight(list, dataBundle);

                            adapter.setItems(list);
                        }

                    } else {
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs whatever the home reply was, so forms are requested once after the first
                // home reply if the overlay permission is already held; otherwise onActivityResult
                // requests them when the permission is granted.
                if (hasPermission && firstHome) {
                    sendRequestFormList();
                    firstHome = false;
                }

                break;
            case "click_on_news":
            case "getNotificationItem": {
                Bundle bundle = (Bundle) data;
                // A failed item request opens nothing, and later taps route by their own type.
                if (bundle == null) {
                    itemType = null;
                    break;
                }
                boolean isNotification = false;
                Bundle notificationData = new Bundle();
                // The handler is chosen from the pending notification type first, then a super
                // highlight's subtype, then the item's own type tag from setSectionData.
                String type;
                // Items opened from a notification carry their data in the server response
                if (itemType != null && !itemType.equals("null")) {
                    // Only a 200 reply sets isNotification and replaces notificationData. Another
                    // reply shows the server's message and opens nothing. A tapped item, which has
                    // no Response, still routes by itemType and is read from its own bundle.
                    Bundle responseBundle = bundle.getBundle("Response");
                    if (responseBundle != null && JSONTools.isCode200(responseBundle)) {
                        notificationData = bundle.getBundle("Data");
                        isNotification = true;
                    } else if (responseBundle != null) {
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                        itemType = null;
                        break;
                    }
                    type = itemType;
                } else if (bundle.containsKey("subtype")) {
                    type = bundle.getString("subtype");
                } else {
                    type = bundle.getString("type");
                }

                // Lowercase labels match item types in the form they arrive from notifications,
                // such as article in initViews; capitalized labels match the tags written by
                // setSectionData.
                switch (type) {
                    // Passes the tapped bundle to the dynamic culture detail screen as it is.
                    case "DynamicCulture":
                        startActivity(DynamicDetailActivity.getStartIntent(getActivity(), bundle));
                        break;
                    case "Recommendation":
                    case "recommendation": {
                        // For a notification the reply's Data holds the item under Recommendation.
                        // For a tap, the item's id is also posted to getNotificationItem with an
                        // empty key before the link opens.
                        if (isNotification) {
                            bundle = notificationData.getBundle("Recommendation");
                        } else {
                            getNotificationItem(bundle.getString("RecommendationId", ""), "Recommendation", "");
                        }

                        String title;
                        // Any language other than english or portuguez uses the Spanish title.
                        switch (language) {
                            case "english":
                                title = bundle.getString("RecommendationTitleEn");
                                break;
                            case "portuguez":
                                title = bundle.getString("RecommendationTitlePt");
                                break;
                            default:
                                title = bundle.getString("RecommendationTitleSp");
                                break;
                        }

                        String url = bundle.getString("RecommendationUrl");
                        // The literal string null counts as a missing URL and shows the media URL
                        // message instead.
                        if (url != null && !url.equals("null")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            AnalyticsManager.getInstance().send(getString(R.string.screen_home), "Recomendation opened", title);
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.media_url_null), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case "Article":
                    case "article": {
                        Log.i(TAG, "response: article");
                        Intent intent = new Intent(getContext(), ArticleTypeActivity.class);
                        // For a notification the whole reply bundle, not an inner item, is passed
                        // on, and the Notification flag marks which of the two shapes the article
                        // screen receives.
                        bundle.putBoolean("Notification", isNotification);
                        intent.putExtras(bundle);
                        AnalyticsManager.getInstance().send(getString(R.string.screen_article) + bundle.getString("ArticleTitleSp"));
                        startActivity(intent);
                        break;
                    }
                    case "Pdf":
                    case "pdf": {
                        // As for recommendations, a notification reads the item from Data under
                        // Pdf, while a tap posts the PdfId with an empty key.
                        if (isNotification) {
                            bundle = notificationData.getBundle("Pdf");
                        } else {
                            getNotificationItem(bundle.getString("PdfId", ""), "Pdf", "");
                        }
                        Log.i(TAG, "response: PDF");

                        // A language with no case here leaves pdfUrl null, so the fallback below
                        // fills it in.
                        String pdfUrl = null;
                        String pdfTitle = "";
                        switch (language) {
                            case "english":
                                pdfUrl = bundle.getString("PdfUrlEn");
                                pdfTitle = bundle.getString("PdfTitleEn");
                                break;
                            case "spanish":
                                pdfUrl = bundle.getString("PdfUrlSp");
                                pdfTitle = bundle.getString("PdfTitleSp");
                                break;
                            case "portuguez":
                                pdfUrl = bundle.getString("PdfUrlPt");
                                pdfTitle = bundle.getString("PdfTitlePT");
                                break;
                        }

                        // When the chosen language has no usable URL, both the URL and the title
                        // are read again through Utils.getDefaultAttributeBylanguage with all
                        // three language keys.
                        if (!Utils.isStringNotNull(pdfUrl)) {
                            pdfUrl = Utils.getDefaultAttributeBylanguage(language, "PdfUrlSp", "PdfUrlEn", "PdfUrlPt", bundle);
                            pdfTitle = Utils.getDefaultAttributeBylanguage(language, "PdfTitleSp", "PdfTitleEn", "PdfTitlePT", bundle);
                        }

                        try {
                            Uri uri = Uri.parse(pdfUrl);
                            // Flipbook PDFs open in ActivityFlipBook on Lollipop and later and
                            // show a message when the URL is empty. Older devices and non-flipbook
                            // PDFs go to an external PDF viewer, and when no app can handle the
                            // intent, DialogWeb shows the URL instead.
                            if (bundle.getBoolean("PdfIsFlipBook", false)) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri, "application/pdf");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else if (Utils.isStringNotNull(pdfUrl)) {
                                    Intent intent = new Intent(getActivity(), ActivityFlipBook.class);
                                    intent.putExtra("url", pdfUrl);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.PDFNotAvailable), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        } catch (ActivityNotFoundException e) {
                            DialogWeb.newInstance(pdfUrl, pdfTitle).show(getFragmentManager(), "PDF");
                        }
                        AnalyticsManager.getInstance().send(getString(R.string.screen_pdf) + " " + pdfTitle);
                        break;
                    }
                    case "SINTESIS": {
                        // Fills the [id], [archivo_sys1] and [titulo] slots of the stored template
                        // from the item, with every space removed from the title; for example a
                        // titulo of Weekly Report is inserted as WeeklyReport.
                        String pdfUrl = getPref().getString("SintesisPdfUrl", "")
                                .replace("[id]", bundle.getString("id"))
                                .replace("[archivo_sys1]", bundle.getString("archivo_sys1"))
                                .replace("[titulo]", bundle.getString("titulo").replaceAll(" ", ""));
                        try {
                            Uri uri = Uri.parse(pdfUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DialogWeb.newInstance(pdfUrl, bundle.getString("titulo")).show(getFragmentManager(), "PDF");
                        }
                        AnalyticsManager.getInstance().send(getString(R.string.screen_pdf));
                        break;
                    }
                    case "Multimedia":
                    case "multimedia":
                    case "podcast":
                    case "video": {
                        String multimediaType;
                        // For a notification the pending itemType is the media type, so podcast or
                        // video from the notification decides how it plays; a tap reads
                        // Multimediatype from the item and posts its MultimediaId with that type.
                        if (isNotification) {
                            bundle = notificationData.getBundle("Multimedia");
                            multimediaType = itemType;
                        } else {
                            multimediaType = bundle.getString("Multimediatype");
                            getNotificationItem(bundle.getString("MultimediaId", ""), multimediaType, "");
                        }
                        Log.i(TAG, "response: Multimedia");

                        // Podcasts play in FloatingMediaService, which needs the overlay
                        // permission recorded in hasPermission. Without it only a message is
                        // shown, and the item is marked Playing only after the service has been
                        // started.
                        if (multimediaType.equals("podcast")) {
                            if (hasPermission) {
                                Intent intent = new Intent(getContext(), FloatingMediaService.class);
                                intent.putExtra("DATA", bundle);
                                getContext().startService(intent);
                                bundle.putBoolean("Playing", true);
                                AnalyticsManager.getInstance().send(getString(R.string.screen_home), "Play sound", bundle.getString("AttachmentName"));
                            } else {
                                Toast.makeText(getContext(), getContext().getString(R.string.no_play_media), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }

                        // The item is rejected only when all three language URLs are empty; any
                        // one URL is enough to open VideoActivity.
                        if (bundle.getString("MultimediaUrlSp").equals("")
                                && bundle.getString("MultimediaUrlEn").equals("")
                                && bundle.getString("MultimediaUrlPt").equals("")) {
                            Toast.makeText(getContext(), getContext().getString(R.string.media_url_null), Toast.LENGTH_SHORT).show();
                            break;
                        }

                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("EXTRA", bundle);
                        AnalyticsManager.getInstance().send(getString(R.string.screen_video) + bundle.getString("MultimediaTitleSp"));
                        getActivity().startActivity(intent);
                        break;
                    }
                    case "Campaign":
                    case "campaign": {
                        // A notification reads the campaign from Data under Campaign, while a tap
                        // posts its CampaignId with an empty key.
                        if (isNotification) {
                            bundle = notificationData.getBundle("Campaign");
                        } else {
                            getNotificationItem(bundle.getString("CampaignId"), "Campaign", "");
                        }

                        Bundle attachment = new Bundle();
                        String actionType = "";
                        String actionUrl = "";
                        String title = "";
                        // The Spanish case reads the image from CampaignImgUrl with no language
                        // suffix, while English and Portuguese use the suffixed keys.
                        switch (language) {
                            case "english":
                                attachment.putString("AttachmentName", bundle.getString("CampaignTitleEn"));
                                attachment.putString("AttachmentFileUrl", bundle.getString("CampaignImgUrlEn"));
                                actionType = bundle.getString("CampaignActionTypeEn");
                                actionUrl = bundle.getString("CampaignActionUrlEn");
                                title = bundle.getString("CampaignTitleEn");
                                break;
                            case "spanish":
                                attachment.putString("AttachmentName", bundle.getString("CampaignTitleSp"));
                                attachment.putString("AttachmentFileUrl", bundle.getString("CampaignImgUrl"));
                                actionType = bundle.getString("CampaignActionTypeSp");
                                actionUrl = bundle.getString("CampaignActionUrlSp");
                                title = bundle.getString("CampaignTitleSp");
                                break;
                            case "portuguez":
                                attachment.putString("AttachmentName", bundle.getString("CampaignTitlePt"));
                                attachment.putString("AttachmentFileUrl", bundle.getString("CampaignImgUrlPt"));
                                actionType = bundle.getString("CampaignActionTypePt");
                                actionUrl = bundle.getString("CampaignActionUrlPt");
                                title = bundle.getString("CampaignTitlePt");
                                break;
                        }

                        // The action type, action URL and title each fall back on their own
                        // through Utils.getDefaultAttributeBylanguage when the localized value is
                        // empty.
                        if (!Utils.isStringNotNull(actionType)) {
                            actionType = Utils.getDefaultAttributeBylanguage(language, "CampaignActionTypeSp",
                                    "CampaignActionTypeEn", "CampaignActionTypePt", bundle);
                        }
                        if (!Utils.isStringNotNull(actionUrl)) {
                            actionUrl = Utils.getDefaultAttributeBylanguage(language, "CampaignActionUrlSp",
                                    "CampaignActionUrlEn", "CampaignActionUrlPt", bundle);
                        }
                        if (!Utils.isStringNotNull(title)) {
                            title = Utils.getDefaultAttributeBylanguage(language, "CampaignTitleSp",
                                    "CampaignTitleEn", "CampaignTitlePt", bundle);
                        }

                        // An empty action type or the string null means there is no action, so the
                        // campaign image is shown below. A known action opens its target and an
                        // unknown one opens nothing; in both cases the break after the inner
                        // switch ends the campaign case.
                        if (actionType != null && actionType.length() > 0 && !actionType.equals("null")) {
                            switch (actionType) {
                                case "actionTypeImage": {
                                    attachment.putString("AttachmentTypeName", "image");
                                    ArrayList<Bundle> gallery = new ArrayList<>();
                                    gallery.add(attachment);
                                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                                    intent.putExtra("GALLERY", gallery);
                                    intent.putExtra("POSITION", 0);
                                    AnalyticsManager.getInstance().send(getString(R.string.screen_gallery) + " " + title);
                                    startActivity(intent);
                                    break;
                                }
                                case "actionTypeYoutube":
                                case "actionTypeVideo":
                                case "actionTypeVideoLocal":
                                // All four video action types share one path, and the action URL
                                // replaces the image URL under AttachmentFileUrl before
                                // VideoActivity opens.
                                case "actionTypeVideoRemote": {
                                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                                    attachment.putString("AttachmentFileUrl", actionUrl);
                                    intent.putExtra("EXTRA", attachment);
                                    startActivity(intent);
                                    break;
                                }
                                case "actionTypeWeb": {
                                    AnalyticsManager.getInstance().send("Link " + attachment.getString("AttachmentName"));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(actionUrl));
                                    startActivity(intent);
                                    break;
                                }
                                case "actionTypePdf": {
                                    Uri uri = Uri.parse(actionUrl);
                                    // PdfIsFlipBook is read from the campaign bundle and chooses
                                    // between the flipbook screen and an external viewer, as for
                                    // PDF items; here DialogWeb is the fallback only for the
                                    // non-flipbook viewer.
                                    if (bundle.getBoolean("PdfIsFlipBook", false)) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "application/pdf");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        } else if (Utils.isStringNotNull(actionUrl)) {
                                            Intent intent = new Intent(getActivity(), ActivityFlipBook.class);
                                            intent.putExtra("url", actionUrl);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getContext(), getString(R.string.PDFNotAvailable), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(uri, "application/pdf");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            DialogWeb.newInstance(actionUrl, title).show(getFragmentManager(), "PDF");
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }

                        // Without an action the campaign image is shown
                        attachment.putString("AttachmentTypeName", "image");
                        ArrayList<Bundle> gallery = new ArrayList<>();
                        gallery.add(attachment);
                        Intent intent = new Intent(getActivity(), GalleryActivity.class);
                        intent.putExtra("GALLERY", gallery);
                        intent.putExtra("POSITION", 0);
                        // The analytics name for this gallery always uses the Spanish title,
                        // whatever the language.
                        AnalyticsManager.getInstance().send(getString(R.string.screen_gallery) + " " + bundle.getString("CampaignTitleSp"));
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
                // Reached after every type above, including unknown ones, so a pending
                // notification type applies to one item reply only.
                itemType = null;
                break;
            }
            // A String payload is a section id and opens MainFragment for that menu entry; a
            // Bundle payload is a dynamic culture section and opens DynamicCultureFragment through
            // its SectionId. fromHome is set on the menu entry before it becomes the new
            // fragment's arguments.
            case HEADER_CLICK:
                if (data != null) {
                    ArrayList<Bundle> menuList = getActivity().getIntent().getParcelableArrayListExtra("menu");

                    Bundle bundle;
                    if (data instanceof String) {
                        bundle = menuList.get(Tools.getHomeSectionPosition(menuList, (String) data));
                        bundle.putBoolean("fromHome", true);
                        Tools.fragmentChooser(R.id.flMain, MainFragment.newInstance(bundle), getFragmentManager());
                    } else if (data instanceof Bundle) {
                        bundle = menuList.get(Tools.getHomeSectionPosition(menuList, ((Bundle) data).getString("SectionId", "")));
                        bundle.putBoolean("fromHome", true);
                        Tools.fragmentChooser(R.id.flMain, DynamicCultureFragment.newInstance(bundle), getFragmentManager());
                    }
                }

                break;

            case "GetLiveEvent":


                // When a 200 reply holds an Event bundle, the live event button and the right part
                // of the header replace the logo and filter, and the button's tag carries the
                // event for onClick. A 200 reply without an event shows the logo again and removes
                // the right part of the header; any other reply changes nothing.
                if (data != null && data instanceof Bundle) {
                    Bundle bundle = (Bundle) data;
                    if (JSONTools.getReturnCode(bundle).equals("200")) {
                        Object event = bundle.getBundle("Data").get("Event");

                        if (event != null && event instanceof Bundle) {
                            getActivity().findViewById(R.id.fbMainButton).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.llHeaderRight).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.logo).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.ivHeaderFilter).setVisibility(View.GONE);

                            getActivity().findViewById(R.id.fbMainButton).setTag(event);

                            ((TextView) getActivity().findViewById(R.id.tvEnVivoTittle)).setText(((Bundle) event).getString("EventName"));
                        } else {
                            getActivity().findViewById(R.id.logo).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.llHeaderRight).setVisibility(View.GONE);
                        }

                    }
                }
                break;
            // Hides the progress dialog from sendNotificationId and shows the server's message for
            // both a 200 and any other code.
            case "NotificationHit":
                MyProgressDialog.hide();
                if (data != null) {
                    Bundle bundle = (Bundle) data;
                    Bundle responseBundle = bundle.getBundle("Response");
                    if (JSONTools.isCode200(responseBundle)) {
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                }
                break;

            // Picks the first form marked FormIsRequired, otherwise the first form. For example,
            // with A optional and B and C required, B is picked; an empty list shows nothing, and
            // a non-200 reply shows its message.
            case "GetForms":
                if (data != null && data instanceof Bundle) {
                    Bundle bundle = (Bundle) data;
                    Bundle responseBundle = bundle.getBundle("Response");
                    if (JSONTools.isCode200(responseBundle)) {
                        Bundle dataBundle = bundle.getBundle("Data");
                        if (dataBundle != null) {
                            ArrayList<Bundle> list = dataBundle.getParcelableArrayList("FormList");
                            if (list != null) {

                                int i = -1;
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).getBoolean("FormIsRequired")) {
                                        i = j;
                                        break;
                                    }
                                }

                                if (i >= 0)
                                    startQuestActivity(list.get(i));
                                else if (list.size() > 0) {
                                    startQuestActivity(list.get(0));
                                }
                            }


                        }
                    } else {
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case "dynamic_gral_info":
            case "dynamic_infog_info":
                //set onclick for gralinfo

                if (data != null) {
                    handleDynamicGralInfoClick((Bundle) data);
                }
                break;
            // Answer from the permission dialog shown in onViewCreated. Accepting opens the system
            // overlay settings; declining records that there is no permission, which blocks
            // podcast playback and the form request made after the home reply.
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
     * Opens an attachment according to AttachmentTypeId: 2 as a single-image gallery, 5 as a PDF
     * with DialogWeb as fallback, 4 as a web link, 6 as audio in FloatingMediaService and 3 in
     * VideoActivity. A missing id defaults to 0 and, like any other value not listed, opens
     * nothing.
     */
    private void handleDynamicGralInfoClick(Bundle b) {
        String typeId = b.getString("AttachmentTypeId", "0");
        switch (typeId) {
            case "2":
                Intent intent1 = new Intent(getContext(), GalleryActivity.class);
                ArrayList<Bundle> gallery1 = new ArrayList<>();
                gallery1.add(b);
                intent1.putExtra("GALLERY", gallery1);
                intent1.putExtra("POSITION", 0);
                intent1.putExtra("isSingleShow", true);
                startActivity(intent1);
                break;
            case "5":
                String getUrl = b.getString("AttachmentFileUrl");
                Intent intent_Pdf = new Intent(Intent.ACTION_VIEW);
                intent_Pdf.setDataAndType(Uri.parse(getUrl), "application/pdf");
                // NO_HISTORY keeps the external PDF viewer off the back stack once the user leaves
                // it.
                intent_Pdf.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent_Pdf);
                } catch (ActivityNotFoundException e) {
                    DialogWeb.newInstance(getUrl, b.getString("AttachmentName")).show(getFragmentManager(), "PDF");
                }
                break;
            case "4":
                String url = b.getString("AttachmentFileUrl", "");
                // The stored URL is passed through Utils.verifiyUrl before being parsed and opened
                // in a browser intent.
                url = Utils.verifiyUrl(url);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case "6":
                Intent intent_play_music = new Intent(getContext(), FloatingMediaService.class);
                intent_play_music.putExtra("DATA", b);
                getActivity().startService(intent_play_music);
                break;
            case "3":
                Intent intent2 = new Intent(getContext(), VideoActivity.class);
                intent2.putExtra("EXTRA", b);
                startActivity(intent2);
                break;

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overlay permission is granted at runtime only from Android M on, so on older versions it
        // is taken as held. On M and later without it, a choice dialog is shown, and its answer
        // comes back under dialogId in response.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                DialogChoice.newInstance("dialogId", getString(R.string.required_permissions), getString(R.string.required_permissinos_msg), getString(R.string.accept), getString(R.string.cancel)).show(getChildFragmentManager(), this, "dialogId", false);
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
    }

    private void permission() {
        // Opens the system overlay settings screen for this app's package; the result returns to
        // onActivityResult under MultimediaAdapter's request code.
        Intent intent_permission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(intent_permission, MultimediaAdapter.OVERLAY_PERMISSION_REQ_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; canDrawOverlays is checked again. On a grant the form list is
        // requested here if no home reply has already done so, and firstHome keeps that to one
        // request.
        if (requestCode == MultimediaAdapter.OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    hasPermission = true;

                    if (firstHome) {
                        sendRequestFormList();
                        firstHome = false;
                    }
                } else {
                    hasPermission = false;
                    Toast.makeText(getContext(), getContext().getString(R.string.no_play_media), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Fetches the home list and the live event again but not the synthesis items, so the
        // stored sintesisList is reused when the list is rebuilt.
        sendRequest();
        sendEventRequest();
    }

    /**
     * Copies EventUrl into AttachmentFileUrl, the same key the campaign video path fills before
     * opening VideoActivity, then shows the event in VideoActivity; the event bundle is changed in
     * place.
     */
    public void setEventVideo(Bundle b) {
        Intent intent = new Intent(getContext(), VideoActivity.class);
        b.putString("AttachmentFileUrl", b.getString("EventUrl"));
        intent.putExtra("EXTRA", b);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The live event button's tag is the event bundle stored by the GetLiveEvent reply; clicks
        // on any other view are ignored.
        switch (view.getId()) {
            case R.id.fbMainButton:

                Bundle bundle = (Bundle) view.getTag();

                setEventVideo(bundle);

                break;
        }
    }
}
