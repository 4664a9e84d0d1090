/*
 * These Robolectric tests launch the app logged in and read the home feed and the section lists as
 * flat text, checking which rows show, their order, what taps open and what requests reach the
 * fake server. Before every holder lookup, the row helpers scroll the RecyclerView to the position
 * and lay out the activity, because only laid-out positions have holders. texts turns a row's
 * visible TextViews into one string, and indexOf searches those strings to find a row. Tests
 * change the driver's server data before launch or before a refresh to steer what the app
 * receives.
 */
package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtador.femsaci.activities.ActivityFlipBook;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.adapters.NewsAdapter;
import com.ixtador.femsaci.dialogs.FilterTypeDialog;
import com.ixtador.femsaci.dialogs.StartQuizDialog;
import com.ixtador.femsaci.fragments.HomeFragment;
import com.ixtador.femsaci.fragments.MainFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 (home feed), 6 (section list) and 12 (opening a recommendation), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each test gets its own driver and fake server.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Runs before every test, so the overlay permission is held before launch.
     */
    @Before
    public void setUp() {
        // The overlay permission is held, so Home asks for the forms and podcasts may play.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void homeShowsEveryRowKindLiveEventAndFormPrompt() {
        MainActivity main = driver.launchLoggedIn();
        // Reads every row's text. The list order is what the assertions below check.
        List<String> rows = homeRows(main);

        // The super highlight heads the list; then the sections' rows, the Síntesis and the dynamics.
        assertTrue(rows.get(0).contains("Nuevo programa de bienestar"));
        assertTrue(rows.toString().contains("Revista interna de diciembre"));              // section 1 PDF carousel
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        // The campaign carousel sits in the row containing "Nuestra gente". Its pager has two
        // pages.
        ViewPager campaigns = row(main, list, indexOf(rows, "Nuestra gente")).findViewById(R.id.vpRowCarrusel);
        assertEquals(2, campaigns.getAdapter().getCount());                                // section 2 campaign carousel
        assertTrue(rows.toString().contains("La planta de Monterrey cumple 20 años"));     // article
        assertTrue(rows.toString().contains("Guía de trabajo remoto"));                    // recommendation
        assertTrue(rows.toString().contains("Mensaje del director"));                      // video
        assertTrue(rows.toString().contains("Podcast de bienvenida"));                     // podcast
        assertTrue(rows.toString().contains("Reporte anual de sustentabilidad"));          // PDF row
        assertTrue(rows.toString().contains("Horario de fin de año en oficinas de México")); // country section
        assertTrue(rows.toString().contains("Crece la demanda de bebidas en la región"));  // Síntesis
        assertFalse(rows.toString().contains("Resultados del sector comercio"));           // only 3 on Home
        // The last row is the dynamics entry, titled by a string resource, so the expected text
        // follows the app's locale.
        assertTrue(rows.get(rows.size() - 1).contains(main.getString(R.string.culture_dynamics)));

        // A carousel page opens its item: the December magazine is a flip book.
        ViewPager pdfs = row(main, list, indexOf(rows, "Revista interna de diciembre")).findViewById(R.id.vpRowCarrusel);
        // Carousel pages are tagged by index, and tag 0 is the first page.
        pdfs.findViewWithTag(0).performClick();
        Intent flipBook = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFlipBook.class.getName(), flipBook.getComponent().getClassName());
        assertTrue(flipBook.getStringExtra("url").endsWith("/files/revista_interna.pdf"));

        // The live event replaces the logo with its button, titled by the event.
        AppDriver.await("live event", () -> main.findViewById(R.id.fbMainButton).getVisibility() == View.VISIBLE);
        TextView live = AppDriver.view(main, R.id.tvEnVivoTittle);
        assertEquals("EN VIVO: Mensaje de fin de año", live.getText().toString());

        // Coming from the splash, the pending required form is offered once.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        // The prompt is a StartQuizDialog added to the home fragment's child manager under its
        // class name, so the lookup uses that manager and not the activity's.
        AppDriver.await("form prompt", () ->
                home.getChildFragmentManager().findFragmentByTag(StartQuizDialog.class.getName()) != null);
    }

    @Test
    public void sectionListsItsItemsNewestFirstAndTheTypeFilterNarrowsIt() {
        MainActivity main = driver.launchLoggedIn();
        // Section 1 is a MainFragment list. Its nine items are ordered newest first, as the dates
        // in the comments show.
        AppDriver.openSection(main, "SectionId", "1");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof MainFragment);
        List<String> rows = listRows(main, 9);
        assertTrue(rows.get(0).contains("Nuevo programa de bienestar"));      // 14 Dec
        assertTrue(rows.get(1).contains("Guía de trabajo remoto"));           // 12 Dec
        assertTrue(rows.get(8).contains("Revista interna de noviembre"));     // 1 Nov
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        list.scrollToPosition(8); // the first rows' holders wait to be reused
        AppDriver.measure(main);

        // The header's right area opens FilterTypeDialog.
        main.findViewById(R.id.llHeaderRight).performClick();
        AppDriver.settle();
        FilterTypeDialog dialog = (FilterTypeDialog) main.getSupportFragmentManager().findFragmentByTag("FilterTypeDialog");
        // The dialog's list is outside the activity's view hierarchy, so the activity's measure
        // does not lay it out. It is measured and laid out here at 1080 by 1920 so its holders
        // exist.
        RecyclerView types = dialog.getDialog().findViewById(R.id.rvDialogList);
        AppDriver.measure(main);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1080, 1920);
        // Stays -1 when no type row shows the podcast label. Otherwise it ends as the last
        // matching row.
        int podcast = -1;
        for (int i = 0; i < types.getAdapter().getItemCount(); i++)
            if (texts(types.findViewHolderForAdapterPosition(i).itemView).contains(main.getString(R.string.TypePodcastSP)))
                podcast = i;
        types.findViewHolderForAdapterPosition(podcast).itemView.findViewById(R.id.llRowFilter).performClick();
        AppDriver.settle();

        // After filtering by podcast, exactly one row remains.
        rows = listRows(main, 1);
        assertTrue(rows.get(0).contains("Podcast de bienvenida"));
        // The podcast row is bound as a NewsAdapter.daHolder.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof NewsAdapter.daHolder);

        // A tap that lands before a new list is laid out has no row to open.
        View tapped = list.findViewHolderForAdapterPosition(0).itemView;
        ((NewsAdapter) list.getAdapter()).setItems(new ArrayList<Bundle>(), false);
        // The items are emptied while the old row view is still attached. The test passes only if
        // the click does not throw.
        tapped.performClick();
    }

    @Test
    public void recommendationTapOpensItsLinkAndSendsTheHit() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        List<String> rows = homeRows(main);
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        // The recommendation's row is tapped on its llRowHome child.
        row(main, list, indexOf(rows, "Guía de trabajo remoto")).findViewById(R.id.llRowHome).performClick();

        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://intranet.ejemplo.com/trabajo-remoto", link.getDataString());
        // The hit is sent asynchronously, so the test waits for exactly one getNotificationItem
        // request.
        AppDriver.await("the hit", () -> driver.server.requests("getNotificationItem").size() == 1);
        JSONObject sent = driver.server.requests("getNotificationItem").get(0).getJSONObject("Data");
        // "701" is the recommendation's id in the fake data, sent as a "Recommendation" item.
        assertEquals("701", sent.getString("ItemId"));
        assertEquals("Recommendation", sent.getString("ItemType"));
        JSONArray hits = driver.server.data().getJSONObject("home").getJSONArray("hits");
        // The server stores the hit with the logged-in user's id, "101".
        assertEquals("101", hits.getJSONObject(0).getString("UserId"));
        assertEquals("701", hits.getJSONObject(0).getString("ItemId"));
    }

    @Test
    public void headerTapOpensTheSectionAndPullToRefreshReloadsHome() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        List<String> rows = homeRows(main);
        // Records how many home requests were made, so the refresh must add exactly one more.
        int before = driver.server.requests("GetHome").size();
        SwipeRefreshLayout refresh = AppDriver.view(main, R.id.srList);
        // The indicator is set by hand, so the check after the reload shows that the reload clears
        // it.
        refresh.setRefreshing(true);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        driver.server.data().getJSONObject("home").remove("superHighlight"); // every row moves up one
        // Calls the refresh listener directly instead of simulating a swipe.
        home.onRefresh();
        AppDriver.await("home reloaded", () -> driver.server.requests("GetHome").size() == before + 1);
        AppDriver.settle();
        assertFalse(refresh.isRefreshing());
        // With the super highlight gone, the new feed equals the old one minus its first row.
        rows = rows.subList(1, rows.size());
        assertEquals(rows, homeRows(main));

        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        // The "Recomendaciones" header row opens section "3" in a new MainFragment.
        row(main, list, indexOf(rows, "Recomendaciones")).findViewById(R.id.llRowNewHeader).performClick();
        AppDriver.settle();
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        assertTrue(section instanceof MainFragment);
        assertEquals("3", section.getArguments().getString("SectionId"));
        // Section 3 has four items, and listRows waits until all four are there.
        listRows(main, 4);
    }

    @Test
    public void sectionFourListsTheSintesisFeedWithoutFilter() {
        MainActivity main = driver.launchLoggedIn();
        // Section 4 shows four Síntesis items. Its type filter is INVISIBLE, and no
        // GetSectionContent request is made for it.
        AppDriver.openSection(main, "SectionId", "4");
        List<String> rows = listRows(main, 4);
        assertTrue(rows.get(0).contains("Crece la demanda de bebidas en la región"));
        assertTrue(rows.get(3).contains("Resultados del sector comercio"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.llHeaderRight).getVisibility());
        assertTrue(driver.server.requests("GetSectionContent").isEmpty());
    }

    @Test
    public void withoutALiveEventTheLogoStays() throws Exception {
        // With an empty events list the live event reply has nothing to show.
        driver.server.data().getJSONObject("home").put("events", new JSONArray());
        MainActivity main = driver.launchLoggedIn();
        // The test waits for the request, then settles so the reply is handled, before checking
        // that the button is still gone.
        AppDriver.await("the live event request", () -> !driver.server.requests("GetLiveEvent").isEmpty());
        AppDriver.settle();
        assertEquals(View.GONE, main.findViewById(R.id.fbMainButton).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logo).getVisibility());
    }

    @Test
    public void notificationItemThatFailsToLoadOpensNothingAndLaterTapsOpenTheirOwnItem() throws Exception {
        driver.launchLoggedIn();
        openNotifiedPdf("899"); // gone from the server
        AppDriver.await("the server's message", () -> "El contenido ya no está disponible.".equals(ShadowToast.getTextOfLatestToast()));

        driver.server.data().getJSONObject("home").remove("hits"); // the server now fails on item requests
        // A second launch from a notification, this time for item 802, whose request now fails.
        MainActivity main = openNotifiedPdf("802");
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        // A later tap on a home row must open that row's own link, not the notification item that
        // failed to load.
        row(main, list, indexOf(homeRows(main), "Guía de trabajo remoto")).findViewById(R.id.llRowHome).performClick();
        assertEquals("https://intranet.ejemplo.com/trabajo-remoto", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void campaignPdfWithoutAViewerOpensInTheWebDialog() throws Exception {
        // Every Campaign item's Spanish action becomes a PDF action. Its URL uses the {base}
        // placeholder, which the server fills in.
        JSONArray items = driver.server.data().getJSONObject("home").getJSONArray("items");
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).getString("kind").equals("Campaign"))
                items.getJSONObject(i).put("CampaignActionTypeSp", "actionTypePdf").put("CampaignActionUrlSp", "{base}/files/revista_interna.pdf");
        MainActivity main = driver.launchLoggedIn();
        shadowOf(AppDriver.app()).checkActivities(true); // no app on the device opens PDFs
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        ViewPager campaigns = row(main, list, indexOf(homeRows(main), "Nuestra gente")).findViewById(R.id.vpRowCarrusel);
        campaigns.findViewWithTag(0).performClick();
        closeShownPdf(main);

        AppDriver.openSection(main, "SectionId", "2");
        RecyclerView section = AppDriver.view(main, R.id.rvMainNoticias);
        AppDriver.await("the section's items", () -> section.getAdapter().getItemCount() > 0);
        // In section 2 the campaign is a plain row, found by its title and tapped as a whole.
        row(main, section, indexOf(rows(main, section), "Campaña de donación de sangre")).performClick();
        closeShownPdf(main);
    }

    /** Opens the app from a notification of the PDF and lets Home and the item's reply arrive. */
    private MainActivity openNotifiedPdf(String id) {
        // Launches through SplashActivity with extras naming a PDF item, the way a notification
        // would.
        MainActivity main = driver.launch(new Intent(AppDriver.app(), SplashActivity.class)
                .putExtra("ItemType", "pdf").putExtra("ItemId", id));
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        // Waits for at least one feed row, then settles so the item's reply is also handled.
        AppDriver.await("the home feed", () -> list.getAdapter().getItemCount() > 0);
        AppDriver.settle();
        return main;
    }

    private static void closeShownPdf(MainActivity main) {
        // Settles first so the dialog transaction has run before the lookup. After the check, it
        // dismisses the dialog and settles again, so later steps do not find this dialog.
        AppDriver.settle();
        DialogFragment web = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PDF");
        assertTrue(shadowOf((WebView) web.getView().findViewById(R.id.wvWeb)).getLastLoadedUrl().endsWith("/files/revista_interna.pdf"));
        web.dismissAllowingStateLoss();
        AppDriver.settle();
    }

    /** Each row's texts of the home feed (which launchLoggedIn waits for), top to bottom. */
    private static List<String> homeRows(Activity main) {
        return rows(main, AppDriver.view(main, R.id.rvMainNoticias));
    }

    /** Waits until the list on screen has the number of rows and returns each row's texts. */
    private static List<String> listRows(Activity main, int count) {
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        AppDriver.await(count + " rows", () -> list.getAdapter().getItemCount() == count);
        return rows(main, list);
    }

    /**
     * Scrolls to each position in turn, because rows far from the top have no holder until they
     * are laid out. It returns to position 0 at the end, so later lookups near the top find
     * holders.
     */
    private static List<String> rows(Activity main, RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(row(main, list, i)));
        }
        list.scrollToPosition(0);
        AppDriver.measure(main);
        return rows;
    }

    /**
     * Scrolling and laying out before the lookup ensure the position has a holder. Without them,
     * far positions would return null.
     */
    private static View row(Activity main, RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.measure(main);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the first row containing the text and throws AssertionError when none does. For
     * example, "Nuestra gente" matches the campaign carousel row.
     */
    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError("no row with " + text);
    }

    /** The texts of the shown TextViews under the view, joined by " | ". */
    private static String texts(View view) {
        // A hidden subtree adds nothing. For example, a row whose shown title is "A" and date is
        // "B" gives "A | B | ", and an invisible third TextView is skipped. Every TextView,
        // EditText included, counts as a leaf.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " | ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
