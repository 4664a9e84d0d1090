/*
 * Shows one section of culture dynamics. It styles the activity's shared header from the fragment
 * arguments, requests the section's dynamics from the server and lists them in a RecyclerView, and
 * pull-to-refresh repeats the request. Server replies and clicks both arrive through response(),
 * keyed by a tag string, which routes them to the detail, chat, practice or bibliography screens.
 * Practice and bibliography attachments are narrowed to the user's language with a Spanish
 * fallback and tagged by setType, then opened directly or listed in a DialogDynamics. colorHeader
 * is set by setHeader during initViews, and later steps pass it on as SectionColor.
 */
package com.ixtador.femsaci.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.ChatActivity;
import com.ixtador.femsaci.activities.DynamicDetailActivity;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.adapters.ActiveDynamicRvAdapter;
import com.ixtador.femsaci.adapters.AttachmentAdapter;
import com.ixtador.femsaci.adapters.DynamicsCultureRvAdapter;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.DialogDynamics;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.views.CustomScrollView;

import java.util.ArrayList;

/**
 * Implements AttachmentAdapter.ItemClick so that a single practice or bibliography attachment can
 * be opened by calling onItemClick directly.
 */
public class DynamicCultureFragment extends MasterFragment implements CustomScrollView.OnScroll, AttachmentAdapter.ItemClick {

    private static final String TAG = "DynamicCultureFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mainView;
    /**
     * Language preference read in initViews, defaulting to "spanish"; it picks the header title
     * and the preferred attachment language.
     */
    private String language;
    /**
     * Section colour built as "#" plus the SectionColor argument, so "FF0000" becomes "#FF0000".
     * It is null until setHeader runs.
     */
    private String colorHeader;
    /**
     * Assigned only in the link case of onItemClick; the image, PDF and audio analytics labels
     * append whatever value it holds at that moment.
     */
    private String title;

