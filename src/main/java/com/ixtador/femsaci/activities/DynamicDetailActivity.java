/*
 * Shows the detail screen for one dynamic-culture item and handles every tap on it. onCreate
 * resolves the item id and asks the server for it; the GetDynamicCulture answer in onResponse
 * stores the item in currentDynamicFromDetail, then setContent fills the screen and getComments
 * loads comments. setContent picks the title, body and attachment lists for the saved language,
 * falling back to the Spanish fields when a translation is missing. Attachment taps go through
 * onItemClick or handleDynamicGralInfoClick, which open a gallery, video, audio service, browser
 * or PDF viewer. Comments are posted with sendComment, and a successful InsertComment answer
 * clears the input and reloads the list.
 */
package com.ixtador.femsaci.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.AttachmentAdapter;
import com.ixtador.femsaci.adapters.AttachmentsRvAdapter;
import com.ixtador.femsaci.adapters.ChatAdapter;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.MyTextToSpeech;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.retrofit.RequestService;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;
import com.ixtador.femsaci.views.CustomScrollView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own scroll view, click events, attachment-row clicks and network replies, so
 * every callback can read the item state kept in the fields below.
 */
public class DynamicDetailActivity extends FragmentActivity implements CustomScrollView.OnScroll,
        View.OnClickListener, AttachmentAdapter.ItemClick, Responses.OnResponse {

    public static final String TAG = "ArticleTypeActivity";
    private Bundle extras;
    private String title = "";
    /**
     * Used as the default for Bundle lookups, so a missing key and a stored "null" string are both
     * treated as absent when deciding what to display.
     */
    private String nullString = "null";
    /**
     * Reading attachments for the current language, or the Spanish ones as a fallback; only the
     * first entry is shown and opened by the reading card.
     */
    ArrayList<Bundle> readingToShow = new ArrayList<>();
    private FrameLayout chat;
    /**
     * Image URL of the item, kept so a tap on the header image can open it full screen in the
     * gallery.
     */
    private String principalImage;
    private SharedPreferences preferences;
    /**
     * Text handed to text-to-speech; it is set only when setContent finds a plain-text body, and
     * that is also the only time the speech button is made visible.
     */
    private String textToSpeechString;
    /**
     * Color string from the launch extras, applied to the header and section decorations and
     * passed to ChatActivity and ChatAdapter.
     */
    private String sectionColor;
    /**
     * One of "english", "portuguez" or anything else, which setContent treats as Spanish.
     */
    private String language;
    /**
     * The item returned by GetDynamicCulture, or the launch extras if the reply has no
     * DynamicCulture bundle; it stays null until that reply arrives, and the chat button checks
     * for that.
     */
    private Bundle currentDynamicFromDetail;

    /**
     * Copies every entry of the given bundle into the intent extras, so onCreate can read
     * SectionColor, DynamicCulture and DynamicCultureId directly from getIntent().getExtras().
     */
    public static Intent getStartIntent(Context context, Bundle dynamic) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtras(dynamic);
        return intent;
    }

    /**
     * Preferences must be loaded before initViews, which reads the language and text sizes from
     * them; the content itself only appears after the network reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        preferences = Tools.getSharedPreferences(this);
        initViews();

        extras = getIntent().getExtras();

        // Black is used when no color was passed; Color.parseColor in setHeader throws on a string
        // it cannot parse.
        sectionColor = extras.getString("SectionColor", "#000000");//color

        findViewById(R.id.ll_messages_header)
                .setBackground(setHeader(sectionColor));

        // The id is looked up in the nested DynamicCulture bundle first and then as a top-level
        // extra; with neither present an empty id is requested.
        String dynamicId = "";
        Bundle dynamicCultureBundle = extras.getBundle("DynamicCulture");
        if (dynamicCultureBundle != null) {
            dynamicId = dynamicCultureBundle.getString("DynamicCultureId", "");
        }
        if (dynamicId.equals("")) {
            dynamicId = extras.getString("DynamicCultureId", "");
        }
        // Written back as a top-level extra because getComments and sendComment read the id from
        // the intent, whichever way the activity was started.
        getIntent().putExtra("DynamicCultureId", dynamicId);
        requestDynamicInfo(dynamicId);
    }

    /**
     * Applies the saved text sizes before any content arrives, so later setText calls keep the
     * user's size.
     */
    private void initViews() {
        MyTextToSpeech.getInstance(this);
        // Missing language defaults to "spanish", which takes the default branch in setContent.
        language = preferences.getString("language", "spanish");

        // These defaults apply only when nothing was saved yet; setBiggerText writes both keys.
        int size     = preferences.getInt("TEXT_SIZE", 12);
        int sizeWeb  = preferences.getInt("TEXT_SIZE_WEB", 100);

        setSize(size);
        WebView wwebViewBody = (WebView) findViewById(R.id.wwebViewBody);
        // The web body scales through text zoom as a percentage, so 100 is normal size and 110 is
        // ten percent larger.
        wwebViewBody.getSettings().setTextZoom(sizeWeb);
        CustomScrollView scroll = (CustomScrollView) findViewById(R.id.scroll);
        scroll.setOnScroll(this);

        chat = (FrameLayout) findViewById(R.id.btn_chat);

        findViewById(R.id.articlePublishedTime).setVisibility(View.GONE);

        //button action
        chat.setOnClickListener(this);
        findViewById(R.id.articleImgUrl).setOnClickListener(this);
        findViewById(R.id.scrollContent).setOnClickListener(this);
        findViewById(R.id.textShare).setOnClickListener(this);
        findViewById(R.id.textSizeMinus).setOnClickListener(this);
        findViewById(R.id.textSizePlus).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    /**
     * Builds a filled shape in the given color with only the top-left and bottom-right corners
     * rounded by 20dp; each call returns a new drawable, so every section gets its own instance.
     */
    private Drawable setHeader(String color) {


        // Eight values are x and y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, in that order.
        float[] outerRadii = new float[]{
                Tools.convertDpToPixel(20, this),
                Tools.convertDpToPixel(20, this),
                0, 0,
                Tools.convertDpToPixel(20, this),
                Tools.convertDpToPixel(20, this),
                0, 0};
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(color));
        shape.setCornerRadii(outerRadii);

        return shape;
    }

    /**
     * The header shows only when the scroll is exactly at the top; any other position, even y of
     * 1, hides it.
     */
    @Override
    public void onScroll(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y == 0) {
            showHeader(true);
        } else {
            showHeader(false);
        }
    }

    /**
     * Posts to the UI thread so it is safe to call from scroll callbacks; views are looked up
     * again on each call.
     */
    private void showHeader(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View articleHeader = findViewById(R.id.articleHeader);


                if (!show) {
                    // Hiding slides the header up by its own height and the chat button down by
                    // its own height, moving both off screen; showing moves them back to zero
                    // offset.
                    articleHeader.animate().translationY(-articleHeader.getHeight()).alpha(1.0f);
                    chat.animate().translationY(chat.getHeight()).alpha(1.0f);
                } else {
                    articleHeader.animate().translationY(0).alpha(1.0f);
                    chat.animate().translationY(0).alpha(1.0f);
                }
            }
        });
    }

    /**
     * Speech is released on every pause so audio stops when the screen leaves; any exception is
     * printed and ignored so super.onPause still runs.
     */
    @Override
    public void onPause() {
        try {
            MyTextToSpeech.getInstance(this).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * The progress dialog shown here is hidden when the GetDynamicCulture reply reaches
     * onResponse.
     */
    private void requestDynamicInfo(String id) {
        MyProgressDialog.show(this);
        RequestService.getDynamicCulture(this, preferences, id);
    }

    /**
     * Needs currentDynamicFromDetail to be set, so it is only called from the GetDynamicCulture
     * branch of onResponse.
     */
    private void setContent() {
        ImageView articleImage = (ImageView) findViewById(R.id.articleImgUrl);
        Bundle dynamicCulture = currentDynamicFromDetail.getBundle("DynamicCulture");
        ArrayList<Bundle> gallery = new ArrayList<>();
        // Each list is split into three by AttachmentLanguageId; the Spanish-named variables end
        // up holding whichever language list is shown.
        ArrayList<Bundle> gallerySpanich = filterByLanguage(gallery, "spanish");
        ArrayList<Bundle> galleryInglish = filterByLanguage(gallery, "english");
        ArrayList<Bundle> galleryPortuguese = filterByLanguage(gallery, "portuguez");
        ArrayList<Bundle> emptyGallery = new ArrayList<>();

        // A missing list becomes an empty one, so the filters and size checks below never see
        // null.
        ArrayList<Bundle> supportMaterial = currentDynamicFromDetail.getParcelableArrayList("SupportMaterial");
        if (supportMaterial == null) {
            supportMaterial = new ArrayList<>();
        }
        ArrayList<Bundle> supportMaterialSpanish = filterByLanguage(supportMaterial, "spanish");
        ArrayList<Bundle> supportMaterialInglish = filterByLanguage(supportMaterial, "english");
        ArrayList<Bundle> supportMaterialPortuguese = filterByLanguage(supportMaterial, "portuguez");
        ArrayList<Bundle> emptySupportMaterial = new ArrayList<>();

        ArrayList<Bundle> practice = currentDynamicFromDetail.getParcelableArrayList("Practice");
        if (practice == null) {
            practice = new ArrayList<>();
        }
        ArrayList<Bundle> practiceSpanish = filterByLanguage(practice, "spanish");
        ArrayList<Bundle> practiceInglish = filterByLanguage(practice, "english");
        ArrayList<Bundle> practicePortuguese = filterByLanguage(practice, "portuguez");
        ArrayList<Bundle> emptyPractice = new ArrayList<>();

        ArrayList<Bundle> biblio = currentDynamicFromDetail.getParcelableArrayList("Bibliography");
        if (biblio == null) {
            biblio = new ArrayList<>();
        }
        ArrayList<Bundle> biblioSpanish = filterByLanguage(biblio, "spanish");
        ArrayList<Bundle> biblioInglish = filterByLanguage(biblio, "english");
        ArrayList<Bundle> biblioPortuguese = filterByLanguage(biblio, "portuguez");
        ArrayList<Bundle> emptyBiblio = new ArrayList<>();

        ArrayList<Bundle> reading = currentDynamicFromDetail.getParcelableArrayList("Reading");
        if (reading == null) {
            reading = new ArrayList<>();
        }
        ArrayList<Bundle> readigSpa = filterByLanguage(reading, "spanish");
        ArrayList<Bundle> readigEng = filterByLanguage(reading, "english");
        ArrayList<Bundle> readigPor = filterByLanguage(reading, "portuguez");


        // Without a DynamicCulture bundle no text is set and the attachment sections stay hidden,
        // although the Practice, Bibliography and Reading lists still come from
        // currentDynamicFromDetail.
        if (dynamicCulture != null) {


            Bundle period;


            principalImage = dynamicCulture.getString("DynamicCultureImgUrl", "");

            Glide.with(this)
                    .load(principalImage)
                    .dontAnimate()
                    .placeholder(R.drawable.default_iimg_03)
                    .error(R.drawable.default_iimg_03)
                    .into(articleImage);

            // An empty Bundle stands in for a missing period, so the PeriodName lookups below
            // return the "null" default.
            if (dynamicCulture.getBundle("Period") != null) {
                period = dynamicCulture.getBundle("Period");
            } else {
                period = new Bundle();
            }


            // The Spanish fields are read first as the fallback for every language; the switch
            // then replaces each one only if its translation exists.
            title = dynamicCulture.getString("DynamicCultureTitleSp", nullString);
            String dynamicCultureSubTitle = dynamicCulture.getString("DynamicCultureSubTitleSp", nullString);
            String periodName = period.getString("PeriodName", nullString);
            String dynamicCultureAuthor = dynamicCulture.getString("DynamicCultureAuthor", "");
            String dynamicCultureBody = dynamicCulture.getString("DynamicCultureBodySp", nullString);
            String dynamicCultureContetTypeTex = dynamicCulture.getString("DynamicCultureContentTypeSp", nullString);
            String authorText;

            String titles;
            // For example, with language "english" and supportMaterial language ids 1, 1 and 2,
            // the English list has one item and replaces the two Spanish ones; if it were empty
            // the Spanish pair would stay.
            switch (language) {
                case "english":

                    titles = dynamicCulture.getString("DynamicCultureTitleEn", nullString);
                    // A missing English title keeps the Spanish title, which may itself be "null"
                    // and is then not shown.
                    title = titles.equals(nullString) ? title : dynamicCulture.getString("DynamicCultureTitleEn", nullString);


                    if (!dynamicCulture.getString("DynamicCultureSubTitleEn", nullString).equals(nullString)) {
                        dynamicCultureSubTitle = dynamicCulture.getString("DynamicCultureSubTitleEn", nullString);
                    }

                    if (!period.getString("PeriodNameEn", nullString).equals(nullString)) {
                        periodName = period.getString("PeriodNameEn", nullString);
                    }

                    // The prefix is split off again before display, so the author is shown only
                    // when there is a word after it.
                    authorText = "By: " + dynamicCultureAuthor;

                    if (!dynamicCulture.getString("DynamicCultureBodyEn", nullString).equals(nullString) &&
                            !dynamicCulture.getString("DynamicCultureBodyEn", nullString).equals("")) {
                        dynamicCultureBody = dynamicCulture.getString("DynamicCultureBodyEn", nullString);
                    }

                    // Speech is offered only for a non-empty body with no "<p " tag, so HTML
                    // paragraphs are not read aloud.
                    if (!dynamicCultureBody.contains("<p ") && !dynamicCultureBody.equals("")) {
                        textToSpeechString = "This article is titled: " + title + "..." + dynamicCultureBody;

                        findViewById(R.id.textSpeech).setVisibility(View.VISIBLE);
                        findViewById(R.id.textSpeech).setOnClickListener(this);
                    }

                    if (galleryInglish.size() != 0) {
                        gallerySpanich = galleryInglish;
                    }
                    if (supportMaterialInglish.size() != 0) {
                        supportMaterialSpanish = supportMaterialInglish;
                    }
                    if (practiceInglish.size() != 0) {
                        practiceSpanish = practiceInglish;
                    }
                    if (biblioInglish.size() != 0) {
                        biblioSpanish = biblioInglish;
                    }
                    // Reading has no empty fallback: without English entries the Spanish ones are
                    // shown.
                    if (readigEng.size() != 0) {
                        readingToShow = readigEng;
                    } else
                        readingToShow = readigSpa;


                    if (!dynamicCulture.getString("DynamicCultureContentTypeEn", nullString).equals(nullString)) {
                        dynamicCultureContetTypeTex = dynamicCulture.getString("DynamicCultureContentTypeEn", nullString);
                    }


                    break;
                // Mirrors the English branch, with Portuguese keys, prefixes and the language id
                // "3" used in filterByLanguage.
                case "portuguez":
                    titles = dynamicCulture.getString("DynamicCultureTitlePt", nullString);
                    title = titles.equals(nullString) ? title :
                            dynamicCulture.getString("DynamicCultureTitlePt", nullString);
                    // Same rule as the title: the Portuguese subtitle replaces the Spanish one
                    // only when present.
                    dynamicCultureSubTitle = dynamicCulture.getString("DynamicCultureSubTitlePt", nullString).equals(nullString) ?

                            dynamicCultureSubTitle :
                            dynamicCulture.getString("DynamicCultureSubTitlePt", nullString);

                    if (!period.getString("PeriodNamePt", nullString).equals(nullString)) {
                        periodName = period.getString("PeriodNamePt", nullString);
                    }

                    authorText = "Por: " + dynamicCultureAuthor;

                    if (!dynamicCulture.getString("DynamicCultureBodyPt", nullString).equals(nullString) &&
                            !dynamicCulture.getString("DynamicCultureBodyPt", nullString).equals("")) {
                        dynamicCultureBody = dynamicCulture.getString("DynamicCultureBodyPt", nullString);
                    }


                    if (!dynamicCultureBody.contains("<p ") && !dynamicCultureBody.equals("")) {
                        textToSpeechString = "Este artigo é intitulado: " + title + "..." + dynamicCultureBody;

                        findViewById(R.id.textSpeech).setVisibility(View.VISIBLE);
                        findViewById(R.id.textSpeech).setOnClickListener(this);
                    }

                    if (galleryPortuguese.size() != 0) {
                        gallerySpanich = galleryPortuguese;
                    }
                    if (supportMaterialPortuguese.size() != 0) {
                        supportMaterialSpanish = supportMaterialPortuguese;
                    }
                    if (practicePortuguese.size() != 0) {
                        practiceSpanish = practicePortuguese;
                    }
                    if (biblioPortuguese.size() != 0) {
                        biblioSpanish = biblioPortuguese;
                    }
                    if (readigPor.size() != 0) {
                        readingToShow = readigPor;
                    } else readingToShow = readigSpa;

                    if (!dynamicCulture.getString("DynamicCultureContentTypePt", nullString).equals(nullString)) {
                        dynamicCultureContetTypeTex = dynamicCulture.getString("DynamicCultureContentTypePt", nullString);
                    }
                    break;

                // Covers "spanish" and any unknown language value; the Spanish fields and lists
                // read above are used unchanged.
                default:
                    // Only this branch turns a missing period into an empty string; the others
                    // leave "null", which the display check below skips.
                    if (periodName.equals(nullString)) {
                        periodName = "";
                    }

                    authorText = "Por: " + dynamicCultureAuthor;

                    // Unlike the other branches, a body that is the "null" string is also excluded
                    // here.
                    if (!dynamicCultureBody.contains("<p ") && !dynamicCultureBody.equals("")
                            && !dynamicCultureBody.equals(nullString)) {
                        textToSpeechString = "Este artículo se titula: " + title + "..." + dynamicCultureBody;

                        findViewById(R.id.textSpeech).setVisibility(View.VISIBLE);
                        findViewById(R.id.textSpeech).setOnClickListener(this);
                    }

                    // The other three Spanish lists already hold the Spanish filter results, so
                    // only reading needs assigning.
                    readingToShow = readigSpa;
                    break;
            }

            // Each field is set only when it is not the "null" marker, so a missing value leaves
            // the layout's own text.
            if (!title.equals(nullString)) {
                ((TextView) findViewById(R.id.articleTitle)).setText(title);
            }

            if (!dynamicCultureSubTitle.equals(nullString)) {
                ((TextView) findViewById(R.id.articleSubTitle)).setText(dynamicCultureSubTitle);
            }

            if (!periodName.equals(nullString)) {

                ((TextView) findViewById(R.id.articlePublishedTime)).setText(periodName);
            }

            // Second word is the author name after the "By:"/"Por:" prefix
            String[] authorParts = authorText.split(" ");
            // With an empty author, "Por: " splits into just "Por:", so the length is 1 and the
            // author line is left unset; "Por: Ana" gives two parts and is shown.
            if (authorParts.length > 1 && !authorParts[1].equals(nullString)) {
                ((TextView) findViewById(R.id.articleAuthor)).setText(authorText);
            }


            // The body is loaded as is, with an explicit UTF-8 mime type so that non-ASCII text
            // renders correctly; loadData would read "#" and "%" in it as URL escapes.
            if (!dynamicCultureBody.equals(nullString)) {
                ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, dynamicCultureBody, "text/html; charset=utf-8", "UTF-8", null);
            }
            // A content type "Video" becomes the label "Video:", drawn underlined and bold.
            if (!dynamicCultureContetTypeTex.equals(nullString)) {
                String tipo = dynamicCultureContetTypeTex + ":";
                TextView textView = ((TextView) findViewById(R.id.tv_text_type));
                textView.setText(tipo);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setTypeface(null, Typeface.BOLD);
            }
            // The screen name sent to analytics is the screen string followed by the chosen title.
            AnalyticsManager.getInstance().send(getString(R.string.screen_dynamics) + title);
        } else {
            // Clears the lists so that only Reading can still display without a DynamicCulture
            // bundle.
            gallerySpanich = emptyGallery;
            biblioSpanish = emptyBiblio;
            supportMaterialSpanish = emptySupportMaterial;
            practiceSpanish = emptyPractice;
        }


        // Each section below stays hidden unless its list has items; when shown, it gets a colored
        // header, a vertical list and attachment names from setType.
        if (gallerySpanich.size() > 0) {

            findViewById(R.id.llGallery).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_decoration)
                    .setBackground(setHeader(sectionColor));
            RecyclerView rv = (RecyclerView) findViewById(R.id.rvIndicatorGallery);

            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is off so the list scrolls with the outer CustomScrollView rather
            // than on its own.
            rv.setNestedScrollingEnabled(false);
            rv.setAdapter(new AttachmentsRvAdapter(setType(gallerySpanich), this, sectionColor, this));
        }
        if (supportMaterialSpanish.size() > 0) {

            findViewById(R.id.llGallery_2).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_decoration_practice)
                    .setBackground(setHeader(sectionColor));
            RecyclerView rv = (RecyclerView) findViewById(R.id.rvIndicatorGallery_2);

            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setNestedScrollingEnabled(false);
            rv.setAdapter(new AttachmentsRvAdapter(setType(supportMaterialSpanish), this, sectionColor, this));

        }
        if (practiceSpanish.size() > 0) {

            findViewById(R.id.llGallery_4).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_decoration_support)
                    .setBackground(setHeader(sectionColor));
            RecyclerView rv = (RecyclerView) findViewById(R.id.rvIndicatorGallery_4);

            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setNestedScrollingEnabled(false);
            rv.setAdapter(new AttachmentsRvAdapter(setType(practiceSpanish), this, sectionColor, this));

        }
        if (biblioSpanish.size() > 0) {
            findViewById(R.id.llGallery_3).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_decoration_biblio)
                    .setBackground(setHeader(sectionColor));
            RecyclerView rv = (RecyclerView) findViewById(R.id.rvIndicatorGallery_3);

            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setNestedScrollingEnabled(false);
            rv.setAdapter(new AttachmentsRvAdapter(setType(biblioSpanish), this, sectionColor, this));

        }

        // The reading card shows only the first entry's thumbnail, name and description, and those
        // are filled in only when there is exactly one entry.
        if (readingToShow.size() > 0) {

            findViewById(R.id.ll_decoration_more)
                    .setBackground(setHeader(sectionColor));
            findViewById(R.id.ll_content_reading).setVisibility(View.VISIBLE);
            // The click listener is attached only when the list is non-empty, so the
            // readingToShow.get(0) in onClick always finds an element.
            findViewById(R.id.ll_content_reading).setOnClickListener(this);
            if (readingToShow.size() == 1) {
                String title, description, urlImage;
                Bundle readingItem = readingToShow.get(0);
                // Missing fields show the literal placeholders "Title" and "Description".
                title = readingItem.getString("AttachmentName", "Title");
                description = readingItem.getString("AttachmentDescription", "Description");
                urlImage = readingItem.getString("AttachmentThumbnail", "");
                Glide.with(this)
                        .load(urlImage)
                        .placeholder(R.drawable.default_iimg_01)
                        .error(R.drawable.default_iimg_01)
                        .into((ImageView) findViewById(R.id.ivRowHome));
                ((TextView) findViewById(R.id.tvRowHome)).setText(title);
                ((TextView) findViewById(R.id.tv_rowHome_description)).setText(description);
            }

        } else {
            // Hidden explicitly so a list that becomes empty on a later call does not leave the
            // card showing.
            findViewById(R.id.ll_content_reading).setVisibility(View.GONE);
        }

    }

    /**
     * Adds an AttachmentTypeName derived from AttachmentTypeId to each bundle in place and returns
     * the same list: 2 image, 3 video, 4 link, 5 pdf, 6 audio.
     */
    private ArrayList<Bundle> setType(ArrayList<Bundle> attachments) {
        String typeId;
        for (Bundle bundle : attachments) {
            // A missing id reads as "0", and any id outside 2 to 6 gets no type name, so
            // onItemClick opens nothing for that row.
            typeId = bundle.getString("AttachmentTypeId", "0");
            switch (typeId) {
                case "2": {
                    bundle.putString("AttachmentTypeName", "image");
                    break;
                }
                case "3": {
                    bundle.putString("AttachmentTypeName", "video");
                    break;
                }
                case "4": {
                    bundle.putString("AttachmentTypeName", "link");
                    break;
                }
                case "5": {
                    bundle.putString("AttachmentTypeName", "pdf");
                    break;
                }
                case "6": {
                    bundle.putString("AttachmentTypeName", "audio");
                    break;
                }
            }
        }
        return attachments;
    }

    /**
     * Views that are missing or not text views are ignored, so sizes can be applied before content
     * is loaded.
     */
    private void setTextSize(int viewId, float size) {
        View view = findViewById(viewId);
        // EditText is a subclass of TextView, so the first branch already handles it.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
        } else if (view instanceof EditText) {
            ((EditText) view).setTextSize(size);
        }
    }

    /**
     * Each press moves the native size by 2 and the web zoom by 10 percent, and saves both so the
     * next launch starts from them.
     */
    private void setBiggerText(boolean isPlus) {
        int size = preferences.getInt("TEXT_SIZE", 18);
        int textSizeWeb  = preferences.getInt("TEXT_SIZE_WEB", 100);
        WebView wwebViewBody = (WebView) findViewById(R.id.wwebViewBody);
        WebSettings settings = wwebViewBody.getSettings();

        if (isPlus) {
            size += 2;
            textSizeWeb += 10;
        } else {
            size -= 2;
            textSizeWeb -= 10;
        }
        // For example, from 30 a plus step gives 32, which is clamped back to 30, and the web zoom
        // is reset to its current value so it does not keep growing.
        int maxSize = 30;
        int minSize = 10;

        if (size < minSize) {
            size = minSize;
            textSizeWeb = settings.getTextZoom();
        }
        if (size > maxSize) {
            size = maxSize;
            textSizeWeb = settings.getTextZoom();
        }
        // Written as two separate edits; each apply stores its own key.
        preferences.edit().putInt("TEXT_SIZE", size).apply();
        preferences.edit().putInt("TEXT_SIZE_WEB", textSizeWeb).apply();

        wwebViewBody.getSettings().setTextZoom(textSizeWeb);
        setSize(size);
    }

    /**
     * The title scales by 1.9 and the subtitle and type label by 1.3, so a base of 12 gives 22.8
     * and 15.6.
     */
    private void setSize(int baseSize) {
        setTextSize(R.id.articleTitle, (float) (baseSize * 1.9));
        setTextSize(R.id.articleBody, baseSize);
        float size = (float) (baseSize * 1.3);
        setTextSize(R.id.articleSubTitle, size);
        setTextSize(R.id.tv_text_type, size);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the content brings the header and chat button back even when the page is
            // not at the top.
            case R.id.scrollContent:
                showHeader(true);
                break;
            // Speech plays textToSpeechString and swaps the button between the play and pause
            // images; the button is clickable only after setContent set that text.
            case R.id.textSpeech:
                ImageView speech = (ImageView) findViewById(R.id.textSpeech);
                MyTextToSpeech.getInstance(this).init(textToSpeechString, speech, R.drawable.play_speech, R.drawable.pause_speech);
                break;
            // This button closes the screen.
            case R.id.textShare:
                finish();
                break;
            case R.id.textSizeMinus:
                setBiggerText(false);
                break;
            case R.id.textSizePlus:
                setBiggerText(true);
                break;
            case R.id.btn_chat:

                // Before GetDynamicCulture sets currentDynamicFromDetail, or when it holds no
                // DynamicCulture bundle, the tap does nothing. SectionColor is written into that
                // same bundle so ChatActivity receives the header color with it.
                Bundle dynamic = currentDynamicFromDetail == null ? null : currentDynamicFromDetail.getBundle("DynamicCulture");
                if (dynamic == null) break;
                dynamic.putString("SectionColor", sectionColor);
                startActivity(ChatActivity.getStartIntent(this, dynamic));
                break;
            // Wraps the header image in a one-item gallery so the image branch of onItemClick can
            // open it; with no AttachmentId, no click is reported.
            case R.id.articleImgUrl:
                ArrayList gallery = new ArrayList();
                Bundle item = new Bundle();
                item.putString("AttachmentFileUrl", this.principalImage);
                item.putString("AttachmentTypeName", "image");
                gallery.add(item);

                onItemClick("", 0, gallery);
                break;
            case R.id.btn_send:
                // An empty comment is not sent and shows a prompt instead; whitespace-only text is
                // still sent.
                EditText editText = (EditText) findViewById(R.id.et_input);
                String comment = editText.getText().toString();
                if (!comment.equals("")) {
                    sendComment(comment);
                } else {
                    Toast.makeText(this, "Escribe algún comentario", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the first reading entry using its numeric type id, since reading entries never
            // pass through setType.
            case R.id.ll_content_reading:
                Bundle reading = readingToShow.get(0);
                if (reading != null) {
                    handleDynamicGralInfoClick(reading);
                }
                break;
        }
    }


    /**
     * Builds the auth body and adds Data.Comment with the item id and text, then posts it to the
     * URL stored under InsertComment; the reply comes back to onResponse with that tag.
     */
    private void sendComment(String comment) {
        MyProgressDialog.show(this);
        SharedPreferences preferences = Tools.getSharedPreferences(this);
        String url = preferences.getString("InsertComment", "");
        Bundle item = getIntent().getBundleExtra("DynamicCulture");
        // Started with a plain id: onCreate stored it as an extra
        String dynamicId = item != null
                ? item.getString("DynamicCultureId", "")
                : getIntent().getStringExtra("DynamicCultureId");
        // If getAuth throws, json stays this empty object and the post goes out without auth or
        // comment data.
        JSONObject json = new JSONObject();
        JSONObject comment_json = new JSONObject();
        JSONObject data_json = new JSONObject();

        try {
            json = RestClient.getAuth(preferences, false);
            // data_json is attached before it is filled; it is the same object, so the fields
            // added next are part of the posted body.
            json.put("Data", data_json);
            data_json.put("Comment", comment_json);
            comment_json.put("DynamicCultureId", dynamicId);
            comment_json.put("DynamicCultureCommentText", comment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.post("InsertComment", this, url, json);
    }

    /**
     * The dialog shown here is hidden by the MultimediaPlay branch of onResponse.
     */
    private void sendAttachmentClick(String id) {
        MyProgressDialog.show(this);
        RequestService.sendAttachmentClick(this, preferences, id);
    }

    /**
     * Keeps the bundles whose AttachmentLanguageId matches the language, in their original order:
     * english is "2", portuguez is "3" and anything else is "1". A bundle without the key never
     * matches.
     */
    private ArrayList<Bundle> filterByLanguage(ArrayList<Bundle> preFilter, String language) {
        ArrayList<Bundle> postFilter = new ArrayList<>();
        String languageId = "1";

        switch (language) {
            case "english": {
                languageId = "2";
                break;
            }
            case "portuguez": {
                languageId = "3";
                break;
            }
            default: {
                languageId = "1";
            }
        }

        for (Bundle bundle : preFilter) {
            if (bundle.getString("AttachmentLanguageId", "").equals(languageId)) {
                postFilter.add(bundle);
            }
        }

        return postFilter;
    }

    /**
     * Posts the item id under Data to the URL stored under GetComments; the list is drawn when the
     * GetComments reply reaches onResponse.
     */
    private void getComments() {
        MyProgressDialog.show(this);
        String url = preferences.getString("GetComments", "");
        // Relies on onCreate having stored the resolved id as a top-level extra.
        String dynamicId = getIntent().getStringExtra("DynamicCultureId");
        JSONObject json = new JSONObject();
        JSONObject data_json = new JSONObject();


        try {
            json = RestClient.getAuth(preferences, false);
            json.put("Data", data_json);
            data_json.put("DynamicCultureId", dynamicId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.post("GetComments", this, url, json);
    }

    /**
     * An empty list leaves any earlier adapter in place, so comments already shown stay visible.
     */
    private void showComments(ArrayList<Bundle> comments) {
        if (comments.size() > 0) {
            RecyclerView rv = (RecyclerView) findViewById(R.id.rv_chat);
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(new ChatAdapter(this, comments, sectionColor));
        }
    }

    /**
     * Runs after a comment is saved: clears the input, hides the keyboard and loads comments again
     * so the new one appears.
     */
    private void cleanScreen() {
        ((EditText) findViewById(R.id.et_input)).setText("");
        Tools.hideSoftKeyboard(this);
        getComments();
    }

    /**
     * Opens an attachment by its numeric AttachmentTypeId instead of the name that setType adds;
     * unknown ids do nothing.
     */
    private void handleDynamicGralInfoClick(Bundle item) {

        String typeId = item.getString("AttachmentTypeId", "0");

        Intent intent;

        switch (typeId) {
            case "2": {//Imagen
                intent = new Intent(this, GalleryActivity.class);
                ArrayList<Bundle> images = new ArrayList<>();
                images.add(item);
                intent.putExtra(GalleryActivity.GALLERY_TAG, images);
                intent.putExtra(GalleryActivity.POSITION_TAG, 0);
                intent.putExtra("isSingleShow", true);
                startActivity(intent);
                break;
            }
            case "3": {//Video
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra("EXTRA", item);
                startActivity(intent);
                break;
            }
            // The URL goes through Utils.verifiyUrl before viewing; startActivity throws if no app
            // can open it.
            case "4": {//Link
                String link = item.getString("AttachmentFileUrl", "");
                link = Utils.verifiyUrl(link);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                break;
            }
            // Audio plays through FloatingMediaService, not in this activity.
            case "6": {//Audio
                intent = new Intent(this, FloatingMediaService.class);
                intent.putExtra("DATA", item);
                startService(intent);
                break;
            }
            // If no app handles PDFs, the ActivityNotFoundException is caught and the file opens
            // in a DialogWeb instead.
            case "5": {//PDF
                String link = item.getString("AttachmentFileUrl");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(link), "application/pdf");
                // No-history keeps the external viewer out of the back stack, so returning leads
                // back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogWeb.newInstance(link, item.getString("AttachmentName")).show(getSupportFragmentManager(), "PDF");
                }
                break;
            }
        }
    }

    /**
     * Reads the type name set by setType, or "image" for the header image, and opens the matching
     * viewer; rows without a known name only report the click.
     */
    @Override
    public void onItemClick(String type, int position, ArrayList<?> array) {
        Bundle item = (Bundle) array.get(position);
        String typeItem = item.getString("AttachmentTypeName", "");
        Intent intent;
        String attachmentId = item.getString("AttachmentId", "");
        // Clicks are reported only for server attachments that carry an AttachmentId.
        if (!attachmentId.equals("")) {
            sendAttachmentClick(attachmentId);
        }
        switch (typeItem) {
            case "image":
                intent = new Intent(this, GalleryActivity.class);
                // The whole list and the position are passed so the gallery can page through every
                // image of the section.
                intent.putExtra(GalleryActivity.GALLERY_TAG, array);
                intent.putExtra(GalleryActivity.POSITION_TAG, position);
                AnalyticsManager.getInstance().send("Gallery " + title);
                startActivity(intent);
                break;
            case "video":
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra("EXTRA", item);
                startActivity(intent);
                AnalyticsManager.getInstance().send("Video " + item.getString("AttachmentName"));
                break;
            case "audio":
                intent = new Intent(this, FloatingMediaService.class);
                intent.putExtra("DATA", item);
                startService(intent);
                AnalyticsManager.getInstance()
                        .send("Artycle: " + title, "Play sound", item.getString("AttachmentName"));
                break;
            case "link":
                String link = item.getString("AttachmentFileUrl");
                title = item.getString("AttachmentName");
                AnalyticsManager.getInstance().send("Link " + title);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                break;
            case "pdf":
                String source = item.getString("AttachmentFileUrl");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(source), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                AnalyticsManager.getInstance().send("PDF " + title);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogWeb.newInstance(source, item.getString("AttachmentName")).show(getSupportFragmentManager(), "PDF");
                }
                break;
        }
    }


    /**
     * Each request tag hides the dialog its request showed; a null object just leaves the dialog
     * hidden, with no message.
     */
    @Override
    public void onResponse(String tag, Object object) {
        switch (tag) {
            // A code-200 reply sets currentDynamicFromDetail before setContent reads it, and only
            // then are comments requested; other codes show the server's message.
            case "GetDynamicCulture": {
                MyProgressDialog.hide();
                if (object != null) {
                    Bundle json = (Bundle) object;
                    Bundle response = json.getBundle("Response");
                    if (JSONTools.isCode200(response)) {

                        Bundle data = json.getBundle("Data");
                        Bundle dynamicCulture = data.getBundle("DynamicCulture");
                        // setContent reads a DynamicCulture bundle inside whatever is stored here,
                        // and the launch extras may carry one.
                        if (dynamicCulture == null) {
                            currentDynamicFromDetail = extras;
                        } else {
                            currentDynamicFromDetail = dynamicCulture;
                        }

                        setContent();
                        getComments();

                    } else {
                        Toast.makeText(this, JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            // The reply to sendAttachmentClick only hides the dialog; its message is read but not
            // shown.
            case "MultimediaPlay": {
                MyProgressDialog.hide();
                if (object != null) {
                    Bundle json = (Bundle) object;
                    Bundle response = json.getBundle("Response");
                    JSONTools.getReturnMsg(response);
                }
            }
            break;
            case "GetComments": {
                MyProgressDialog.hide();
                if (object != null) {
                    Bundle json = (Bundle) object;
                    Bundle response = json.getBundle("Response");
                    if (JSONTools.isCode200(response)) {

                        Bundle data = json.getBundle("Data");
                        if (data != null) {
                            // A reply without Data or Comments changes nothing on screen.
                            ArrayList<Bundle> comments = data.getParcelableArrayList("Comments");
                            if (comments != null)
                                showComments(comments);
                        }
                    } else {
                        Toast.makeText(this, JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            // The progress dialog shown by sendComment is hidden here. On success, getComments
            // shows it again and the GetComments response hides it.
            case "InsertComment": {
                MyProgressDialog.hide();
                if (object != null) {
                    Bundle json = (Bundle) object;
                    Bundle response = json.getBundle("Response");
                    if (JSONTools.isCode200(response)) {
                        cleanScreen();
                    } else {
                        Toast.makeText(this, JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }
}
