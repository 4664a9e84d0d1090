/*
 * Builds an attachments panel inside a scroll view. The constructor takes a non-empty list of
 * attachment bundles, appends an inflated section layout to the scroll view's first child and adds
 * a clip button to a given container. createView keeps only the bundles whose language ID matches
 * the stored language preference, sorts them into five per-type lists, binds each list to a pager
 * with a dot indicator, and builds a menu dialog whose icons show which types have content. The
 * clip button opens that dialog, onResponse turns the chosen menu position into a scroll to the
 * matching section, and onItemClick opens a tapped attachment in a viewer, player, service or
 * browser. showMenu and onScroll slide the button out of view while the content is scrolled and
 * bring it back at the top.
 */
package com.ixtador.femsaci.classes;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.adapters.AttachmentAdapter;
import com.ixtador.femsaci.adapters.IndicatorAdapter;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.MenuDialogFragment;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.views.CustomScrollView;
import com.ixtador.femsaci.views.CustomViewPager;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para la vista de archivos adjuntos
 */
@Deprecated
public class Attachments implements View.OnClickListener, Responses.OnResponse, AttachmentAdapter.ItemClick {

    //    =================================================Constantes=================================================

    private static final String TAG = "Attachments";

    //    =================================================Variables=================================================

    private String title;
    /**
     * One indicator adapter per section, replaced each time setIndicatorAdapter runs for that
     * type; the page listeners read these fields when a page is selected, so they drive whichever
     * adapter is current.
     */
    private IndicatorAdapter indicatorAdapterGallery, indicatorAdapterPdf, indicatorAdapterVideo, indicatorAdapterAudio, indicatorAdapterLink;
    /**
     * menuView is the clip button added to the caller's container; attachmentView is the inflated
     * section layout, whose top offset is the base for every scroll target in onResponse.
     */
    private View menuView, attachmentView;
    /**
     * Every view lookup goes through this activity, so the pager, title, indicator and section IDs
     * must be in its hierarchy once createView has added the attachment layout.
     */
    private FragmentActivity activity;

    //    =================================================Variables=================================================

    private MenuDialogFragment mMenuDialogFragment;

    /**
     * Set in createView from the stored language: "1" for "spanish", "2" for "english", "3" for
     * "portuguez"; compared as a string with each bundle's AttachmentLanguageId.
     */
    private String languageID;

    /**
     * Per-type lists filled by createView with bundles matching languageID; their sizes decide
     * section visibility, indicator creation, menu icon state and whether a menu tap scrolls or
     * shows "No content".
     */
    private ArrayList<Bundle> imagesList = new ArrayList<>();
    private ArrayList<Bundle> pdfList = new ArrayList<>();
    private ArrayList<Bundle> videoList = new ArrayList<>();
    private ArrayList<Bundle> audioList = new ArrayList<>();
    private ArrayList<Bundle> urlList = new ArrayList<>();
    /**
     * The caller's unfiltered list, stored only when it is non-empty.
     */
    private ArrayList<Bundle> attachmenList;

    /**
     * ID of the CustomScrollView, looked up in createView and again on each menu selection; its
     * first child must be a LinearLayout.
     */
    private int idScroll;

    /**
     * Constructor de la clase.
     *
     * @param activity       Actividad padre
     * @param attachmenList  Archivos a mostrar
     * @param idScroll       Identificador del Scroll
     * @param attachmentView Identificador del contenedor donde se agrega el boton del menu
     * @param title          Titulo usado en las analiticas
     */
    public Attachments(FragmentActivity activity, ArrayList<Bundle> attachmenList, int idScroll, int attachmentView, String title) {

        // With a null or empty list nothing is stored or built, so every field keeps its default
        // and no button or section appears.
        if (attachmenList != null && attachmenList.size() > 0) {
            this.activity = activity;
            this.attachmenList = attachmenList;
            this.idScroll = idScroll;
            this.title = title;

            // Runs after the fields are set, because createView reads activity, attachmenList and
            // idScroll.
            createView(attachmentView);
        }
    }