    /**
     * Writes the layout id into the caller's bundle in place, so args must not be null.
     */
    public static DynamicCultureFragment newInstance(Bundle args) {

        args.putInt("layout_resource", R.layout.fragment_dynamics_culture);
        DynamicCultureFragment fragment = new DynamicCultureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String setNameFragment() {
        // Always uses the Spanish section name whatever the language; a missing key makes the
        // result end in "null".
        String sectionName = getArguments().getString("SectionNameSp");
        return getString(R.string.screen_section) + sectionName;
    }

    @Override
    public void initViews(View view) {
        mainView = view;
        // Must be read before setHeader, which switches on language to choose the title text.
        language = getPref().getString("language", "spanish");
        // Sets colorHeader, which the adapters, setType and the response handlers read, so it runs
        // before the first request is sent.
        setHeader();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the full request; the GetCultureDynamicsSection case in
                // response() stops the spinner.
                getDynamicsInfo();
            }
        });


        getDynamicsInfo();

    }

    /**
     * Shows the progress dialog, then sends the request with the stored preferences; the reply is
     * handled in response().
     */
    private void getDynamicsInfo() {
        MyProgressDialog.show(getContext());
        RequestService.getDynamicsCultures(this, Tools.getSharedPreferences(getContext()));
    }

    /**
     * Passes the whole list through without narrowing it by language.
     */
    private void filterList(ArrayList<Bundle> dynamicsCultures) {
        showOldDynamics(dynamicsCultures);
    }

    /**
     * Reads the language again from shared preferences instead of the field. A new adapter is
     * built on each reply, so a refresh replaces the list contents.
     */
    private void showOldDynamics(ArrayList<Bundle> dynamicsCultures) {
        String language = Tools.getSharedPreferences(getContext()).getString("language", "spanish");
        RecyclerView rv = (RecyclerView) mainView.findViewById(R.id.rv_old_dynamics);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Turning nested scrolling off leaves scrolling to the enclosing scroll container.
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(new DynamicsCultureRvAdapter(dynamicsCultures, language, getContext(), this, colorHeader));
    }

    /**
     * Same setup as showOldDynamics for the active list, but it uses the language field.
     */
    private void showActiveDynamics(ArrayList<Bundle> activeDynamics) {
        RecyclerView rv = (RecyclerView) mainView.findViewById(R.id.rv_active_dynamics);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(new ActiveDynamicRvAdapter(getContext(), activeDynamics, language, colorHeader, this));
    }

    /**
     * Maps a language name to its AttachmentLanguageId and keeps only the bundles with that id:
     * "english" keeps items whose id is "2". Unknown names map to "1", like spanish. Items without
     * the key never match, and a null input gives an empty list.
     */
    private ArrayList<Bundle> filterByLanguage(ArrayList<Bundle> dynamicsCultures, String language) {
        ArrayList<Bundle> list = new ArrayList<Bundle>();
        String nameLan;
        switch (language) {
            case "spanish":
                nameLan = "1";
                break;
            case "english":
                nameLan = "2";
                break;
            case "portuguez":
                nameLan = "3";
                break;
            default:
                nameLan = "1";
                break;
        }
        if (dynamicsCultures != null) {
            for (Bundle bundle : dynamicsCultures) {
                if (bundle.getString("AttachmentLanguageId", "").equals(nameLan)) {
                    list.add(bundle);
                }
            }
        }
        return list;
    }

    /**
     * Sets a key called AttachmentTypeName that indicates the type of file, derived from
     * AttachmentTypeId. For known types, some display parameters are also added to the bundle item.
     */
    private ArrayList<Bundle> setType(ArrayList<Bundle> attachments, String sectionTitle) {
        // Changes the given bundles in place and returns the same list, so a null input returns
        // null. Ids outside 2 to 6, including the "0" default, get no AttachmentTypeName, and
        // onItemClick then opens nothing for them.
        if (attachments != null) {
            for (Bundle bundle : attachments) {
                String attachmentId = bundle.getString("AttachmentTypeId", "0");
                switch (attachmentId) {
                    case "2":
                        bundle.putString("AttachmentTypeName", "image");
                        bundle.putBoolean("hideShare", true);
                        bundle.putString("Color", colorHeader);
                        bundle.putString("sectionTitle", sectionTitle);
                        break;
                    case "3":
                        bundle.putString("AttachmentTypeName", "video");
                        bundle.putBoolean("hideShare", true);
                        bundle.putString("Color", colorHeader);
                        bundle.putString("sectionTitle", sectionTitle);
                        break;
                    case "4":
                        bundle.putString("AttachmentTypeName", "link");
                        bundle.putBoolean("hideShare", true);
                        bundle.putString("Color", colorHeader);
                        bundle.putString("sectionTitle", sectionTitle);
                        break;
                    case "5":
                        bundle.putString("AttachmentTypeName", "pdf");
                        bundle.putBoolean("hideShare", true);
                        bundle.putString("Color", colorHeader);
                        bundle.putString("sectionTitle", sectionTitle);
                        break;
                    case "6":
                        bundle.putString("AttachmentTypeName", "audio");
                        bundle.putBoolean("hideShare", true);
                        bundle.putString("Color", colorHeader);
                        bundle.putString("sectionTitle", sectionTitle);
                        break;
                }
            }
        }
        return attachments;
    }

    @Override
    protected void response(String tag, Object response) {
        switch (tag) {
            // The spinner is stopped first, so it also ends on a null or failed reply. Only a 200
            // code that carries a DynamicCultures list updates the screen; any other code shows
            // the server message as a toast.
            case "GetCultureDynamicsSection": {
                swipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    Bundle wrapper = (Bundle) response;
                    Bundle responseBundle = wrapper.getBundle("Response");
                    if (JSONTools.isCode200(responseBundle)) {
                        Bundle bundleData = wrapper.getBundle("Data");
                        ArrayList<Bundle> dynamicsCultures = bundleData.getParcelableArrayList("DynamicCultures");
                        if (dynamicsCultures != null) {
                            filterList(dynamicsCultures);
                        }
                    } else {
                        Toast.makeText(getContext(), JSONTools.getReturnMsg(responseBundle), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Both the dynamics click and the active-adapter click open the detail screen, with
            // the section colour added to the clicked bundle.
            case "dynamics_click": {
                Bundle extras = (Bundle) response;
                extras.putString("SectionColor", colorHeader);
                Intent intent = DynamicDetailActivity.getStartIntent(getContext(), extras);
                startActivity(intent);
                break;
            }
            case "ActiveDynamicRvAdapter": {
                Bundle item = (Bundle) response;
                item.putString("SectionColor", colorHeader);
                Intent intent = DynamicDetailActivity.getStartIntent(getContext(), item);
                startActivity(intent);
                break;
            }
            // The response bundle carries the Practice list, and showPractice picks and opens from
            // it.
            case "show_practice":
                Bundle practiceBundle = (Bundle) response;
                showPractice(practiceBundle);
                break;
            case "show_biblio":
                Bundle biblioBundle = (Bundle) response;
                showBiblio(biblioBundle);
                break;
            // The clicked bundle must contain a DynamicCulture bundle; it gets the section colour
            // and opens the chat screen.
            case "show_chat":
                Bundle data = (Bundle) response;
                Bundle bundleDynCult = data.getBundle("DynamicCulture");
                bundleDynCult.putString("SectionColor", colorHeader);
                Intent chatIntent = ChatActivity.getStartIntent(getContext(), bundleDynCult);
                startActivity(chatIntent);
                break;
            // Only closes the progress dialog; the extracted return message is not shown.
            case "MultimediaPlay":
                MyProgressDialog.hide();
                if (response != null) {
                    Bundle wrapper = (Bundle) response;
                    Bundle r = wrapper.getBundle("Response");
                    String reportMsg = JSONTools.getReturnMsg(r);
                }
                break;
        }
    }

    /**
     * Changes views owned by the activity, so the fragment must be attached. It hides the header
     * image, the filter and the share icons, and loads the section image into the background at
     * half opacity, using the dynamics icon as placeholder and as error image.
     */
    private void setHeader() {
        View linear = getActivity().findViewById(R.id.llHeader);
        linear.findViewById(R.id.ivHeaderIMG).setVisibility(View.INVISIBLE);
        linear.findViewById(R.id.ivHeaderFilter).setVisibility(View.GONE);
        ImageView filter = (ImageView) linear.findViewById(R.id.iv_benefit_share);
        filter.setVisibility(View.GONE);

        ImageView iv_background = (ImageView) getActivity().findViewById(R.id.imageView_background);
        iv_background.setVisibility(View.VISIBLE);
        String imageUrl = getArguments().getString("SectionImgUrl", "");
        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.icono_dinamicas)
                .error(R.drawable.icono_dinamicas)
                .into(iv_background);
        iv_background.setAlpha(0.5f);

        // Color.parseColor throws IllegalArgumentException when SectionColor is missing or not
        // valid hex, because "#null" cannot be parsed.
        colorHeader = ("#" + getArguments().getString("SectionColor"));
        linear.setBackgroundColor(Color.parseColor(colorHeader));
        TextView tv = (TextView) getActivity().findViewById(R.id.tvHeader);
        // A language outside the three cases leaves the header text unchanged.
        switch (language) {
            case "spanish":
                tv.setText(getArguments().getString("SectionNameSp"));
                break;
            case "english":
                tv.setText(getArguments().getString("SectionNameEn"));
                break;
            case "portuguez":
                tv.setText(getArguments().getString("SectionNamePt"));
                break;
        }
        // When opened from home, the left header icon becomes a back arrow and the side menu is
        // disabled; otherwise it shows the menu icon and the menu is enabled.
        if (getArguments().getBoolean("fromHome")) {
            left.setImageResource(R.drawable.icon_back_seccion);
            ((MainActivity) getActivity()).disableMenu();
        } else {
            left.setImageResource(R.drawable.menu_tab);
            ((MainActivity) getActivity()).enableMenu();
        }
    }

    /**
     * Builds the list for each language and picks one, falling back to Spanish: with english
     * selected and no items of id "2", the id "1" items are used. An unrecognised language leaves
     * the list empty and nothing opens.
     */
    private void showPractice(Bundle practiceBundle) {
        // Pick the practices in the current language, falling back to Spanish.
        ArrayList<Bundle> allPractices = practiceBundle.getParcelableArrayList("Practice");
        if (allPractices == null) {
            allPractices = new ArrayList<>();
        }
        ArrayList<Bundle> practice = filterByLanguage(allPractices, "spanish");
        ArrayList<Bundle> practiceEnglish = filterByLanguage(allPractices, "english");
        ArrayList<Bundle> practicePort = filterByLanguage(allPractices, "portuguez");
        ArrayList<Bundle> practiceList = new ArrayList<>();
        switch (language) {
            case "spanish":
                practiceList = practice;
                break;
            case "english":
                if (practiceEnglish.size() > 0) {
                    practiceList = practiceEnglish;
                } else {
                    practiceList = practice;
                }
                break;
            case "portuguez":
                if (practicePort.size() > 0) {
                    practiceList = practicePort;
                } else {
                    practiceList = practice;
                }
                break;
        }
        // The branch depends on the size of the unfiltered list. Exactly one item opens the first
        // chosen item at position 0 directly; more than one item shows the chosen items in a
        // DialogDynamics titled as practice, with this fragment passed in.
        if (practiceList.size() > 0) {
            if (allPractices.size() == 1) {
                onItemClick("", 0, setType(practiceList, ""));
            } else if (allPractices.size() > 1) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("DynamicCultureList", setType(practiceList, ""));
                bundle.putString("SectionColor", colorHeader);
                bundle.putString("SectionNameSp", getString(R.string.practice));
                DialogDynamics alertDialog = DialogDynamics.newInstance(bundle);
                alertDialog.show(getChildFragmentManager(), this);
            }
        }
    }

    /**
     * Same selection as showPractice, applied to the Bibliography list, with the bibliography
     * title in the dialog.
     */
    private void showBiblio(Bundle practiceBundle) {
        // Pick the bibliography in the current language, falling back to Spanish.
        ArrayList<Bundle> allPractices = practiceBundle.getParcelableArrayList("Bibliography");
        if (allPractices == null) {
            allPractices = new ArrayList<>();
        }
        ArrayList<Bundle> practice = filterByLanguage(allPractices, "spanish");
        ArrayList<Bundle> practiceEnglish = filterByLanguage(allPractices, "english");
        ArrayList<Bundle> practicePort = filterByLanguage(allPractices, "portuguez");
        ArrayList<Bundle> practiceList = new ArrayList<>();
        switch (language) {
            case "spanish":
                practiceList = practice;
                break;
            case "english":
                if (practiceEnglish.size() > 0) {
                    practiceList = practiceEnglish;
                } else {
                    practiceList = practice;
                }
                break;
            case "portuguez":
                if (practicePort.size() > 0) {
                    practiceList = practicePort;
                } else {
                    practiceList = practice;
                }
                break;
        }
        if (practiceList.size() > 0) {
            if (allPractices.size() == 1) {
                onItemClick("", 0, setType(practiceList, ""));
            } else if (allPractices.size() > 1) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("DynamicCultureList", setType(practiceList, ""));
                bundle.putString("SectionColor", colorHeader);
                bundle.putString("SectionNameSp", getString(R.string.bibliography));
                DialogDynamics alertDialog = DialogDynamics.newInstance(bundle);
                alertDialog.show(getChildFragmentManager(), this);
            }
        }
    }

    /**
     * Left empty; the header is styled instead by the private setHeader() called from initViews.
     */
    @Override
    public void setHeader(ImageView left, TextView tv_title, LinearLayout right) {
    }

    @Override
    public void onScroll(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The header shows only at the very top (y == 0); any other offset hides it.
        if (y == 0) {
            showHeader(true);
        } else {
            showHeader(false);
        }

    }

    /**
     * Posts the work to the UI thread, where view animations must run. Hiding slides the article
     * header up by its own height and the share button down by its own height; showing moves both
     * back to 0. Alpha stays 1 in both cases, so only the position changes.
     */
    private void showHeader(final boolean visibility) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View articleHeader = mainView.findViewById(R.id.articleHeader);
                View sharedButton = mainView.findViewById(R.id.share_button);
                if (!visibility) {
                    articleHeader.animate()
                            .translationY(-articleHeader.getHeight())
                            .alpha(1.0f);
                    sharedButton.animate()
                            .translationY(sharedButton.getHeight())
                            .alpha(1.0f);
                } else {
                    articleHeader.animate()
                            .translationY(0)
                            .alpha(1.0f);
                    sharedButton.animate()
                            .translationY(0)
                            .alpha(1.0f);
                }
            }
        });
    }

    /**
     * Reports the attachment click to the server while the progress dialog is showing; the
     * MultimediaPlay case in response() calls hide.
     */
    private void sendAttachmentClick(String attachmentId) {
        MyProgressDialog.show(getContext());
        RequestService.sendAttachmentClick(this, Tools.getSharedPreferences(getContext()), attachmentId);
    }

    /**
     * url is ignored and the attachment is looked up by position, so position must be in range and
     * the list must hold Bundles tagged by setType. The click is reported whenever AttachmentId is
     * non-empty, even when the type matches no case and nothing opens.
     */
    @Override
    public void onItemClick(String url, int position, ArrayList<?> attachment) {
        Bundle attach = (Bundle) attachment.get(position);
        String typeName = attach.getString("AttachmentTypeName", "");
        String attachmentId = attach.getString("AttachmentId", "");
        if (!attachmentId.equals("")) {
            sendAttachmentClick(attachmentId);
        }
        switch (typeName) {
            case "image":
                // The gallery receives the whole attachment list plus the start position.
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                intent.putExtra("GALLERY", attachment);
                intent.putExtra("POSITION", position);
                AnalyticsManager.getInstance().send("Gallery " + title);
                startActivity(intent);
                break;
            case "pdf":
                String AttachmentFileUrl = attach.getString("AttachmentFileUrl");
                Intent intentPdf = new Intent(Intent.ACTION_VIEW);
                intentPdf.setDataAndType(Uri.parse(AttachmentFileUrl), "application/pdf");
                // FLAG_ACTIVITY_NO_HISTORY keeps the external PDF viewer off the back stack.
                intentPdf.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                AnalyticsManager.getInstance().send("PDF " + title);
                try {
                    startActivity(intentPdf);
                } catch (ActivityNotFoundException e) {
                    // No app views PDFs: the file opens in the in-app browser instead.
                    DialogWeb.newInstance(AttachmentFileUrl, attach.getString("AttachmentName")).show(getFragmentManager(), "PDF");
                }
                break;
            case "video":
                Intent playVideo = new Intent(getActivity(), VideoActivity.class);
                playVideo.putExtra("EXTRA", attach);
                startActivity(playVideo);
                AnalyticsManager.getInstance().send("Video " + attach.getString("AttachmentName"));
                break;
            case "audio":
                // Audio is handed to FloatingMediaService as a started service that receives the
                // attachment bundle, not to an activity.
                Intent in = new Intent(this.getActivity(), FloatingMediaService.class);
                in.putExtra("DATA", attach);
                getActivity().startService(in);
                AnalyticsManager.getInstance().send("Artycle: " + title, "Play sound", attach.getString("AttachmentName"));
                break;
            case "link":
                String urlLink = attach.getString("AttachmentFileUrl");
                // Stores the link name in title, which later image, PDF and audio analytics labels
                // reuse.
                title = attach.getString("AttachmentName");
                AnalyticsManager.getInstance().send("Link " + title);
                Intent intentLink = new Intent(Intent.ACTION_VIEW);
                intentLink.setData(Uri.parse(urlLink));
                startActivity(intentLink);
                break;
        }
    }
}
