/*
 * Shows one article: the title, subtitle, date, author and header image come from the launching
 * Intent's extras, while the HTML body and the attachments arrive later from a network call.
 * onCreate reads the saved text sizes and language, posts MediaWS_Article_Get, and fills the
 * header at once; the reply comes back through onResponse, which fills the body and attachments.
 * Language is a shared setting ("spanish", "english", "portuguez") that picks which text fields
 * are shown and which attachments are kept. Clicks on attachments all go through onItemClick,
 * which opens a viewer and reports the click to the server.
 */
package com.ixtador.femsaci.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.ixtador.femsaci.adapters.AttachmentListAdapter;
import com.ixtador.femsaci.adapters.IndicatorAdapter;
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
import com.ixtador.femsaci.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the network callback, the scroll listener, the click listener for its
 * own buttons and the item listener for the attachment adapters, so all of those events end up in
 * this one object.
 */
public class ArticleTypeActivity extends FragmentActivity
        implements Responses.OnResponse, CustomScrollView.OnScroll, View.OnClickListener, AttachmentAdapter.ItemClick {
    /**
     * Also used as the name of a private SharedPreferences file that onDestroy empties.
     */
    public static final String TAG = "ArticleTypeActivity";
    /**
     * Pattern used to parse ArticlePublishedTime; the T and Z are literal characters, not time
     * zone parsing.
     */
    private String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Output pattern for the shown date, day number then full month name then year, worded by the
     * Tools helper picked for the language.
     */
    private String DATE_FORMAT_REQ = "dd MMMM yyyy";
    /**
     * Header image URL from the extras; onClick reuses it to open the image in the gallery.
     */
    private String principalImage;
    /**
     * Share button; showHeader slides it out downward, so it must be set by setContent before any
     * scroll event arrives.
     */
    private FrameLayout share;

    /**
     * Titles come from the extras in setContent; bodies come from the server reply; setBody reads
     * both when it builds the text to speech string.
     */
    private String titleSP, titlePt, titleEn, bodyEn, bodySp, bodyPt;

    /**
     * Stays null until setBody finds a plain-text body; the speech button is only made visible and
     * clickable in that case.
     */
    private String textToSpeechString;
    private String language;
    /**
     * Attachment language code compared with AttachmentLanguageId: 1 for spanish, 2 for english, 3
     * for portuguez. Any other language value leaves it unchanged.
     */
    private String languageID;
    /**
     * Intent extras; read by getArticleMedia, setContent, onClick and setLocale, so they must be
     * present when onCreate runs.
     */
    private Bundle extraArguments;
    /**
     * Raw attachment list from the server; setAttachment splits it by type and language.
     */
    private ArrayList<Bundle> articleAttachmenList;

    /**
     * The order matters: extraArguments has to be assigned before getArticleMedia and setContent
     * read it, and initViews must set the language before setContent switches on it. The media
     * request is only sent here, and its reply arrives later in onResponse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_type_article);
        initViews();
        extraArguments = getIntent().getExtras();
        getArticleMedia();
        setContent();

        // When the screen is opened from a notification, the item is also requested from the
        // server by id.
        if (extraArguments.getBoolean("Notification", false)) {
            getNotificationItem(extraArguments.getString("ArticleId", ""), "Article");
        }

        // The screen name sent to analytics always uses the Spanish title, whatever language is
        // shown.
        AnalyticsManager.getInstance().send(getString(R.string.screen_article) + ": " + extraArguments.getString("ArticleTitleSp"));
    }

    /**
     * Builds a body of the auth fields from RestClient.getAuth plus a Data object holding ItemId
     * and ItemType, and posts it. The first argument of RestClient.post is the id that onResponse
     * switches on; it has no branch for this id, so there only the progress dialog is hidden.
     */
    private void getNotificationItem(String ItemId, String ItemType) {
        JSONObject data = new JSONObject();

        try {
            data.put("ItemId", ItemId);
            data.put("ItemType", ItemType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint URL is read from preferences by the same key as the request id; if it is
        // missing the URL is an empty string.
        SharedPreferences sharedPreferences = Tools.getSharedPreferences(this);
        JSONObject jsonObject;

        try {
            jsonObject = RestClient.getAuth(sharedPreferences, true);
            jsonObject.put("Data", data);
        } catch (JSONException e) {
            // Request is sent without a body when it can't be built
            jsonObject = null;
        }

        String url = sharedPreferences.getString("getNotificationItem", "");
        RestClient.post("getNotificationItem", this, url, jsonObject);
    }

    /**
     * Posts {auth fields..., Data: {Article: {ArticleId}}} to the MediaWS_Article_Get URL stored
     * in preferences. The reply is handled in the MediaWS_Article_Get branch of onResponse, which
     * fills the body and attachments.
     */
    private void getArticleMedia() {
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        // An article with no ArticleId extra is requested with an empty id.
        String articleId = extraArguments.getString("ArticleId", "");

        try {
            data.put("ArticleId", articleId);
            params.put("Article", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = Tools.getSharedPreferences(this);
        JSONObject jsonObject;

        try {
            jsonObject = RestClient.getAuth(sharedPreferences, true);
            jsonObject.put("Data", params);
        } catch (JSONException e) {
            // Request is sent without a body when it can't be built
            jsonObject = null;
        }

        String url = sharedPreferences.getString("MediaWS_Article_Get", "");
        RestClient.post("MediaWS_Article_Get", this, url, jsonObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every value in the preference file named TAG; the shared app preferences from
        // Tools are left as they are.
        getSharedPreferences(TAG, MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Runs from onCreate and again when the article reply arrives, so the saved text sizes are
     * applied once more after the body is loaded. With nothing saved, the text size is 12 and the
     * WebView zoom is 100 percent.
     */
    private void initViews() {
        // Creates the speech singleton ahead of time; onPause releases it and the speech button
        // calls init on it.
        MyTextToSpeech.getInstance(this);
        language = Tools.getSharedPreferences(this).getString("language", "spanish");
        int size = Tools.getSharedPreferences(this).getInt("TEXT_SIZE", 12);
        int sizeWeb = Tools.getSharedPreferences(this).getInt("TEXT_SIZE_WEB", 100);

        // The WebView zoom is set on the next line and is kept apart from the sp size, because the
        // body HTML is sized by zoom percentage.
        setSize(size);
        ((WebView) findViewById(R.id.wwebViewBody)).getSettings().setTextZoom(sizeWeb);
        ((CustomScrollView) findViewById(R.id.scroll)).setOnScroll(this);
        // Tapping the content calls showHeader(true), so the header can be brought back without
        // scrolling up to the top.
        findViewById(R.id.scrollContent).setOnClickListener(this);
        // The textShare view acts as the back button: onClick finishes the activity for it.
        findViewById(R.id.textShare).setOnClickListener(this);
        findViewById(R.id.textSizeMinus).setOnClickListener(this);
        findViewById(R.id.textSizePlus).setOnClickListener(this);

        // Language ids used to filter attachments
        switch (language) {
            case "spanish":
                languageID = "1";
                break;

            case "english":
                languageID = "2";
                break;

            case "portuguez":
                languageID = "3";
                break;
        }
    }

    /**
     * Only the vertical offset t is used: the header and share button show at the very top (t ==
     * 0) and hide at any other position.
     */
    @Override
    public void onScroll(CustomScrollView scrollView, int l, int t, int oldl, int oldt) {
        if (t == 0) {
            showHeader(true);
        } else {
            showHeader(false);
        }
    }

    /**
     * Posted with runOnUiThread so it is safe whatever thread calls it. Hiding moves the header up
     * by its own height and the share button down by its own height; showing moves both back to 0.
     * Alpha stays at 1 either way, so only the position changes.
     */
    private void showHeader(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.articleHeader);

                if (!show) {
                    view.animate().translationY(-view.getHeight()).alpha(1.0f);
                    share.animate().translationY(share.getHeight()).alpha(1.0f);
                } else {
                    view.animate().translationY(0).alpha(1.0f);
                    share.animate().translationY(0).alpha(1.0f);
                }
            }
        });
    }

    /**
     * Speech is released when the screen leaves the foreground; a failure while releasing is
     * logged and does not stop onPause.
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
     * Receives every network reply, keyed by the id given to the request. The progress dialog is
     * hidden first, whatever the id, so a dialog opened by sendAttachmentClick is closed by any
     * reply.
     */
    @Override
    public void onResponse(String urlID, Object object) {

        MyProgressDialog.hide();

        switch (urlID) {
            case "MultimediaPlay":
                MyProgressDialog.hide();
                // The cast happens before the null check; a null object casts without error and
                // the toast is simply skipped.
                Bundle response = (Bundle) object;

                if (object != null) {
                    Toast.makeText(this, JSONTools.getReturnMsg(response.getBundle("Response")), Toast.LENGTH_SHORT).show();
                }

                break;
            // A null reply is treated as no connection. A non-200 reply shows the server's
            // message. On success the bodies and attachments are stored in fields and then
            // rendered; setBody needs language and the title fields, which initViews and
            // setContent have already set.
            case "MediaWS_Article_Get":
                initViews();
                if (object != null) {
                    response = (Bundle) object;
                    if (JSONTools.isCode200(response)) {
                        Bundle data = response.getBundle("Data");

                        Bundle article = data.getBundle("Article");

                        // Can be null when the reply has no list; setAttachment then hides both
                        // attachment sections.
                        articleAttachmenList = article.getParcelableArrayList("ArticleAttachmentList");

                        bodySp = article.getString("ArticleBodySp");
                        bodyEn = article.getString("ArticleBodyEn");
                        bodyPt = article.getString("ArticleBodyPt");

                        setBody();
                        setAttachment();
                    } else {
                        Toast.makeText(this, JSONTools.getReturnMsg(response), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RestClient.noInternetConnection(this);
                }


                break;
            case "Media_adapter":
                Log.i(TAG, "onResponse: do something here");
                break;
        }

    }

    /**
     * Binds the header from the extras alone, without waiting for the network. A title is used
     * only if it is non-null, non-empty and not the literal text "null". English and Portuguese
     * fall back to the Spanish title, and the subtitle follows whichever title was chosen. Spanish
     * has no fallback, so an unusable Spanish title leaves the title views as they are in the
     * layout.
     */
    private void setContent() {
        share = findViewById(R.id.share_button);
        share.setOnClickListener(this);
        ImageView imageView = findViewById(R.id.articleImgUrl);
        imageView.setOnClickListener(this);
        principalImage = extraArguments.getString("ArticleImgUrl");
        
        // The same placeholder shows while loading and on error, so a missing or broken URL still
        // shows an image.
        Glide.with(this)
                .load(principalImage)
                .dontAnimate()
                .placeholder(R.drawable.default_iimg_03)
                .error(R.drawable.default_iimg_03)
                .into(imageView);

        switch (language) {
            case "english":
                languageID = "2";
                // Holds the subtitle of whichever language's title was shown.
                String subTitleEn = null;
                titleEn = extraArguments.getString("ArticleTitleEn");
                titleSP = extraArguments.getString("ArticleTitleSp");
                if (titleEn != null) {
                    if (!titleEn.equals("") && !titleEn.equals("null")) {
                        ((TextView) findViewById(R.id.articleTitle)).setText(titleEn);
                        subTitleEn = extraArguments.getString("ArticleSubTitleEn");
                        ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitleEn);
                    } else {
                        if (titleSP != null && !titleSP.equals("") && !titleSP.equals("null")) {
                            ((TextView) findViewById(R.id.articleTitle)).setText(titleSP);
                            subTitleEn = extraArguments.getString("ArticleSubTitleSp");
                            ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitleEn);
                        }
                    }
                } else {
                    if (titleSP != null && !titleSP.equals("") && !titleSP.equals("null")) {
                        ((TextView) findViewById(R.id.articleTitle)).setText(titleSP);
                        subTitleEn = extraArguments.getString("ArticleSubTitleSp");
                        ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitleEn);
                    }
                }
                String dateEn = extraArguments.getString("ArticlePublishedTime");
                // Each language has its own Tools date helper so the month name comes out in that
                // language; all of them get the same input and output patterns.
                dateEn = Tools.getDateEn(dateEn, DATE_FORMAT, DATE_FORMAT_REQ);
                ((TextView) findViewById(R.id.articlePublishedTime)).setText(dateEn);
                // The author line always gets a language prefix, so a missing ArticleAuthor shows
                // as the prefix followed by null.
                String authorEn = "By: " + extraArguments.getString("ArticleAuthor");
                ((TextView) findViewById(R.id.articleAuthor)).setText(authorEn);

                break;

            case "spanish":
                languageID = "1";

                titleSP = extraArguments.getString("ArticleTitleSp");
                if (titleSP != null) {
                    if (!titleSP.equals("") && !titleSP.equals("null")) {
                        ((TextView) findViewById(R.id.articleTitle)).setText(titleSP);
                        String subTitleSp = extraArguments.getString("ArticleSubTitleSp");
                        ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitleSp);
                    }
                }

                String date = extraArguments.getString("ArticlePublishedTime");
                date = Tools.getDateStr(date, DATE_FORMAT, DATE_FORMAT_REQ);
                ((TextView) findViewById(R.id.articlePublishedTime)).setText(date);
                String authorSp = "Por: " + extraArguments.getString("ArticleAuthor");
                ((TextView) findViewById(R.id.articleAuthor)).setText(authorSp);

                break;

            case "portuguez":
                languageID = "3";

                // A local variable, so the titleSP field stays null in Portuguese mode; the
                // Portuguese speech text uses titlePt only.
                String titleSp = extraArguments.getString("ArticleTitleSp");
                titlePt = extraArguments.getString("ArticleTitlePt");
                if (titlePt != null) {
                    if (!titlePt.equals("") && !titlePt.equals("null")) {
                        ((TextView) findViewById(R.id.articleTitle)).setText(titlePt);
                        String subTitlePt = extraArguments.getString("ArticleSubTitlePt");
                        ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitlePt);
                    } else {
                        if (titleSp != null && !titleSp.equals("") && !titleSp.equals("null")) {
                            ((TextView) findViewById(R.id.articleTitle)).setText(titleSp);
                            String subTitleSp = extraArguments.getString("ArticleSubTitleSp");
                            ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitleSp);
                        }
                    }
                } else {
                    if (titleSp != null && !titleSp.equals("") && !titleSp.equals("null")) {
                        ((TextView) findViewById(R.id.articleTitle)).setText(titleSp);
                        String subTitleSp = extraArguments.getString("ArticleSubTitleSp");
                        ((TextView) findViewById(R.id.articleSubTitle)).setText(subTitleSp);
                    }
                }

                String datePt = extraArguments.getString("ArticlePublishedTime");
                datePt = Tools.getDatePt(datePt, DATE_FORMAT, DATE_FORMAT_REQ);
                ((TextView) findViewById(R.id.articlePublishedTime)).setText(datePt);
                String authorPt = "Por: " + extraArguments.getString("ArticleAuthor");
                ((TextView) findViewById(R.id.articleAuthor)).setText(authorPt);

                break;
        }
    }

    /**
     * setTextSize(float) takes sp units. A view that is not a TextView is left unchanged.
     */
    private void setTextSize(int rId, float s) {
        View v = findViewById(rId);
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(s);
        } else if (v instanceof EditText) {
            ((EditText) v).setTextSize(s);
        }
    }

    /**
     * Steps the text by 2 sp and the WebView zoom by 10 percent, clamps the text to 10..30, saves
     * both values and applies them. When nothing is saved the step starts from 18. At a clamp the
     * zoom is reset to the WebView's current value, so it can't drift past the text limits: with
     * 30 and 150 saved, plus gives 32 and 160, the text is clamped to 30 and the zoom goes back to
     * 150.
     */
    private void setBiggerText(boolean setBigger) {
        int size = Tools.getSharedPreferences(this).getInt("TEXT_SIZE", 18);
        int sizeWeb = Tools.getSharedPreferences(this).getInt("TEXT_SIZE_WEB", 100);
        WebSettings webSettings = ((WebView) findViewById(R.id.wwebViewBody)).getSettings();

        if (setBigger) {
            size = (int) (size + 2f);
            sizeWeb += 10;
        } else {
            size = (int) (size - 2f);
            sizeWeb -= 10;
        }

        if (size < 10) {
            size = 10;
            sizeWeb = webSettings.getTextZoom();
        }
        if (size > 30) {
            size = 30;
            sizeWeb = webSettings.getTextZoom();
        }

        // Saving means the next initViews, on this screen or a new one, starts from the adjusted
        // sizes.
        Tools.getSharedPreferences(this).edit().putInt("TEXT_SIZE", size).apply();
        Tools.getSharedPreferences(this).edit().putInt("TEXT_SIZE_WEB", sizeWeb).apply();

        webSettings.setTextZoom(sizeWeb);

        setSize(size);
    }

    /**
     * Keeps fixed ratios to the body size: with 12, the body is 12 sp, the subtitle 15.6 sp and
     * the title 22.8 sp.
     */
    private void setSize(int size) {
        setTextSize(R.id.articleTitle, (float) (size * 1.9));
        setTextSize(R.id.articleBody, size);
        setTextSize(R.id.articleSubTitle, (float) (size * 1.3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Wraps the header image in a one-item list shaped like an attachment, so it opens
            // through the same gallery path as the attachment images. It carries no AttachmentId,
            // so no click is reported.
            case R.id.articleImgUrl:
                ArrayList<Bundle> files = new ArrayList<>();
                Bundle file = new Bundle();
                file.putString("AttachmentFileUrl", principalImage);
                file.putString("AttachmentTypeName", "image");

                files.add(file);
                onItemClick("image", 0, files);
                break;

            case R.id.scrollContent:
                showHeader(true);
                break;

            case R.id.share_button: {
                String articleId = extraArguments.getString("ArticleId");
                // The shared text is the ShareArticle prefix from preferences with the article id
                // added straight after it; if the prefix is missing, only the id is sent.
                String message = Tools.getSharedPreferences(this).getString("ShareArticle", "")+articleId;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(shareIntent, "Compartir:"));
            }
            break;

            case R.id.textShare:
                finish();
                break;

            case R.id.textSizePlus:
                setBiggerText(true);
                break;

            case R.id.textSizeMinus:
                setBiggerText(false);
                break;

            // This listener is only attached in setBody once textToSpeechString is set, so init
            // gets the built string and the button image to switch between play and pause.
            case R.id.textSpeech: {
                ImageView image = findViewById(R.id.textSpeech);
                MyTextToSpeech
                        .getInstance(this)
                        .init(textToSpeechString, image, R.drawable.play_speech, R.drawable.pause_speech);
            }
            break;
        }
    }

    /**
     * Loads the chosen language's HTML and falls back to the Spanish body when it is null, empty
     * or the literal text "null". A null base URL is passed, so relative links in the HTML have no
     * base to resolve against. The speech text is built from the chosen language's body only; when
     * that body is unusable, speech stays off even if the Spanish body is shown.
     */
    private void setBody() {
        switch (language) {
            case "english":
                if (bodyEn != null) {
                    if (!bodyEn.equals("") && !bodyEn.equals("null")) {
                        ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodyEn, "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        if (bodySp != null && !bodySp.equals("") && !bodySp.equals("null")) {
                            ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodySp, "text/html; charset=utf-8", "UTF-8", null);
                        }
                    }
                } else {
                    if (bodySp != null && !bodySp.equals("") && !bodySp.equals("null")) {
                        ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodySp, "text/html; charset=utf-8", "UTF-8", null);
                    }
                }

                // Text to speech is offered only for plain-text bodies
                if (bodyEn != null && !bodyEn.contains("<p ")) {
                    if (!bodyEn.equals("") && !bodyEn.equals("null")) {
                        textToSpeechString = "This article is titled: " + titleEn + "..." + bodyEn;
                        findViewById(R.id.textSpeech).setVisibility(View.VISIBLE);
                        findViewById(R.id.textSpeech).setOnClickListener(this);
                    }
                }

                break;

            // Spanish has no fallback; an unusable bodySp leaves the WebView empty.
            case "spanish":
                if (bodySp != null && !bodySp.equals("") && !bodySp.equals("null")) {
                    ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodySp, "text/html; charset=utf-8", "UTF-8", null);
                }

                // Same plain-text test as the English branch: a body with a "<p " tag gets no
                // speech button.
                if (bodySp != null && !bodySp.contains("<p ")) {
                    if (!bodySp.equals("") && !bodySp.equals("null")) {
                        textToSpeechString = "Este artículo se titula: " + titleSP + "..." + bodySp;
                        findViewById(R.id.textSpeech).setVisibility(View.VISIBLE);
                        findViewById(R.id.textSpeech).setOnClickListener(this);
                    }
                }

                break;

            case "portuguez":
                if (bodyPt != null) {
                    if (!bodyPt.equals("") && !bodyPt.equals("null")) {
                        ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodyPt, "text/html; charset=utf-8", "UTF-8", null);
                    } else if (bodySp != null && !bodySp.equals("") && !bodySp.equals("null")) {
                        ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodySp, "text/html; charset=utf-8", "UTF-8", null);
                    }
                } else if (bodySp != null && !bodySp.equals("") && !bodySp.equals("null")) {
                    ((WebView) findViewById(R.id.wwebViewBody)).loadDataWithBaseURL(null, bodySp, "text/html; charset=utf-8", "UTF-8", null);
                }

                // Uses titlePt for the spoken title; if that was null, the text says "null".
                if (bodyPt != null && !bodyPt.contains("<p ")) {
                    if (!bodyPt.equals("") && !bodyPt.equals("null")) {
                        textToSpeechString = "Este artigo é intitulado: " + titlePt + "..." + bodyPt;
                        findViewById(R.id.textSpeech).setVisibility(View.VISIBLE);
                        findViewById(R.id.textSpeech).setOnClickListener(this);
                    }
                }

                break;
        }

    }

    /**
     * Keeps only attachments whose AttachmentLanguageId equals languageID. Images go to the
     * gallery pager; videos, PDFs, audio and links are joined into one list in that order. The
     * first bundle of each of those four groups gets hasHeader = true, which marks where a section
     * starts. The flag is written into the bundles held by articleAttachmenList. Types other than
     * these five are dropped.
     */
    private void setAttachment() {
        if (articleAttachmenList != null && articleAttachmenList.size() > 0) {
            ArrayList<Bundle> fotosList = new ArrayList<>();
            ArrayList<Bundle> audiosList = new ArrayList<>();
            ArrayList<Bundle> videoList = new ArrayList<>();
            ArrayList<Bundle> linksList = new ArrayList<>();
            ArrayList<Bundle> pdfList = new ArrayList<>();
            ArrayList<Bundle> AttachmetList = new ArrayList<>();

            for (int i = 0; i < articleAttachmenList.size(); i++) {
                Bundle bundle = articleAttachmenList.get(i);

                switch (bundle.getString("AttachmentTypeName")) {
                    case "image":
                        if (languageID.equals(bundle.getString("AttachmentLanguageId"))) {
                            fotosList.add(bundle);
                        }
                        break;

                    case "video":
                        if (languageID.equals(bundle.getString("AttachmentLanguageId"))) {
                            // The size is checked before the add, so only the first matching video
                            // gets the flag; for example, with three Spanish videos only the first
                            // is marked.
                            if (videoList.size() == 0) {
                                bundle.putBoolean("hasHeader", true);
                            }
                            videoList.add(bundle);
                        }
                        break;

                    case "pdf":
                        if (languageID.equals(bundle.getString("AttachmentLanguageId"))) {
                            if (pdfList.size() == 0) {
                                bundle.putBoolean("hasHeader", true);
                            }
                            pdfList.add(bundle);
                        }
                        break;

                    case "audio":
                        if (languageID.equals(bundle.getString("AttachmentLanguageId"))) {
                            if (audiosList.size() == 0) {
                                bundle.putBoolean("hasHeader", true);
                            }
                            audiosList.add(bundle);
                        }
                        break;

                    case "link":
                        if (languageID.equals(bundle.getString("AttachmentLanguageId"))) {
                            if (linksList.size() == 0) {
                                bundle.putBoolean("hasHeader", true);
                            }

                            linksList.add(bundle);
                        }
                        break;
                }
            }

            AttachmetList.addAll(videoList);
            AttachmetList.addAll(pdfList);
            AttachmetList.addAll(audiosList);
            AttachmetList.addAll(linksList);

            // Either section hides itself when its own list turns out empty, for example when
            // every attachment is in another language.
            setGalleryAttachment(fotosList);
            setAttachmentsList(AttachmetList);
        } else {
            findViewById(R.id.llGallery).setVisibility(View.GONE);
            findViewById(R.id.rvArticleAttachmetList).setVisibility(View.GONE);
        }

    }

    /**
     * The indicator must be set up before the pager, because setAdapterPager reads the adapter
     * back from rvIndicatorGallery.
     */
    private void setGalleryAttachment(ArrayList<Bundle> fotoList) {
        if (fotoList != null) {
            if (fotoList.size() > 0) {
                TextView tvGalleryTitle = findViewById(R.id.tvGalleryTitle);
                tvGalleryTitle.setText(getString(R.string.GalleryTitle));

                setIndicatorAdapter(R.id.rvIndicatorGallery, fotoList.size());
                setAdapterPager(R.id.pagerGallery, fotoList, "image");
            } else {
                findViewById(R.id.llGallery).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.llGallery).setVisibility(View.GONE);
        }

    }

    /**
     * Creates one indicator slot per page; all slots start unselected because a new boolean array
     * is all false.
     */
    private void setIndicatorAdapter(int id, int count) {
        RecyclerView mRecyclerView = findViewById(id);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new IndicatorAdapter(new boolean[count]));
    }

    /**
     * The indicator is always taken from rvIndicatorGallery, whatever id is passed, and is updated
     * with the page index on every page selection.
     */
    private void setAdapterPager(int id, ArrayList<Bundle> list, String type) {
        AttachmentAdapter adapter = new AttachmentAdapter(this, this, type, list);
        CustomViewPager viewPager = findViewById(id);
        final IndicatorAdapter indicator = (IndicatorAdapter) ((RecyclerView) findViewById(R.id.rvIndicatorGallery)).getAdapter();

        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * A vertical list of the non-image attachments; item clicks come back to onItemClick.
     */
    private void setAttachmentsList(ArrayList<Bundle> attachments) {
        if (attachments != null) {
            if (attachments.size() > 0) {
                RecyclerView mRecyclerView = findViewById(R.id.rvArticleAttachmetList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(new AttachmentListAdapter(this, attachments, this));
            } else {
                findViewById(R.id.rvArticleAttachmetList).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.rvArticleAttachmetList).setVisibility(View.GONE);
        }

    }

    /**
     * Handles clicks from the header image, the gallery and the attachment list. The item at
     * position must be a Bundle. The current title text is read from the view, so analytics get
     * whichever language's title setContent chose.
     */
    @Override
    public void onItemClick(String type, int position, ArrayList<?> files) {
        Bundle AttachmentSelected = (Bundle) files.get(position);
        String title = ((TextView) findViewById(R.id.articleTitle)).getText().toString();
        String AttachmentId = AttachmentSelected.getString("AttachmentId", "");
        switch (type) {
            case "image": {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.GALLERY_TAG, files);
                intent.putExtra(GalleryActivity.POSITION_TAG, position);
                AnalyticsManager.getInstance().send("Gallery " + title);
                startActivity(intent);
            }
            break;

            case "link": {
                // Utils.verifiyUrl runs on the URL before it is parsed; an empty URL still reaches
                // ACTION_VIEW.
                String link = AttachmentSelected.getString("AttachmentFileUrl", "");
                link = Utils.verifiyUrl(link);
                String name = AttachmentSelected.getString("AttachmentName");
                AnalyticsManager.getInstance().send("Link " + name);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
            break;

            case "video": {
                Intent intent = new Intent(this, VideoActivity.class);
                intent.putExtra("EXTRA", AttachmentSelected);

                startActivity(intent);

                AnalyticsManager.getInstance().send("Video " + AttachmentSelected.getString("AttachmentName"));
            }
            break;

            // Tries an installed PDF viewer first, without keeping it in the back stack. If no app
            // handles application/pdf, it opens the same URL in DialogWeb instead.
            case "pdf": {
                String filePath = AttachmentSelected.getString("AttachmentFileUrl");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(filePath), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                AnalyticsManager.getInstance().send("PDF " + title);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogWeb.newInstance(filePath, AttachmentSelected.getString("AttachmentName")).show(getSupportFragmentManager(), "PDF");
                }
            }
            break;


            // Audio is played by FloatingMediaService rather than an activity, so it keeps playing
            // while other screens are shown.
            case "audio": {
                Intent intent = new Intent(this, FloatingMediaService.class);
                intent.putExtra("DATA", AttachmentSelected);
                startService(intent);

                AnalyticsManager.getInstance().send("Artycle: " + title, "Play sound", AttachmentSelected.getString("AttachmentName"));
            }
            break;
        }
        // The click is reported only when the bundle has an AttachmentId, which leaves out the
        // header image built in onClick.
        if (!AttachmentId.equals("")) {
            sendAttachmentClick(AttachmentId);
        }
    }

    /**
     * Shows a progress dialog that stays until a reply reaches onResponse, which hides it.
     */
    private void sendAttachmentClick(String AttachmentId) {
        MyProgressDialog.show(this);
        RequestService.sendAttachmentClick(this, Tools.getSharedPreferences(this), AttachmentId);
    }

    /**
     * Changes the locale for this app's resources, then replaces this screen with a new instance
     * holding the same extras plus bool = true. The Notification flag is copied as well, so the
     * new instance sends the notification request again.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, ArticleTypeActivity.class);
        refresh.putExtras(extraArguments);
        refresh.putExtra("bool", true);
        startActivity(refresh);
        finish();
    }

}