    /**
     * Builds the panel in a fixed order: the section layout first, so the pager, title and
     * indicator IDs can be found through the activity, then the clip button, the language filter,
     * the pagers, the indicators and finally the menu dialog. The lists are never cleared, so a
     * second call appends another layout and button and adds the same bundles again.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createView(int attachmentView) {

        CustomScrollView scrollView = (CustomScrollView) activity.findViewById(idScroll);

        // The attachment layout is appended after whatever the LinearLayout already holds, so the
        // panel sits at the bottom of the scroll content.
        LinearLayout contentView = (LinearLayout) scrollView.getChildAt(0);

        // Inflated with a null parent, so the root's layout attributes from the XML are dropped
        // and addView gives it the LinearLayout's default layout params.
        this.attachmentView = LayoutInflater.from(activity).inflate(R.layout.attachment, null);
        contentView.addView(this.attachmentView);

        // Here attachmentView is the constructor's int ID, shadowing the field; it names the
        // RelativeLayout that receives the button.
        RelativeLayout content = (RelativeLayout) activity.findViewById(attachmentView);

        // Create menu options
        RelativeLayout menuAttachment = new RelativeLayout(activity);
        ImageView attachmentOption1 = new ImageView(activity);
        RelativeLayout.LayoutParams layoutMenu = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutMenuItem1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The button is pinned to the right edge and vertically centred, with the clip icon
        // centred inside it; showMenu moves it only by translation, so these rules fix its resting
        // place.
        layoutMenu.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutMenuItem1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutMenuItem1.addRule(RelativeLayout.CENTER_VERTICAL);
        menuAttachment.setLayoutParams(layoutMenu);
        menuAttachment.setBackgroundResource(R.drawable.btn_adjunto);
        attachmentOption1.setImageResource(R.drawable.icon_clip);
        attachmentOption1.setLayoutParams(layoutMenuItem1);
        menuAttachment.addView(attachmentOption1);

        content.addView(menuAttachment);
        // Kept as a field so showMenu, onClick and onResponse can animate it later.
        menuView = menuAttachment;

        menuView.setOnClickListener(this);

        String galeria = null;
        String pdf = null;
        String video = null;
        String audio = null;
        String enlaces = null;

        // The preference defaults to "spanish"; a value matching none of the three cases leaves
        // languageID and all five titles unset.
        switch (Tools.getSharedPreferences(activity).getString("language", "spanish")) {

            case "spanish":

                languageID = "1";

                galeria = "GALERÍA";
                pdf = "PDF";
                video = "VIDEO";
                audio = "PODCAST";
                enlaces = "ENLACES";

                break;

            case "english":

                languageID = "2";

                galeria = "GALERY";
                pdf = "PDF";
                video = "VIDEO";
                audio = "PODCAST";
                enlaces = activity.getString(R.string.LinkTitlle);

                break;

            case "portuguez":

                languageID = "3";

                galeria = "GALERIA";
                pdf = activity.getString(R.string.PdfTitle);
                video = activity.getString(R.string.VideoTitle);
                audio = activity.getString(R.string.PodcastTitle);
                enlaces = "LIGAÇÃO";

                break;
        }

        // Recorre la lista de archivos, verifica a que tipo pertenecen y ademas verifica si el id de lenguaje sean igual al id que se identifico arriba
        for (int i = 0; i < attachmenList.size(); i++) {

            Bundle data = attachmenList.get(i);

            String nameType = data.getString("AttachmentTypeName");

            switch (nameType) {

                case "image":

                    if (languageID.equals(data.getString("AttachmentLanguageId"))) {

                        imagesList.add(data);
                    }

                    break;

                case "pdf":

                    if (languageID.equals(data.getString("AttachmentLanguageId"))) {

                        pdfList.add(data);
                    }

                    break;

                case "video":

                    if (languageID.equals(data.getString("AttachmentLanguageId"))) {

                        videoList.add(data);
                    }

                    break;

                case "audio":

                    if (languageID.equals(data.getString("AttachmentLanguageId"))) {

                        audioList.add(data);
                    }

                    break;

                case "link":

                    if (languageID.equals(data.getString("AttachmentLanguageId"))) {

                        urlList.add(data);
                    }

                    break;
            }
        }

        // Inicializa los ViewPager de cada tipo de archivo
        setAdapter(R.id.llImages, R.id.pagerImages, imagesList, "image", galeria, R.id.customTextView);
        // Every section gets a title and a pager adapter even when it has no items; setAdapter
        // then hides the empty ones.
        setAdapter(R.id.llPdf, R.id.pagerPdf, pdfList, "pdf", pdf, R.id.tv_titlePDF);
        setAdapter(R.id.llVideo, R.id.pagerVideo, videoList, "video", video, R.id.tv_titleVIDEO);
        setAdapter(R.id.llAudio, R.id.pagerAudio, audioList, "audio", audio, R.id.tv_titleAUDIO);
        setAdapter(R.id.UrlSectionAttachment, R.id.urlViewPager, urlList, "link", enlaces, R.id.tv_titleLINK);

        // Looked up again after setAdapter has bound them, so page listeners can be attached to
        // the same pagers.
        final CustomViewPager pagerGallery = (CustomViewPager) activity.findViewById(R.id.pagerImages), pagerPdf = (CustomViewPager) activity.findViewById(R.id.pagerPdf),
                pagerVideo = (CustomViewPager) activity.findViewById(R.id.pagerVideo), pagerAudio = (CustomViewPager) activity.findViewById(R.id.pagerAudio),
                pagerLink = (CustomViewPager) activity.findViewById(R.id.urlViewPager);

        // Agrega el listener para cuando se cambie el item en los ViewPager
        if (audioList != null && audioList.size() > 0) {

            // Indicators and listeners are created only for non-empty sections; an empty section's
            // indicator field stays null.
            setIndicatorAdapter(R.id.rvIndicatorAudio, audioList.size(), "audio");

            pagerAudio.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Moves the highlighted dot to the selected page, e.g. swiping to the third
                    // audio page passes index 2.
                    indicatorAdapterAudio.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        if (imagesList != null && imagesList.size() > 0) {

            setIndicatorAdapter(R.id.rvIndicator, imagesList.size(), "image");

            pagerGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    indicatorAdapterGallery.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        if (videoList != null && videoList.size() > 0) {

            setIndicatorAdapter(R.id.rvIndicatorVIDEO, videoList.size(), "video");

            pagerVideo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    indicatorAdapterVideo.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        if (pdfList != null && pdfList.size() > 0) {

            setIndicatorAdapter(R.id.rvIndicatorPDF, pdfList.size(), "pdf");

            pagerPdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    indicatorAdapterPdf.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        if (urlList != null && urlList.size() > 0) {

            setIndicatorAdapter(R.id.rvIndicatorUrl, urlList.size(), "link");

            pagerLink.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    indicatorAdapterLink.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // Entries are added in the order gallery, PDF, video, audio, link, and onResponse treats
        // positions 0 to 4 as exactly those sections.
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject menuObjectEmpty = new MenuObject();
        menuObjectEmpty.setBgResource(R.color.background_subMenu);

        MenuObject menuGalery = new MenuObject();
        menuObjects.add(menuGalery);
        menuGalery.setBgResource(R.color.background_subMenu);


        // The icon only signals whether the section has content; choosing an entry with the off
        // icon gives a "No content" toast in onResponse instead of a scroll.
        if (imagesList.size() > 0) {

            menuGalery.setResource(R.drawable.icon_picture_on);
        } else {
            menuGalery.setResource(R.drawable.icon_picture_off);

        }

        MenuObject menuPdf = new MenuObject();
        menuObjects.add(menuPdf);
        menuPdf.setBgResource(R.color.background_subMenu);

        if (pdfList.size() > 0) {

            menuPdf.setResource(R.drawable.icon_pdf_on);
        } else {
            menuPdf.setResource(R.drawable.icon_pdf_off);
        }
        MenuObject menuVideo = new MenuObject();
        menuObjects.add(menuVideo);
        menuVideo.setBgResource(R.color.background_subMenu);
        if (videoList.size() > 0) {

            menuVideo.setResource(R.drawable.icon_video_on);
        } else {
            menuVideo.setResource(R.drawable.icon_video_off);
        }


        MenuObject menuAudio = new MenuObject();
        menuObjects.add(menuAudio);
        menuAudio.setBgResource(R.color.background_subMenu);
        if (audioList.size() > 0) {

            menuAudio.setResource(R.drawable.icon_audio_on);
        } else {
            menuAudio.setResource(R.drawable.icon_audio_off);
        }


        MenuObject menuLink = new MenuObject();
        menuObjects.add(menuLink);
        menuLink.setBgResource(R.color.background_subMenu);
        if (urlList.size() > 0) {

            menuLink.setResource(R.drawable.icon_link_on);
        } else {
            menuLink.setResource(R.drawable.icon_link_off);
        }


        // The first and last entries swap the plain colour for shaped backgrounds; with five
        // entries these are the gallery and link items.
        menuObjects.get(0).setBgResource(R.drawable.shape_bk_submenu_first);
        menuObjects.get(menuObjects.size() - 1).setBgResource(R.drawable.shape_bk_submenu);

        // Built last, once every entry's icon and background are final.
        initMenuFragment(menuObjects);
    }

    // Setea el indicator en sus respectivos recycler view y setea su primer indicador proviniente de los views pager
    private void setIndicatorAdapter(int resourceId, int size, String type) {

        // Called during createView and again on each menu jump; every call builds a new adapter
        // over a fresh all-false array of size entries, replacing the previous one.
        RecyclerView rvIndicator = (RecyclerView) activity.findViewById(resourceId);

        // Define su respectivo Layout manager para setearlo en su respectivo RecyclerView
        LinearLayoutManager layoutIndicator = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        // A horizontal manager lays the dots out in a single row.
        rvIndicator.setLayoutManager(layoutIndicator);

        // A type string matching no case leaves the RecyclerView with its new layout manager but
        // no new adapter.
        switch (type) {

            case "image":

                indicatorAdapterGallery = new IndicatorAdapter(new boolean[size]);

                rvIndicator.setAdapter(indicatorAdapterGallery);

                break;

            case "pdf":

                indicatorAdapterPdf = new IndicatorAdapter(new boolean[size]);

                rvIndicator.setAdapter(indicatorAdapterPdf);

                break;

            case "video":

                indicatorAdapterVideo = new IndicatorAdapter(new boolean[size]);

                rvIndicator.setAdapter(indicatorAdapterVideo);

                break;

            case "audio":

                indicatorAdapterAudio = new IndicatorAdapter(new boolean[size]);

                rvIndicator.setAdapter(indicatorAdapterAudio);

                break;

            case "link":

                indicatorAdapterLink = new IndicatorAdapter(new boolean[size]);

                rvIndicator.setAdapter(indicatorAdapterLink);

                break;
        }
    }

    // Inicializa el ViewPager y el titulo de una seccion; la oculta si no tiene archivos
    private void setAdapter(int idContainer, int idPager, ArrayList<Bundle> list, String type, String title, int idTitle) {

        // This object is passed as the adapter's ItemClick callback; onItemClick switches on the
        // same type strings given here.
        AttachmentAdapter adapter = new AttachmentAdapter(activity, this, type, list);

        CustomViewPager pager = (CustomViewPager) activity.findViewById(idPager);

        TextView tvTitle = (TextView) activity.findViewById(idTitle);

        tvTitle.setText(title);

        pager.setPagingEnabled(true);

        pager.setAdapter(adapter);

        // An empty list hides both the pager and its whole container, so an empty section takes no
        // space in the layout.
        if (list.size() == 0) {

            pager.setVisibility(View.GONE);

            View container = activity.findViewById(idContainer);

            container.setVisibility(View.GONE);
        }
    }

    // Inicializa el menu de adjuntos
    private void initMenuFragment(List<MenuObject> menuObjects) {
        MenuParams menuParams = new MenuParams();

        final DisplayMetrics displayMetrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The action bar size follows the density bucket: low, medium and high get 80, xhigh and
        // xxhigh 170, and anything else, such as xxxhigh or an in-between value like 420 dpi,
        // falls to 190.
        switch (displayMetrics.densityDpi) {

            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:

                menuParams.setActionBarSize(80);

                break;

            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:

                menuParams.setActionBarSize(170);

                break;

            default:

                menuParams.setActionBarSize(190);

                break;
        }

        menuParams.setMenuObjects(menuObjects);

        // The dialog is only configured here, with a 75 ms animation and closing on outside taps;
        // onClick shows it.
        menuParams.setAnimationDuration(75);

        menuParams.setClosableOutside(true);

        // This object becomes the click listener; its onResponse handles integer positions in
        // menuObjects order.
        mMenuDialogFragment = MenuDialogFragment.newInstance(menuParams);

        mMenuDialogFragment.setItemClickListener(this);
    }

    /**
     * Can be called off the UI thread, since the animation is posted with runOnUiThread. Before
     * createView has run, menuView is null and the call does nothing.
     */
    public void showMenu(final boolean showMenu) {

        if (menuView != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // false slides the button right by its own width, past the container edge;
                    // true returns it to its laid-out place. Alpha is set to 1 in both branches,
                    // so the button never fades.
                    if (!showMenu) {
                        menuView.animate().translationX(menuView.getWidth()).alpha(1);
                    } else {
                        menuView.animate().translationX(0).alpha(1);

                    }
                }
            });
        }
    }

    /**
     * Only the vertical offset matters: top 0 shows the button and any other value hides it, e.g.
     * top 1 already hides it. A new animation is issued on every scroll event.
     */
    public void onScroll(CustomScrollView scrollView, int l, int top, int oldl, int oldt) {

        if (top == 0) {
            showMenu(true);
        } else {
            showMenu(false);
        }
    }

    // Opens the attachment menu if it is not already shown
    @Override
    public void onClick(View v) {

        // Shown only when the fragment manager has no fragment under MenuDialogFragment.TAG;
        // before showing, the button slides left by its own width.
        if (activity.getFragmentManager().findFragmentByTag(MenuDialogFragment.TAG) == null) {

            menuView.animate().translationX(menuView.getWidth() * -1).alpha(1);
            mMenuDialogFragment.show(activity.getFragmentManager(), ContextMenuDialogFragment.TAG);
        }
    }

    /**
     * Handles a menu selection that arrives as an Integer; any other data is ignored. For
     * positions 0 to 4 a non-empty section is scrolled to and its indicator rebuilt, while an
     * empty one gets a "No content" toast and a button nudge. Position 8 only nudges the button,
     * and other values do nothing.
     */
    @Override
    public void onResponse(String method, Object data) {

        if (data instanceof Integer) {

            int position = (int) data;

            CustomScrollView scrollView = (CustomScrollView) activity.findViewById(idScroll);
            // Targets are measured from the attachment layout's top and add the section bottoms in
            // menu order; e.g. with the layout top at 400 and the gallery bottom at 600, choosing
            // the gallery scrolls to 1000.
            int altoUrlJ = 0, altoPdf = 0, altoVideo = 0, altoHeaderBody = attachmentView.getTop();

            // The gallery block is found through the activity and the other four inside
            // attachmentView; each ID must exist when its case reads getBottom.
            View llGallery = activity.findViewById(R.id.llImages),
                    llPdf = attachmentView.findViewById(R.id.PdfSectionAttachment),
                    llVideo = attachmentView.findViewById(R.id.VideoSectionAttachment),
                    llAudio = attachmentView.findViewById(R.id.AudioSectionAttachment),
                    llLink = attachmentView.findViewById(R.id.UrlSectionAttachment);

            // En base a la posicion que se clickio dentro del sub menu, obtiene la posicion donde termina su respectiva seccion a la cual se requiere ir,
            // o avisa si la seccion no tiene contenido
            switch (position) {

                case 0:

                    if (imagesList.size() > 0) {

                        altoUrlJ = llGallery.getBottom();

                        // The rebuilt indicator starts from a fresh array; since the page listener
                        // reads the field, later swipes update the new adapter.
                        setIndicatorAdapter(R.id.rvIndicator, imagesList.size(), "image");

                        scrollView.smoothScrollTo(0, altoHeaderBody + altoUrlJ);
                    } else {

                        Toast.makeText(activity, "No content", Toast.LENGTH_SHORT).show();

                        // Puts the button at a ninth of its width right of its rest place, e.g. 9
                        // px for an 81 px wide button, instead of leaving it where onClick slid
                        // it.
                        menuView.animate().translationX(menuView.getWidth() / 9).alpha(1);
                    }

                    break;

                case 1:

                    if (pdfList.size() > 0) {

                        // Each later case adds one more section bottom: the PDF target is the
                        // header offset plus the gallery and PDF bottoms.
                        altoPdf = llGallery.getBottom() + llPdf.getBottom();

                        setIndicatorAdapter(R.id.rvIndicatorPDF, pdfList.size(), "pdf");

                        scrollView.smoothScrollTo(0, altoHeaderBody + altoPdf);
                    } else {

                        Toast.makeText(activity, "No content", Toast.LENGTH_SHORT).show();

                        menuView.animate().translationX(menuView.getWidth() / 9).alpha(1);
                    }

                    break;

                case 2:

                    if (videoList.size() > 0) {

                        altoVideo = llGallery.getBottom() + llPdf.getBottom() + llVideo.getBottom();

                        setIndicatorAdapter(R.id.rvIndicatorVIDEO, videoList.size(), "video");

                        scrollView.smoothScrollTo(0, altoHeaderBody + altoVideo);
                    } else {

                        Toast.makeText(activity, "No content", Toast.LENGTH_SHORT).show();

                        menuView.animate().translationX(menuView.getWidth() / 9).alpha(1);
                    }

                    break;

                case 3:

                    if (audioList.size() > 0) {
                        altoUrlJ = llGallery.getBottom() + llPdf.getBottom() + llVideo.getBottom() + llAudio.getBottom();

                        scrollView.smoothScrollTo(0, altoHeaderBody + altoUrlJ);


                        setIndicatorAdapter(R.id.rvIndicatorAudio, audioList.size(), "audio");
                    } else {

                        Toast.makeText(activity, "No content", Toast.LENGTH_SHORT).show();

                        menuView.animate().translationX(menuView.getWidth() / 9).alpha(1);
                    }

                    break;

                case 4:

                    if (urlList.size() > 0) {

                        altoUrlJ = llGallery.getBottom() + llPdf.getBottom() + llVideo.getBottom() + llAudio.getBottom() + llLink.getBottom();

                        setIndicatorAdapter(R.id.rvIndicatorUrl, urlList.size(), "link");

                        scrollView.smoothScrollTo(0, altoHeaderBody + altoUrlJ);
                    } else {

                        Toast.makeText(activity, "No content", Toast.LENGTH_SHORT).show();

                        menuView.animate().translationX(menuView.getWidth() / 9).alpha(1);
                    }

                    break;

                case 8:

                    // Position 8 matches none of the five menu entries built in createView and
                    // gets no toast, only the nudge.
                    menuView.animate().translationX(menuView.getWidth() / 9).alpha(1);

                    break;
            }
        }
    }

    /**
     * position indexes into the list the adapter hands back, and that list must hold Bundles,
     * since the entry is cast before the switch.
     */
    @Override
    public void onItemClick(String type, int position, ArrayList<?> list) {

        Bundle data = (Bundle) list.get(position);

        // Dependiendo del tipo de archivo realiza diferentes bloques de codigo
        switch (type) {

            case "image":

                Intent intent = new Intent(activity, GalleryActivity.class);

                // Passes the whole image list and the tapped index, not just the tapped bundle.
                intent.putExtra("GALLERY", list);
                intent.putExtra("POSITION", position);

                AnalyticsManager.getInstance().send("Gallery " + title);

                activity.startActivity(intent);

                break;

            case "pdf":

                String pdfUrl = data.getString("AttachmentFileUrl");

                Intent intentPdfReader = new Intent(Intent.ACTION_VIEW);
                // Hands the PDF URL to whichever app handles application/pdf; startActivity throws
                // ActivityNotFoundException when no such app is installed.
                intentPdfReader.setDataAndType(Uri.parse(pdfUrl), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intentPdfReader.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                AnalyticsManager.getInstance().send("PDF " + title);

                activity.startActivity(intentPdfReader);

                break;

            case "video":

                Intent videoIntent = new Intent(activity, VideoActivity.class);
                videoIntent.putExtra("EXTRA", data);

                activity.startActivity(videoIntent);

                // Unlike the other types, this event is named after the attachment instead of the
                // panel title, and it is sent after the activity starts.
                AnalyticsManager.getInstance().send("Video " + data.getString("AttachmentName"));


                break;

            case "audio":

                // Audio goes to a started service with the bundle under "DATA", not to an
                // activity.
                Intent serviceIntent = new Intent(activity, FloatingMediaService.class);

                serviceIntent.putExtra("DATA", data);

                activity.startService(serviceIntent);

                AnalyticsManager.getInstance().send("Artycle: " + title, "Play sound", data.getString("AttachmentName"));

                break;

            case "link":

                // A missing URL becomes an empty string before Utils.verifiyUrl processes it; the
                // result is opened with ACTION_VIEW in whichever app handles it.
                String urlWeb = Utils.verifiyUrl(data.getString("AttachmentFileUrl", ""));

                String name = data.getString("AttachmentName");
                AnalyticsManager.getInstance().send("Link " + name);

                Intent intentUrl = new Intent(Intent.ACTION_VIEW);

                intentUrl.setData(Uri.parse(urlWeb));

                activity.startActivity(intentUrl);

                break;
        }
    }
}
