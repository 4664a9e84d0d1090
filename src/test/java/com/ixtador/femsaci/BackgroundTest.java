/*
 * Runs the app under Robolectric against the driver rule's fake server to check work that happens
 * off the user's direct path. It covers the stock ticker alternating two quotes and polling again
 * after the screen returns, and push messages turned into a system notification plus a snackbar.
 * It also checks that opening a notification relaunches the main screen, which forwards to the
 * linked item and records a hit, and that analytics hits carry the tracking id from the server
 * config. Each test starts from driver.launchLoggedIn() and compares against driver.server.data()
 * or the bodies in driver.server.requests(type). The helpers step the main looper so work posted
 * there has run before each assert.
 */
package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtador.femsaci.activities.ArticleTypeActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.classes.fcm.MyFireBaseMessagingService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Jobs 26-28: the stock ticker, push notifications and screen hits. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The rule owns the fake server and app state for each test, and tests and helpers reach the
     * served data through driver.server.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void tickerShowsTheTwoQuotesInTurn() throws Exception {
        MainActivity main = driver.launchLoggedIn();

        // Waiting on the name first ensures the other fields asserted next come from the same
        // quote response.
        AppDriver.await("the index quote", () -> "S&P/BMV IPC".equals(text(main, R.id.tvStockName)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.flContainerBDV).getVisibility());
        assertEquals("55210.40", text(main, R.id.tvStockOpen));
        assertEquals("54980.12", text(main, R.id.tvStockClose));
        assertEquals("55301.77", text(main, R.id.tvStockLast));
        // The percent follows from last over previous close: (55301.77 - 54980.12) / 54980.12 is
        // about 0.585%, shown rounded as 0.59%.
        assertEquals("0.59%", text(main, R.id.tvStockPercent));
        // A positive change is drawn with icon_arrow; the negative company quote below gets
        // icon_arrow_02.
        assertEquals(R.drawable.icon_arrow, arrow(main));

        // The next poll comes 10 s later on the activity's Timer, which runs on the wall clock.
        awaitFor(15000, "the company's quote", () -> "Grupo Ejemplo UBD".equals(text(main, R.id.tvStockName)));
        assertEquals("171.35", text(main, R.id.tvStockLast));
        assertEquals("-1.58%", text(main, R.id.tvStockPercent));
        assertEquals(R.drawable.icon_arrow_02, arrow(main));

        // A quote line with fewer fields than name, open, previous close and last hides the ticker.
        main.onResponse("StockExchange", new ArrayList<>(Arrays.asList("Grupo Ejemplo UBD", "EJEMPLOUBD", "171.35")));
        // Calling onResponse directly with only three values reaches the activity's parser without
        // the network; a short line must hide the whole ticker container, not leave stale text.
        assertEquals(View.GONE, main.findViewById(R.id.flContainerBDV).getVisibility());
    }

    @Test
    public void tickerPollsAgainWhenTheUserComesBack() {
        MainActivity main = driver.launchLoggedIn();
        // Requiring one StockQuote request first makes the count taken after stopping include the
        // initial poll.
        AppDriver.await("the first quote", () -> !driver.server.requests("StockQuote").isEmpty());
        // The lifecycle is driven by hand in Android's order: pause then stop on leaving, restart,
        // start, resume on return.
        Instrumentation screen = ShadowInstrumentation.getInstrumentation();
        screen.callActivityOnPause(main); // another screen, such as the video player, covers it
        screen.callActivityOnStop(main);
        // Settling lets any poll already under way land before counting, so the final wait can
        // only pass on a request made after resume.
        AppDriver.settle();
        int polls = driver.server.requests("StockQuote").size();
        screen.callActivityOnRestart(main);
        screen.callActivityOnStart(main);
        screen.callActivityOnResume(main);
        AppDriver.await("a quote after coming back", () -> driver.server.requests("StockQuote").size() > polls);
    }

    @Test
    public void pushMessageNotifiesAndOpeningItLandsOnItsItem() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        // The message is built from the fake server's first notification so every later
        // expectation matches what was sent.
        JSONObject sent = background().getJSONArray("notifications").getJSONObject(0);
        Map<String, String> data = new HashMap<>();
        // Only these three ids travel as data; the text travels as the notification payload.
        for (String key : new String[]{"ItemType", "ItemId", "NotificationId"}) data.put(key, sent.getString(key));

        receive(new RemoteMessage(data, new RemoteMessage.Notification(sent.getString("Text"))));

        Notification notification = onlyNotification();
        assertEquals(sent.getString("Text"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With the main screen open, the same text also appears in a snackbar.
        assertEquals(sent.getString("Text"), text(main, R.id.snackbar_text));

        // Robolectric records the activity the PendingIntent starts instead of running it;
        // nextStarted takes that intent so the test can launch it.
        notification.contentIntent.send();
        Intent opened = AppDriver.nextStarted();
        assertEquals("9001", opened.getStringExtra("NotificationId"));
        Activity home = driver.launch(opened);
        assertTrue(home instanceof MainActivity);

        // Launching the relaunched main screen must in turn start the article screen, passing the
        // message's ItemId as ArticleId.
        Intent item = AppDriver.nextStarted();
        assertEquals(ArticleTypeActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(sent.getString("ItemId"), item.getStringExtra("ArticleId"));
        // The hit is stored by the fake server after an asynchronous request, so it is awaited
        // rather than read at once.
        AppDriver.await("the stored hit", () -> background().getJSONArray("notificationHits").length() == 1);
        JSONObject hit = background().getJSONArray("notificationHits").getJSONObject(0);
        assertEquals("9001", hit.getString("NotificationId"));
        assertEquals("101", hit.getString("UserId"));
        // The toast shows the server's reply to the hit request.
        AppDriver.await("the hit's reply", () -> "Gracias por abrir la notificación.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screensSendTheirHitsWithTheConfiguredTrackingId() throws Exception {
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(AppDriver.app()).getHits();
        // Hits can already exist when the test starts; before marks where this test's hits begin
        // in the live list.
        int before = hits.size();

        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeCalendar");

        String trackingId = driver.server.data().getJSONObject("config").getJSONArray("metrics")
                .getJSONObject(0).getString("appGoogleAnalyticsAndroid");
        List<String> screens = new ArrayList<>();
        // Every new hit must carry the configured tid; only screenview hits add their cd screen
        // name, in the order sent.
        for (Map<String, String> hit : hits.subList(before, hits.size())) {
            assertEquals(trackingId, hit.get("tid"));
            if ("screenview".equals(hit.get("t"))) screens.add(hit.get("cd"));
        }
        assertEquals("[Splash, Login, Inicio, CalendarFragment]", screens.toString());

        AnalyticsManager.getInstance().send("Abrir", "Menu");
        // send takes the action first and the category second, as ea and ec on the last hit show.
        assertEquals("Menu", hits.get(hits.size() - 1).get("ec"));
        assertEquals("Abrir", hits.get(hits.size() - 1).get("ea"));
    }

    /** A data-only message shows its "default" text; without ids, opening it only starts the app. */
    @Test
    public void dataOnlyMessageWithoutItemOpensHomeAndSendsNoHit() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        Map<String, String> data = new HashMap<>();
        data.put("default", "Revisa las novedades de esta semana.");

        // This constructor has no notification part, so the text must come from the "default" data
        // key.
        receive(new RemoteMessage(data));

        Notification notification = onlyNotification();
        assertEquals("Revisa las novedades de esta semana.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Revisa las novedades de esta semana.", text(main, R.id.snackbar_text));

        notification.contentIntent.send();
        assertTrue(driver.launch(AppDriver.nextStarted()) instanceof MainActivity);
        // After settling, nothing else was started and no NotificationHit request went out,
        // because the message had no item or notification id.
        AppDriver.settle();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertTrue(driver.server.requests("NotificationHit").isEmpty());
    }

    /**
     * Creates the messaging service through Robolectric and calls onMessageReceived directly, then
     * idles the main looper so the notification and snackbar posted from it exist before the
     * asserts.
     */
    private static void receive(RemoteMessage message) {
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Asserting exactly one posted notification keeps a duplicate or missing post from going
        // unnoticed.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private JSONObject background() {
        // Returns null when the served data has no "background" section.
        return driver.server.data().optJSONObject("background");
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view, such as no snackbar yet, yields null so assertEquals reports a mismatch
        // rather than throwing.
        return view == null ? null : view.getText().toString();
    }

    private static int arrow(Activity activity) {
        ImageView view = AppDriver.view(activity, R.id.ivStockArrow);
        // The shadow reports which drawable resource the image was inflated from, so tests compare
        // it with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Like AppDriver.await, for waits longer than its 10 s. */
    private static void awaitFor(long millis, String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock because the ticker's Timer runs in real time, which
        // idling the paused main looper alone would not advance.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round idles the main looper so results the timer posted there are applied
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            // The short sleep lets real time pass; at 15000 ms that allows at most about 750
            // rounds.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
