/*
 * Robolectric tests open the news section's items as a user would and check each viewer. The
 * article screen is checked for its attachments, text size, reading aloud and sharing, and the
 * flip book for downloading a PDF once and paging through it. The YouTube and file video screens,
 * the podcast's floating player service and the gallery are checked too. Helpers log in, open
 * section 1, find a list row by its text and click the first clickable view in it. PdfRenderer and
 * its pages are shadowed so that each page renders its own text into the bitmap and records it in
 * a shared map, which shownPage reads back to tell which page is on screen.
 */
package com.ixtador.femsaci;

import static com.ixtador.femsaci.AppDriver.await;
import static com.ixtador.femsaci.AppDriver.measure;
import static com.ixtador.femsaci.AppDriver.nextStarted;
import static com.ixtador.femsaci.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ixtador.femsaci.activities.ActivityFlipBook;
import com.ixtador.femsaci.activities.ArticleTypeActivity;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.VideoActivity;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.MyTextToSpeech;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.FirstFilpbookDialog;
import com.ixtador.femsaci.fragments.NewFragment;
import com.ixtador.femsaci.views.PageCurlFrameLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Jobs 7-11: the item viewers (article, flip-book PDF, video and live event, podcast, gallery),
 * each opened from the news section's list as a user taps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ViewerTest.ShadowPdfRenderer.class, ViewerTest.ShadowPdfPage.class})
public class ViewerTest {

    // Base of the file URLs the server serves; started intents and loaded URLs are compared
    // against names under it.
    private static final String FILES = "http://127.0.0.1:18080/files/";

    @Rule
    public final AppDriver driver = new AppDriver();

    // Overlay permission is granted by default so the podcast can show its floating player; the
    // permission test turns it off itself.
    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    // The drawn map is static and so outlives each test; clearing it keeps bitmaps from one test
    // out of the next.
    @After
    public void tearDown() {
        ShadowPdfRenderer.drawn.clear();
    }

    @Test
    public void job7_articleShowsBodyAndAttachmentsAndReportsAnAttachmentTap() throws Exception {
        ArticleTypeActivity article = openArticle(newsSection());

        assertEquals("La planta de Monterrey cumple 20 años", ((TextView) view(article, R.id.articleTitle)).getText().toString());
        assertEquals("Por: Comunicación Interna", ((TextView) view(article, R.id.articleAuthor)).getText().toString());
        WebView body = view(article, R.id.wwebViewBody);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("Nuestra planta de Monterrey"));
        RecyclerView list = view(article, R.id.rvArticleAttachmetList);
        assertEquals(4, list.getAdapter().getItemCount()); // the Spanish video, PDF, audio and link

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the PDF
        Intent viewer = nextStarted();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(FILES + "revista_interna.pdf", viewer.getDataString());
        // Opening an attachment also reports a play keyed by its attachment id, 621, and the
        // server's reply is shown as a toast.
        await("the play count", () -> driver.server.requests("MultimediaPlay").size() == 1);
        JSONObject sent = driver.server.requests("MultimediaPlay").get(0);
        assertEquals("621", sent.getJSONObject("Data").getString("AttachmentId"));
        await("the reply", () -> "Reproducción registrada.".equals(ShadowToast.getTextOfLatestToast()));
        // The server's play counter for attachment 621 went from none to 1.
        assertEquals(1, driver.server.data().getJSONObject("viewers").getJSONObject("plays").getInt("621"));

        // One step up stores 20 as TEXT_SIZE and sets the body's zoom to 110 percent.
        article.findViewById(R.id.textSizePlus).performClick();
        assertEquals(20, Tools.getSharedPreferences(article).getInt("TEXT_SIZE", 0));
        assertEquals(110, body.getSettings().getTextZoom());

        article.findViewById(R.id.textSpeech).performClick();
        // The reader is the app's one instance, made when some article screen first opened.
        TextToSpeech reader = ReflectionHelpers.getField(MyTextToSpeech.getInstance(article), "textToSpeech");
        shadowOf(reader).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine gets ready
        assertTrue(shadowOf(reader).getLastSpokenText().startsWith("Este artículo se titula: La planta de Monterrey cumple 20 años...Nuestra planta"));

