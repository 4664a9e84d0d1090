/*
 * Walks the benefit screens end to end under Robolectric against the driver's fake server. It
 * covers the summary of the current lapse, switching lapses through the periods dialog, the PDF
 * report link, goal tabs shown as a list or a chart, one indicator's history, and the colouring of
 * final values. Tests reach the summary through openSummary, the tabs through openGoals, and
 * choose lapses through pickLapse. After each tap they await the request or view it causes, then
 * call measure so rows have view holders. lastRequest reads the "Data" object of the newest
 * request of a type, which confirms the lapse or indicator sent. The last tests bind adapters
 * directly through reused, without a screen.
 */
package com.ixtador.femsaci;

import static com.ixtador.femsaci.AppDriver.await;
import static com.ixtador.femsaci.AppDriver.measure;
import static com.ixtador.femsaci.AppDriver.nextStarted;
import static com.ixtador.femsaci.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.ixtador.femsaci.activities.BenefitHistoricActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.adapters.IndicatorListRvAdapter;
import com.ixtador.femsaci.adapters.IndicatorRvGraficAdapter;
import com.ixtador.femsaci.adapters.IndicatorsHistoricRvAdapter;
import com.ixtador.femsaci.adapters.SummaryIndicatorListRvAdapter;
import com.ixtador.femsaci.fragments.BenefitContentGraphicFragment;
import com.ixtador.femsaci.fragments.BenefitContentListFragment;
import com.ixtador.femsaci.fragments.BenefitFragment;
import com.ixtador.femsaci.fragments.BenefitSummaryFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BenefitTest {

    /**
     * The rule owns the fake server for each test; lastRequest and the awaits read its recorded
     * requests.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    private static String text(View root, int id) {
        // Throws if the id is absent under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so callers
        // measure first; otherwise this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JSONObject lastRequest(String type) {
        List<JSONObject> bodies = driver.server.requests(type);
        // Takes the newest body of that request type and its "Data" object; fails with an index
        // error if no such request was made.
        return bodies.get(bodies.size() - 1).optJSONObject("Data");
    }

    /** Logs the benefit user in and opens the summary from the drawer, waiting for its goals. */
    private MainActivity openSummary() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeBeneFit");
        // The drawer entry must put the summary fragment into flMain, the container the later
        // lookups use.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof BenefitSummaryFragment);
        final RecyclerView goals = view(main, R.id.rvSummary);
        // Goals load asynchronously, so the adapter count is polled before measuring.
        await("the summary's goals", () -> goals.getAdapter().getItemCount() > 0);
        // Layout gives the goal rows and their nested lists view holders for row().
        measure(main);
        return main;
    }

    /** From the summary, taps the header's goals icon and waits for the goal tabs. */
    private static void openGoals(MainActivity main) {
        // Despite its id, this header icon opens the goal screen, which replaces the summary in
        // flMain.
        view(main, R.id.iv_benefit_share).performClick();
        // The null check is needed because the goal fragment's views may not be inflated on the
        // first polls.
        await("the goal tabs", () -> main.findViewById(R.id.tl_goals) != null
                && ((TabLayout) main.findViewById(R.id.tl_goals)).getTabCount() > 0);
        measure(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof BenefitFragment);
        // On the goal screen the menu icon stays shown; tests use it as the list/chart toggle.
        assertTrue(view(main, R.id.iv_benefit_menu).isShown());
    }

    /** The page the goals pager shows. */
    private static Fragment page(MainActivity main) {
        ViewPager pager = view(main, R.id.vp_goals);
        // Asks the pager's adapter for the item at the current position, which the tests treat as
        // the page on screen.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Taps the lapse named in the PeriodsDialog the host opened. */
    private static void pickLapse(Fragment host, String lapse) {
        // A one-element array lets the lambda store the dialog it finds for use after the wait.
        final Fragment[] dialog = new Fragment[1];
        await("the periods dialog", () ->
                (dialog[0] = host.getChildFragmentManager().findFragmentByTag("periodsDialog")) != null);
        // The dialog has its own window outside the activity, so its decor view is measured and
        // laid out by hand at a fixed 864 by 1248 before its rows can be read.
        View root = ((DialogFragment) dialog[0]).getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1248, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 864, 1248);
        RecyclerView periods = root.findViewById(R.id.rv_periods_dialog);
        // Matches rows by their shown text and clicks the first match; fails the test when no row
        // has that lapse.
        for (int i = 0; i < periods.getAdapter().getItemCount(); i++) {
            if (text(row(periods, i), R.id.tv_period).equals(lapse)) {
                row(periods, i).performClick();
                return;
            }
        }
        fail("no lapse " + lapse);
    }

    @Test
    public void job16_summaryShowsCurrentLapseChangesLapseAndLinksTheReport() throws Exception {
        MainActivity main = openSummary();
        View summary = main.getSupportFragmentManager().findFragmentById(R.id.flMain).getView();
        // The summary opens on the current lapse, which the first request asked for as LapseId 3.
        assertEquals("Septiembre - Diciembre 2026", text(summary, R.id.tv_lapse_name));
        assertEquals("Faltan 14 días", text(summary, R.id.tv_lapse_missing_days));
        assertEquals(3, lastRequest("GetPatientSummary").getInt("LapseId"));
        RecyclerView goals = view(main, R.id.rvSummary);
        assertEquals(3, goals.getAdapter().getItemCount());
        assertEquals("Nutrición", text(row(goals, 0), R.id.tv_indicator_title));
        RecyclerView weight = row(goals, 0).findViewById(R.id.rvIndicators);
        // Values are shown with their unit in parentheses; the final value here differs from the
        // one after the lapse change.
        assertEquals("78 (kg)", text(row(weight, 0), R.id.tv_initial_value));
        assertEquals("75.8 (kg)", text(row(weight, 0), R.id.tv_final_value));

        // Tapping the lapse name opens the periods dialog in the summary fragment's child manager,
        // where pickLapse looks for it.
        summary.findViewById(R.id.tv_lapse_name).performClick();
        pickLapse(main.getSupportFragmentManager().findFragmentById(R.id.flMain), "Mayo - Agosto 2026");
        // A second GetPatientSummary request shows the choice triggered a reload.
        await("the summary of the chosen lapse", () -> driver.server.requests("GetPatientSummary").size() == 2);
        AppDriver.settle();
        measure(main);
        assertEquals(2, lastRequest("GetPatientSummary").getInt("LapseId"));
        assertEquals("Mayo - Agosto 2026", text(summary, R.id.tv_lapse_name));
        // The nested list is looked up again after the reload instead of reusing the earlier
        // reference.
        weight = row(goals, 0).findViewById(R.id.rvIndicators);
        assertEquals("78 (kg)", text(row(weight, 0), R.id.tv_final_value));

        // On the summary the menu icon is the report download, which starts a VIEW intent rather
        // than a screen.
        View download = view(main, R.id.iv_benefit_menu);
        assertTrue(download.isShown());
        download.performClick();
        Intent report = nextStarted();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        // The link carries the user and the lapse now chosen, 2, not the current 3.
        assertEquals("http://127.0.0.1:18080/api/BenefitReport?userId=101&LapseId=2", report.getDataString());
        String lapse2 = reportText(report.getDataString());
        assertTrue(lapse2, lapse2.contains("Ana García López"));
        assertTrue(lapse2, lapse2.contains("Periodo: Mayo - Agosto 2026"));
        assertTrue(lapse2, lapse2.contains("Peso (kg): inicial 81, seguimiento 79.5 / 79 / 78.4, final 78, objetivo 78, puntos 200"));
        // Fetching lapse 3 directly shows values not yet measured print as "-" and an unmet goal
        // scores 0 points.
        String lapse3 = reportText(report.getDataString().replace("LapseId=2", "LapseId=3"));
        assertTrue(lapse3, lapse3.contains("Peso (kg): inicial 78, seguimiento 76.5 / 75.8 / -, final -, objetivo 74, puntos 0"));
        // Asking for another user's report must return 404.
        HttpURLConnection other = (HttpURLConnection) new URL(report.getDataString().replace("userId=101", "userId=102")).openConnection();
        assertEquals(404, other.getResponseCode());
    }

    @Test
    public void periodsDialogAnswersAfterRotation() throws Exception {
        MainActivity main = openSummary();
        view(main, R.id.tv_lapse_name).performClick();
        // The dialog is awaited in the summary's child manager before rotating, so it exists to be
        // restored.
        await("the periods dialog", () -> main.getSupportFragmentManager().findFragmentById(R.id.flMain)
                .getChildFragmentManager().findFragmentByTag("periodsDialog") != null);
        // recreate rebuilds the activity as a rotation would; the restored dialog must still
        // deliver its pick.
        MainActivity rotated = AppDriver.recreate(main);
        rotated.onBackPressed(); // the recreated screen put Home over the summary
        AppDriver.settle();
        pickLapse(rotated.getSupportFragmentManager().findFragmentById(R.id.flMain), "Mayo - Agosto 2026");
        // The pick made in the restored dialog must still reach the summary as a request for lapse
        // 2.
        await("the summary of the chosen lapse", () -> lastRequest("GetPatientSummary").getInt("LapseId") == 2);
    }

    private static String reportText(String url) throws Exception {
        // The report must be served as a PDF; its bytes are parsed with PDFBox and stripped to
        // plain text, and try-with-resources closes the stream and document.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("application/pdf", connection.getContentType());
        try (InputStream in = connection.getInputStream(); PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    @Test
    public void job17_goalsShowOneTabPerGoalAsListOrGraphAndFollowTheLapse() throws Exception {
        MainActivity main = openSummary();
        openGoals(main);
        TabLayout tabs = view(main, R.id.tl_goals);
        // One tab per goal, each with a custom TextView as its title.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Nutrición", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Acond. Físico", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        // The header shows the points of the current lapse; after the change below it shows the
        // chosen lapse's points.
        assertEquals("Puntos: 150", text(main.getWindow().getDecorView(), R.id.tvHeader));
        Fragment page = page(main);
        assertTrue(page instanceof BenefitContentListFragment);
        // The list page holds one row per indicator of the first goal.
        RecyclerView indicators = page.getView().findViewById(R.id.rv_indicators);
        assertEquals(2, indicators.getAdapter().getItemCount());
        assertEquals("Peso (kg)", text(row(indicators, 0), R.id.tv_indicator_title));
        assertEquals("74", text(row(indicators, 0), R.id.tv_goal_value));
        TextView open = row(indicators, 0).findViewById(R.id.tv_final_value); // no final value yet: grey "-"
        assertEquals("-", open.getText().toString());
        assertNull(open.getBackground());
        assertEquals(main.getResources().getColor(R.color.color_text_date), open.getCurrentTextColor());

        // The menu icon swaps the pages for chart ones, so the page is fetched again rather than
        // reused.
        view(main, R.id.iv_benefit_menu).performClick();
        AppDriver.settle();
        measure(main);
        page = page(main);
        assertTrue(page instanceof BenefitContentGraphicFragment);
        indicators = page.getView().findViewById(R.id.rv_indicators);
        CombinedChart chart = row(indicators, 0).findViewById(R.id.combinedChart);
        // The first bar set holds the objective, 74 for weight; the line set has two points.
        BarEntry objective = chart.getData().getBarData().getDataSets().get(0).getEntries().get(0);
        assertEquals(74f, objective.getY(), 0.001f);
        assertEquals(2, chart.getData().getLineData().getDataSets().get(0).getEntries().size());

        // From the third goal, a lapse with two goals shows its last one.
        tabs.getTabAt(2).select();
        AppDriver.settle();
        measure(main);
        page = page(main);
        // On the chart page of the third tab, the filter icon opens the periods dialog in that
        // page's child manager.
        page.getView().findViewById(R.id.iv_filter_period).performClick();
        pickLapse(page, "Enero - Abril 2026");
        // A second getBenefit request marks the reload for the chosen lapse.
        await("the goals of the chosen lapse", () -> driver.server.requests("getBenefit").size() == 2);
        AppDriver.settle();
        assertEquals(1, lastRequest("getBenefit").getInt("LapseId"));
        assertEquals(2, tabs.getTabCount());
        // Index 1 is the last of the two tabs, since the third tab no longer exists.
        assertEquals(1, ((ViewPager) view(main, R.id.vp_goals)).getCurrentItem());
        assertEquals("Puntos: 200", text(main.getWindow().getDecorView(), R.id.tvHeader));

        // Back on the list, a met final value is circled green and a missed one red.
        view(main, R.id.iv_benefit_menu).performClick();
        AppDriver.settle();
        measure(main);
        assertEquals(R.drawable.circle_background_green_ligth, finalValueCircle(main)); // Pasos: 5000 for 5000
        // Tab 0 of the same lapse holds the weight goal, whose final value missed.
        tabs.getTabAt(0).select();
        AppDriver.settle();
        measure(main);
        assertEquals(R.drawable.circle_background_red_light, finalValueCircle(main));   // Peso: 81 for 80
    }

    @Test
    public void goalsModeTappedBeforeTheGoalsArriveIsKept() {
        MainActivity main = openSummary();
        // Executing the pending transaction commits the goal fragment so its menu icon exists
        // before the tabs load; the graph mode chosen then must survive the load.
        view(main, R.id.iv_benefit_share).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        view(main, R.id.iv_benefit_menu).performClick();
        await("the goal tabs", () -> ((TabLayout) main.findViewById(R.id.tl_goals)).getTabCount() > 0);
        assertTrue(page(main) instanceof BenefitContentGraphicFragment);
    }

    /** The drawable behind the first indicator's final value on the goals list page shown. */
    private static int finalValueCircle(MainActivity main) {
        RecyclerView indicators = page(main).getView().findViewById(R.id.rv_indicators);
        // Reads the drawable resource id behind the final value through the shadow; throws if
        // there is no background.
        return shadowOf(row(indicators, 0).findViewById(R.id.tv_final_value).getBackground()).getCreatedFromResId();
    }

    @Test
    public void job18_tappedIndicatorShowsItsHistoryAsListAndChart() throws Exception {
        MainActivity main = openSummary();
        openGoals(main);
        RecyclerView indicators = page(main).getView().findViewById(R.id.rv_indicators);
        // Tapping an indicator's title starts the history screen for that indicator.
        row(indicators, 0).findViewById(R.id.tv_indicator_title).performClick();
        Intent intent = nextStarted();
        assertEquals(BenefitHistoricActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only recorded the intent, so the test starts the activity itself.
        final BenefitHistoricActivity historic = AppDriver.start(intent);
        final RecyclerView lapses = view(historic, R.id.rv_historic_benefit);
        // The adapter is set only once the history arrives, so its presence is the signal to
        // measure.
        await("the indicator's history", () -> lapses.getAdapter() != null);
        measure(historic);
        // The request names the tapped indicator and the logged-in user.
        assertEquals("11", lastRequest("getHistoricIndicator").getString("IndicatorId"));
        assertEquals("101", lastRequest("getHistoricIndicator").getString("UserId"));
        assertEquals("Peso (kg)", text(historic.getWindow().getDecorView(), R.id.tv_header));
        // One row per lapse, oldest first in this data.
        assertEquals(3, lapses.getAdapter().getItemCount());
        assertEquals("Enero - Abril 2026", text(row(lapses, 0), R.id.tv_period));
        assertEquals("81", text(row(lapses, 0), R.id.tv_final_value));

        // The menu icon toggles to the chart and hides the list.
        view(historic, R.id.iv_benefit_menu).performClick();
        CombinedChart chart = view(historic, R.id.cc_historic);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, lapses.getVisibility());
        List<BarEntry> goals = chart.getData().getBarData().getDataSets().get(0).getEntries();
        // The bars come in pairs per period, (0,1), (2,3), (4,5), so index 4 falls in the third
        // period's pair.
        assertEquals(80f, goals.get(0).getY(), 0.001f);
        assertEquals(74f, goals.get(4).getY(), 0.001f);
        assertEquals(6, goals.size()); // a final and a tracing slot for each of the 3 periods
    }

    @Test
    public void summaryFinalValueIsGreenOnlyWhenMet() {
        MainActivity main = openSummary();
        RecyclerView goals = view(main, R.id.rvSummary);
        RecyclerView wellbeing = row(goals, 1).findViewById(R.id.rvIndicators);
        RecyclerView nutrition = row(goals, 0).findViewById(R.id.rvIndicators);
        // The wellbeing row's first final value is met and must use the success green; the
        // nutrition one is not and must not.
        int green = main.getResources().getColor(R.color.green_success_goal);
        assertEquals(green, ((TextView) row(wellbeing, 0).findViewById(R.id.tv_final_value)).getCurrentTextColor());
        assertTrue(green != ((TextView) row(nutrition, 0).findViewById(R.id.tv_final_value)).getCurrentTextColor());
    }

    @Test
    public void minutesChartReadsEachHoursValueUnderADecimalComma() {
        Locale before = Locale.getDefault();
        // pt-BR uses a decimal comma by default, yet hours-minutes must still parse to fractions
        // of an hour: 1:30 to 1.5, 2:15 to 2.25, objective 2:45 to 2.75.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            Bundle minutes = new Bundle();
            minutes.putString("IndicatorUnits", "min");
            minutes.putString("IndicatorInitialValue", "1:30");
            minutes.putString("IndicatorTracingValue", "2:15");
            minutes.putString("IndicatorFinalValue", "null"); // not measured yet: no point
            minutes.putString("IndicatorObjectiveValue", "2:45");
            // The adapter gets one minutes indicator and is bound at row 0 into a throwaway
            // parent.
            CombinedChart chart = reused(new IndicatorRvGraficAdapter(new ArrayList<>(Arrays.asList(minutes)),
                    AppDriver.app(), "#47B47C", null, new Bundle()), 0).findViewById(R.id.combinedChart);
            List<Entry> line = chart.getData().getLineData().getDataSets().get(0).getEntries();
            // Only two points appear because the "null" final value is skipped.
            assertEquals(2, line.size());
            assertEquals(1.5f, line.get(0).getY(), 0.001f);
            assertEquals(2.25f, line.get(1).getY(), 0.001f);
            assertEquals(2.75f, chart.getData().getBarData().getDataSets().get(0).getEntries().get(0).getY(), 0.001f);
        } finally {
            // The default locale is restored in finally so later tests do not run under pt-BR.
            Locale.setDefault(before);
        }
    }

    @Test
    public void reusedIndicatorRowsDropTheOldMarker() {
        Context app = AppDriver.app();
        ArrayList<Bundle> metThenOpen = new ArrayList<>(Arrays.asList(indicator("true", "5000"), indicator("false", "null")));
        ArrayList<Bundle> openThenMet = new ArrayList<>(Arrays.asList(indicator("false", "null"), indicator("true", "5000")));
        Bundle goal = new Bundle();
        goal.putString("GoalColor", "#47B47C");
        int black = app.getResources().getColor(R.color.color_black);
        // Each adapter binds one holder to row 0, then row 1; a met row's green circle must be
        // cleared on an open row, and an open row's grey text reset to black on a met row.
        assertNull(finalValue(new IndicatorListRvAdapter(metThenOpen, "#47B47C", app, null)).getBackground());
        assertEquals(black, finalValue(new IndicatorListRvAdapter(openThenMet, "#47B47C", app, null)).getCurrentTextColor());
        assertNull(finalValue(new IndicatorsHistoricRvAdapter(metThenOpen, app, goal)).getBackground());
        assertEquals(black, finalValue(new IndicatorsHistoricRvAdapter(openThenMet, app, goal)).getCurrentTextColor());
        // The summary adapter leaves an open final value gray even after the same holder showed a
        // met one.
        assertEquals(app.getResources().getColor(R.color.color_gray),
                finalValue(new SummaryIndicatorListRvAdapter(metThenOpen, app)).getCurrentTextColor());
    }

    /** An indicator as the goals list, the history (LapseIndicator) and the summary (IndicatorData) read it. */
    private static Bundle indicator(String successful, String finalValue) {
        Bundle values = new Bundle();
        values.putString("IndicatorIsSuccessful", successful);
        values.putString("IndicatorFinalValue", finalValue);
        // The same values sit at the top level and under LapseIndicator and IndicatorData, so one
        // Bundle suits all three adapters.
        Bundle row = new Bundle(values);
        row.putBundle("LapseIndicator", values);
        row.putBundle("IndicatorData", values);
        return row;
    }

    /** The final value of one row bound to rows 0 and 1 in turn. */
    private static TextView finalValue(RecyclerView.Adapter<?> adapter) {
        // The view returned shows row 1 as bound after row 0, which is where stale state would
        // remain.
        return reused(adapter, 0, 1).findViewById(R.id.tv_final_value);
    }

    /** One row of the adapter bound to each position in turn, as a list reuses a row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View reused(RecyclerView.Adapter adapter, int... positions) {
        // View type 0 and a bare FrameLayout parent are enough to inflate a row without a
        // RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(AppDriver.app()), 0);
        // Binding the one holder to each position in order mimics recycling, so the returned view
        // reflects the last position bound.
        for (int position : positions) adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