        // Share starts a chooser. Its wrapped intent carries the config's ShareArticle text, with
        // {base} replaced by the server root and the article id 501 appended.
        article.findViewById(R.id.share_button).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(driver.server.data().getJSONObject("config").getJSONArray("appData").getJSONObject(0)
                .getString("ShareArticle").replace("{base}", "http://127.0.0.1:18080") + "501", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(AppDriver.app()).checkActivities(true); // no app on the device opens PDFs
        // With no activity able to take the PDF intent, the same tap falls back to a fragment
        // tagged PDF.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.settle();
        assertTrue(article.getSupportFragmentManager().findFragmentByTag("PDF") != null);
    }

    @Test
    public void job8_flipBookDownloadsThePdfOnceAndPagesThroughIt() throws Exception {
        MainActivity main = newsSection();
        tapRow(main, "Revista interna de diciembre");
        Intent flip = nextStarted();
        ActivityFlipBook book = AppDriver.start(flip); // the download runs while it starts

        ViewPager pager = view(book, R.id.vpFlipBook);
        // The adapter is only set once the download finishes, so its presence marks the file as
        // ready; the served PDF has three pages.
        await("the downloaded PDF", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Lays out the pager so its page views exist and hold rendered bitmaps for shownPage to
        // look up.
        measure(book);
        assertEquals("Revista interna - pagina 1", shownPage(pager));
        // Jumps straight to the third page without smooth scrolling, so the scroll offset is
        // already final when shownPage compares against it.
        pager.setCurrentItem(2, false);
        measure(book);
        assertEquals("Calendario de eventos - pagina 3", shownPage(pager));
        // After the first download, the hint dialog is attached under its class name as tag.
        AppDriver.settle();
        assertTrue(book.getSupportFragmentManager().findFragmentByTag(FirstFilpbookDialog.class.getName()) != null);

        // Opened again, the same file is shown at once, with no download and so no hint.
        ActivityFlipBook again = AppDriver.start(flip);
        assertEquals(3, ((ViewPager) view(again, R.id.vpFlipBook)).getAdapter().getCount());
        AppDriver.settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(FirstFilpbookDialog.class.getName()));
        // FlipbookCounter is still 1 after both opens; the second open, which reused the file, did
        // not add to it.
        assertEquals(1, Tools.getSharedPreferences(again).getInt("FlipbookCounter", 0));
    }

    @Test
    public void otherPdfGoesToAViewerOrElseToTheWebDialog() {
        MainActivity main = newsSection();
        tapRow(main, "Revista interna de noviembre");
        Intent viewer = nextStarted();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(FILES + "revista_interna.pdf", viewer.getDataString());

        shadowOf(AppDriver.app()).checkActivities(true); // no app on the device opens PDFs
        tapRow(main, "Revista interna de noviembre");
        // The fallback titles the fragment with the row's name and loads a page whose URL ends
        // with url= followed by the file address.
        Fragment web = main.getSupportFragmentManager().findFragmentByTag("PDF");
        assertEquals("Revista interna de noviembre", ((TextView) web.getView().findViewById(R.id.tvWeb)).getText().toString());
        assertTrue(shadowOf((WebView) web.getView().findViewById(R.id.wvWeb)).getLastLoadedUrl()
                .endsWith("url=" + FILES + "revista_interna.pdf"));
    }

    @Test
    public void job9_videoFromTheListAndTheLiveEventPlayInTheYouTubePlayer() {
        MainActivity main = driver.launchLoggedIn();
        // The main button only becomes visible once the live event is known; tapping it starts the
        // video screen, which cues the event's video id.
        await("live event", () -> main.findViewById(R.id.fbMainButton).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fbMainButton).performClick();
        assertEquals("finde2026", cuedVideo(AppDriver.start(nextStarted())));

        // A video row from the news list then cues its own id in the same YouTube player.
        openNews(main);
        tapRow(main, "Mensaje del director");
        assertEquals("aniversario20", cuedVideo(AppDriver.start(nextStarted())));
    }

    @Test
    public void job10_podcastPlaysInTheFloatingPlayer() {
        MainActivity main = newsSection();
        String url = FILES + "podcast_bienvenida.wav";
        // Registers the podcast URL as 60 seconds long with no preparation delay, so the shadow
        // media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tapRow(main, "Podcast de bienvenida");
        // The row starts FloatingMediaService rather than an activity, and the test builds and
        // starts the service from that same intent.
        Intent start = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(FloatingMediaService.class.getName(), start.getComponent().getClassName());

        FloatingMediaService service = Robolectric.buildService(FloatingMediaService.class, start).create().startCommand(0, 1).get();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The last view added to the window manager is the floating player. Its children are, in
        // order, the play/pause icon, the title and the close button.
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        ViewGroup player = (ViewGroup) shown.get(shown.size() - 1);
        assertEquals("Podcast de bienvenida", ((TextView) player.getChildAt(1)).getText().toString());
        // Once playback has started, the icon shows the pause drawable.
        AppDriver.settle();
        assertEquals(android.R.drawable.ic_media_pause,
                shadowOf(((ImageView) player.getChildAt(0)).getDrawable()).getCreatedFromResId());

        player.getChildAt(2).performClick(); // close
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the service must also remove its floating view from the window manager.
        service.onDestroy();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(player));
    }

    @Test
    public void job11_articleImagesOpenInTheGallery() {
        ArticleTypeActivity article = openArticle(newsSection());
        // Tapping the header image starts GalleryActivity, and the article's own pager holds the
        // article's two images.
        view(article, R.id.articleImgUrl).performClick();
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        ViewPager images = view(article, R.id.pagerGallery);
        assertEquals(2, images.getAdapter().getCount());
        // A tap on an image in the pager also starts the gallery, and that start is the one
        // brought up here.
        images.getChildAt(0).performClick();

        GalleryActivity gallery = AppDriver.start(nextStarted());
        ViewPager pager = view(gallery, R.id.gallerypager);
        assertEquals(2, pager.getAdapter().getCount());
        measure(gallery);
        ImageView photo = pager.getChildAt(0).findViewById(R.id.rowGalleryImage);
        await("the photo", () -> photo.getDrawable() != null);
        // Showing the photo reports one play, for attachment 601.
        await("the requests", () -> driver.server.requests("MultimediaPlay").size() == 1);
        assertEquals("601", driver.server.requests("MultimediaPlay").get(0).optJSONObject("Data").optString("AttachmentId"));
    }

    @Test
    public void articleFollowsTheChosenLanguage() {
        MainActivity main = newsSection();
        // Set before the article opens, so the article reads English from the start; commit writes
        // at once.
        Tools.getSharedPreferences(main).edit().putString("language", "english").commit();
        ArticleTypeActivity article = openArticle(main);

        assertEquals("The Monterrey plant turns 20", ((TextView) view(article, R.id.articleTitle)).getText().toString());
        assertTrue(shadowOf((WebView) view(article, R.id.wwebViewBody)).getLastLoadDataWithBaseURL().data.startsWith("Our Monterrey plant"));
        RecyclerView list = view(article, R.id.rvArticleAttachmetList);
        assertEquals(1, list.getAdapter().getItemCount()); // only the English PDF
        assertEquals(1, ((ViewPager) view(article, R.id.pagerGallery)).getAdapter().getCount());
    }

    @Test
    public void videoScreenPicksThePlayerByTheUrlKind() {
        // A media file URL plays in the visible VideoView.
        VideoActivity file = video(FILES + "recorrido.mp4");
        assertEquals(View.VISIBLE, file.findViewById(R.id.myVideo).getVisibility());
        assertEquals(FILES + "recorrido.mp4", shadowOf((VideoView) file.findViewById(R.id.myVideo)).getVideoPath());

        // The web URL loads in the WebView, and the VideoView is hidden.
        VideoActivity web = video("https://envivo.ejemplo.com/navidad");
        assertEquals("https://envivo.ejemplo.com/navidad", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.myVideo).getVisibility());

        // An empty URL only shows the media_url_null toast.
        video("");
        assertEquals(AppDriver.app().getString(R.string.media_url_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void podcastWithoutOverlayPermissionAsksForItFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = newsSection();
        // Opening the list asks for the permission at once, through a dialog the list fragment
        // adds with the tag dialogId.
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        Fragment ask = list.getChildFragmentManager().findFragmentByTag("dialogId");
        assertEquals("Permisos requeridos", ((TextView) ask.getView().findViewById(R.id.tvDialogTitle)).getText().toString());

        // Without the permission, a podcast tap starts no service and shows no_play_media instead.
        tapRow(main, "Podcast de bienvenida");
        assertNull(shadowOf(AppDriver.app()).getNextStartedService());
        assertEquals(main.getString(R.string.no_play_media), ShadowToast.getTextOfLatestToast());

        ask.getView().findViewById(R.id.tvDialogYes).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // After the permission is granted and the settings screen returns RESULT_OK, the next tap
        // starts the service.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);

        tapRow(main, "Podcast de bienvenida");
        assertEquals(FloatingMediaService.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void articleFragmentKeepsItsImagesOnReloadAndOpensAudioAndPdfAsTapped() {
        MainActivity main = driver.launchLoggedIn();
        Bundle args = new Bundle();
        args.putString("ArticleId", "501");
        NewFragment article = NewFragment.newInstance(args);
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().replace(R.id.flMain, article).commitNow();
        // Three images sit in the RecyclerView that is the attachment list's last child.
        assertEquals(3, shownImages(article));
        fragments.beginTransaction().detach(article).commitNow();
        fragments.beginTransaction().attach(article).commitNow(); // a new view fetches the attachments again
        ViewGroup attachments = article.getView().findViewById(R.id.llNewAttachment);
        // After the reattach, the images are not added twice: the count is still 3.
        assertEquals(3, shownImages(article));

        // The audio over a slow network: the tap returns at once and play starts when it is ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "podcast_bienvenida.wav"), new ShadowMediaPlayer.MediaInfo(60000, 5000));
        // The 5000 ms preparation delay registered above must not hold up the click. The elapsed
        // time shows that the tap returned first, and idling five seconds then lets preparation
        // finish and the Play toast appear.
        long tapped = SystemClock.uptimeMillis();
        attachments.getChildAt(2).performClick(); // after the two PDFs
        assertTrue(SystemClock.uptimeMillis() - tapped < 5000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Play", ShadowToast.getTextOfLatestToast());

        shadowOf(AppDriver.app()).checkActivities(true); // no app on the device opens PDFs
        // The first attachment is a PDF; with no app to take it, it opens in the PDF fragment
        // titled Revista interna.
        attachments.getChildAt(0).performClick();
        AppDriver.settle();
        Fragment web = fragments.findFragmentByTag("PDF");
        assertEquals("Revista interna", ((TextView) web.getView().findViewById(R.id.tvWeb)).getText().toString());
    }

    /** Waits for the article's attachments and counts the images in the list that ends them. */
    private static int shownImages(NewFragment article) {
        // Waiting for any child means the attachments have arrived, and the last child is taken to
        // be the image list.
        ViewGroup attachments = article.getView().findViewById(R.id.llNewAttachment);
        await("the attachments", () -> attachments.getChildCount() > 0);
        return ((RecyclerView) attachments.getChildAt(attachments.getChildCount() - 1)).getAdapter().getItemCount();
    }

    /** Logs in, waits for Home and opens the news section (SectionId 1) from the drawer. */
    private MainActivity newsSection() {
        MainActivity main = driver.launchLoggedIn();
        openNews(main);
        return main;
    }

    // Opens section 1 from the drawer, then waits until its list adapter has items, since they
    // arrive after the fragment is shown.
    private static void openNews(MainActivity main) {
        AppDriver.openSection(main, "SectionId", "1");
        RecyclerView list = view(main, R.id.rvMainNoticias);
        await("the section's items", () -> list.getAdapter().getItemCount() > 0);
    }

    // Taps the Monterrey article row and starts the ArticleTypeActivity it launched. It then waits
    // for the attachment adapter and lays the screen out so that view holders exist.
    private static ArticleTypeActivity openArticle(MainActivity main) {
        tapRow(main, "La planta de Monterrey cumple 20 años");
        ArticleTypeActivity article = AppDriver.start(nextStarted());
        RecyclerView list = view(article, R.id.rvArticleAttachmetList);
        await("the article's attachments", () -> list.getAdapter() != null);
        measure(article);
        return article;
    }

    /** Taps the list row showing the text, as a user does. */
    private static void tapRow(Activity main, String text) {
        // A RecyclerView only has view holders for rows on screen, so each position is scrolled
        // into view and laid out before its row is read. The first row whose joined text contains
        // the text gets clicked.
        RecyclerView list = view(main, R.id.rvMainNoticias);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            measure(main);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) {
                tappable(row).performClick();
                AppDriver.settle();
                return;
            }
        }
        // Reached only when no row's text contained the wanted text.
        fail("no row with " + text);
    }

    // Depth-first search that checks the row itself first, then each child in order; it returns
    // null when no view in the tree has a click listener.
    private static View tappable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    // Joins every TextView's text in the tree, each followed by " | ", so the texts of
    // neighbouring views cannot run together into a false match.
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " | ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** Starts the video screen as a multimedia row of the list does, with the URL in Spanish. */
    private static VideoActivity video(String url) {
        // Only the Spanish URL is set; the English and Portuguese ones stay empty.
        Bundle item = new Bundle();
        item.putString("MultimediaUrlSp", url);
        item.putString("MultimediaUrlEn", "");
        item.putString("MultimediaUrlPt", "");
        return AppDriver.start(new Intent(AppDriver.app(), VideoActivity.class).putExtra("EXTRA", item));
    }

    // Waits until the YouTube view has received a video id and returns that id.
    private static String cuedVideo(VideoActivity video) {
        YouTubePlayerView player = view(video, R.id.youtube_view);
        await("the cued video", () -> player.getVideoId() != null);
        return player.getVideoId();
    }

    /** The text on the flip book's current page, as its PdfRenderer page drew it. */
    private static String shownPage(ViewPager pager) {
        // The shown page is the child whose left edge equals the pager's scroll offset. Its
        // ImageView's bitmap is then looked up by identity in the drawn map.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PageCurlFrameLayout page = (PageCurlFrameLayout) pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
                return ShadowPdfRenderer.drawn.get(bitmap);
            }
        }
        // Reached when no page lines up with the scroll offset, for example before layout.
        throw new AssertionError("no page shown");
    }

    /**
     * Robolectric runs no PDF engine, so PdfRenderer reads the page sizes and each page's text
     * (its "(...) Tj" operators) from the file itself, and a page renders by drawing that text.
     */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {

        /**
         * Identity keys tie each text to the exact bitmap object it was rendered into. render
         * fills the map, shownPage reads it, and tearDown empties it.
         */
        static final java.util.Map<Bitmap, String> drawn = new java.util.IdentityHashMap<>();

        /**
         * One entry per page found, in file order; sizes and texts at the same index describe the
         * same page.
         */
        final List<int[]> sizes = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        /**
         * The PdfRenderer this shadow belongs to; it is passed on to each page so the page can
         * find this shadow.
         */
        @RealObject PdfRenderer real;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            byte[] bytes;
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                bytes = in.readAllBytes();
            }
            // ISO-8859-1 maps each byte to exactly one char, so any binary content survives the
            // decoding and the regexes see the bytes unchanged.
            String pdf = new String(bytes, StandardCharsets.ISO_8859_1);
            // Each match is one page object: the width and height of its MediaBox, then the object
            // number of its contents.
            Matcher page = Pattern.compile("/Type\\s*/Page\\b.*?/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)\\s*\\].*?/Contents (\\d+) 0 R").matcher(pdf);
            while (page.find()) {
                sizes.add(new int[]{Integer.parseInt(page.group(1)), Integer.parseInt(page.group(2))});
                // Finds that content object's stream and joins every string it shows with Tj, with
                // nothing between them; a page whose object is not found gets empty text.
                Matcher content = Pattern.compile("\\n" + page.group(3) + " 0 obj.*?stream(.*?)endstream", Pattern.DOTALL).matcher(pdf);
                StringBuilder text = new StringBuilder();
                if (content.find()) {
                    Matcher show = Pattern.compile("\\((.*?)\\)\\s*Tj").matcher(content.group(1));
                    while (show.find()) text.append(show.group(1));
                }
                texts.add(text.toString());
            }
            // A file without the %PDF header, or one with no matched pages, throws IOException
            // instead of giving a renderer with no pages.
            if (!pdf.startsWith("%PDF") || sizes.isEmpty()) throw new IOException("not a PDF file");
        }

        @Implementation
        protected int getPageCount() {
            return sizes.size();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Builds a real Page through its constructor, which ShadowPdfPage also shadows, so the
            // page shadow records the renderer and the index.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }

        /**
         * Nothing to release, as the file was read completely in the constructor.
         */
        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPdfPage {

        /**
         * The renderer's shadow, which holds the sizes and texts parsed from the file.
         */
        private ShadowPdfRenderer document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Takes the shadow of the given renderer and keeps the index, which getWidth,
            // getHeight and render use to pick their entries.
            this.document = Shadow.extract(renderer);
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            return document.sizes.get(index)[0];
        }

        @Implementation
        protected int getHeight() {
            return document.sizes.get(index)[1];
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            // Draws the page text in black at a twentieth of the bitmap width, placed a tenth in
            // from the left and top. A 600 pixel wide bitmap gets 30 pixel text starting at x 60.
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(bitmap.getWidth() / 20f);
            new Canvas(bitmap).drawText(document.texts.get(index), bitmap.getWidth() / 10f, bitmap.getHeight() / 10f, paint);
            // Records which text went into this bitmap, so shownPage can tell the pages apart.
            ShadowPdfRenderer.drawn.put(bitmap, document.texts.get(index));
        }

        /**
         * Nothing to release, since the page holds no resources of its own.
         */
        @Implementation
        protected void close() {
        }
    }
}
