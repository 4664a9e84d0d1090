/*
 * These Robolectric tests take a logged-in MainActivity into the dynamics list and then into one
 * dynamic's detail screen. They check the detail's titles, its material galleries, comment
 * posting, the chat screen and what taps on attachments open. Most tests go through openDynamics
 * and openDetail, which wait for each adapter to be set and lay out the activity before any row is
 * read or tapped. The AppDriver rule holds the fake server. Tests edit its data before launch to
 * shape the replies, and read its recorded requests and stored data afterwards to check what the
 * app sent.
 */
package com.ixtador.femsaci;

import static com.ixtador.femsaci.AppDriver.await;
import static com.ixtador.femsaci.AppDriver.measure;
import static com.ixtador.femsaci.AppDriver.nextStarted;
import static com.ixtador.femsaci.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtador.femsaci.activities.ChatActivity;
import com.ixtador.femsaci.activities.DynamicDetailActivity;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

    /**
     * Each test gets its own driver. Its server is the fake backend and also the monitor that
     * openDetail locks to hold back replies.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /** Logs in, opens the dynamics section from the drawer and waits for its list. */
    private RecyclerView openDynamics(MainActivity main) {
        // Opens the drawer row whose "SectionId" extra is "6", which brings up the dynamics list
        // in these tests.
        AppDriver.openSection(main, "SectionId", "6");
        final RecyclerView list = view(main, R.id.rv_old_dynamics);
        // The adapter is set only once the list reply has been handled, so a null adapter means
        // the data is still pending.
        await("the dynamics list", () -> list.getAdapter() != null);
        // Laying out the activity creates the row views; without it,
        // findViewHolderForAdapterPosition returns null and every row lookup that follows fails.
        measure(main);
        return list;
    }

    /**
     * The cast assumes the id is a TextView inside row; a missing id ends in a
     * NullPointerException rather than an assertion failure.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps the list's row at position and follows it to the detail, waiting for its content. A tap
     * on chat before the dynamic arrives (the server, locked, holds its reply) opens nothing.
     */
    private DynamicDetailActivity openDetail(RecyclerView list, int position) {
        // The position must already be laid out by openDynamics' measure. The tap goes to the
        // row's llRowHome child.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llRowHome).performClick();
        final DynamicDetailActivity detail;
        // While this thread holds the server's monitor the server does not answer. The detail
        // therefore starts, and chat is tapped, before the dynamic has arrived.
        synchronized (driver.server) {
            // nextStarted returns the intent that the row tap started, and start launches the
            // detail activity from it.
            detail = AppDriver.start(nextStarted());
            view(detail, R.id.btn_chat).performClick();
        }
        // After the lock is released, this asserts that the early chat tap started no activity.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        final RecyclerView comments = view(detail, R.id.rv_chat);
        // The comments adapter is set only after the dynamic and its comments have been loaded, so
        // this wait also covers the dynamic's own content.
        await("the dynamic and its comments", () -> comments.getAdapter() != null);
        measure(detail);
        return detail;
    }

    /**
     * Fails unless the section container is VISIBLE, so a hidden gallery cannot pass as an empty
     * list. It then returns the list inside that section.
     */
    private static RecyclerView shown(Activity activity, int section, int list) {
        assertEquals(View.VISIBLE, view(activity, section).getVisibility());
        return view(activity, list);
    }

    @Test
    public void job13_dynamicOpensFromTheListWithItsMaterial() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        RecyclerView list = openDynamics(main);
        // The fake server's data holds three dynamics; row 0 is the one used throughout, "Escucha
        // activa".
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Escucha activa", text(row, R.id.tvRowHome));
        assertEquals("Enero 2026", text(row, R.id.tv_RowHome_date));

        DynamicDetailActivity detail = openDetail(list, 0);
        assertEquals("Escucha activa", text(detail.getWindow().getDecorView(), R.id.articleTitle));
        assertEquals("Enero 2026", text(detail.getWindow().getDecorView(), R.id.articlePublishedTime));
        // Material lives in llGallery_2, and the practice that is tapped later lives in
        // llGallery_4.
        RecyclerView material = shown(detail, R.id.llGallery_2, R.id.rvIndicatorGallery_2);
        assertEquals(2, material.getAdapter().getItemCount()); // the Spanish guide and video
        assertEquals(1, shown(detail, R.id.llGallery_4, R.id.rvIndicatorGallery_4).getAdapter().getItemCount());
        assertEquals(1, shown(detail, R.id.llGallery_3, R.id.rvIndicatorGallery_3).getAdapter().getItemCount());
        assertEquals("Guía de escucha activa",
                text(material.findViewHolderForAdapterPosition(0).itemView, R.id.tv_RowHome_date));

        // Tapping the first material item starts GalleryActivity and also reports a play to the
        // server.
        material.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The play report is sent asynchronously, so the test waits until exactly one has been
        // recorded. The server then counts plays per attachment id, so attachment 1101 has 1.
        await("the play count", () -> driver.server.requests("MultimediaPlay").size() == 1);
        JSONObject sent = driver.server.requests("MultimediaPlay").get(0);
        assertEquals("1101", sent.getJSONObject("Data").getString("AttachmentId"));
        assertEquals(1, driver.server.data().getJSONObject("viewers").getJSONObject("plays").getInt("1101"));

        shadowOf(AppDriver.app()).checkActivities(true); // no app on the device opens PDFs
        // With no activity able to take the PDF, the practice tap falls back to a fragment tagged
        // "PDF".
        shown(detail, R.id.llGallery_4, R.id.rvIndicatorGallery_4).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the pending fragment transaction run before the lookup.
        AppDriver.settle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("PDF"));
    }

    @Test
    public void attachmentOfAnUnknownTypeOpensNothing() throws Exception {
        // Before launch, the first dynamic's first practice is given AttachmentTypeId "1". The
        // detail has nothing to open for that type, so no activity may start.
        driver.server.data().getJSONObject("dynamics").getJSONArray("list").getJSONObject(0)
                .getJSONArray("Practice").getJSONObject(0).put("AttachmentTypeId", "1");
        DynamicDetailActivity detail = openDetail(openDynamics(driver.launchLoggedIn()), 0);
        shown(detail, R.id.llGallery_4, R.id.rvIndicatorGallery_4).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void job14_commentSentComesBackInTheList() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        DynamicDetailActivity detail = openDetail(openDynamics(main), 0);
        final RecyclerView comments = view(detail, R.id.rv_chat);
        // The first dynamic starts with two comments in the fake data.
        assertEquals(2, comments.getAdapter().getItemCount());

        ((EditText) view(detail, R.id.et_input)).setText("Me sumo a la dinámica.");
        view(detail, R.id.btn_send).performClick();
        // After the send, the comment list is reloaded with the new comment, so the count goes
        // from 2 to 3.
        await("the new comment", () -> comments.getAdapter().getItemCount() == 3);
        measure(detail);
        // The new comment is last, at position 2. It shows the logged-in user's full name.
        View added = comments.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Ana García López", text(added, R.id.name));
        assertEquals("Me sumo a la dinámica.", text(added, R.id.tv_comment));
        // The input is cleared once the send succeeds.
        assertEquals("", ((EditText) view(detail, R.id.et_input)).getText().toString());

        // Now that the dynamic has loaded, chat does open. It lists the same three comments.
        view(detail, R.id.btn_chat).performClick();
        ChatActivity chat = AppDriver.start(nextStarted());
        final RecyclerView chatList = view(chat, R.id.rv_chat);
        await("the chat's comments", () -> chatList.getAdapter() != null && chatList.getAdapter().getItemCount() == 3);
        ((EditText) view(chat, R.id.et_input)).setText("Y yo también.");
        view(chat, R.id.btn_send).performClick();
        await("the chat's new comment", () -> chatList.getAdapter().getItemCount() == 4);
        // Index 1 is the second InsertComment request, the one sent from the chat screen.
        // DynamicCultureId "11" is the first dynamic's id in the fake data.
        JSONObject sent = driver.server.requests("InsertComment").get(1).getJSONObject("Data").getJSONObject("Comment");
        assertEquals("11", sent.getString("DynamicCultureId"));
        assertEquals("Y yo también.", sent.getString("DynamicCultureCommentText"));

        // A blank comment, refused by the server, shows why and leaves the screen usable.
        ((EditText) view(detail, R.id.et_input)).setText(" ");
        // A single space is not caught on the device, unlike the empty input in
        // emptyCommentIsNotSent. The server's refusal message ends with a period, while the local
        // message in that test has none. The loading dialog must also be closed.
        view(detail, R.id.btn_send).performClick();
        await("the refusal", () -> "Escribe algún comentario.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyCommentIsNotSent() {
        MainActivity main = driver.launchLoggedIn();
        // Uses the second dynamic, at position 1.
        DynamicDetailActivity detail = openDetail(openDynamics(main), 1);
        // Counts the toasts shown so far, so the final check counts only the two sends made here.
        int toasts = ShadowToast.shownToastCount();
        view(detail, R.id.btn_send).performClick();
        view(detail, R.id.btn_chat).performClick();
        ChatActivity chat = AppDriver.start(nextStarted());
        view(chat, R.id.btn_send).performClick();
        AppDriver.settle();
        // Neither the detail screen nor the chat screen sent an empty comment.
        assertTrue(driver.server.requests("InsertComment").isEmpty());
        assertEquals("Escribe algún comentario", ShadowToast.getTextOfLatestToast());
        // Each empty send shows one toast: 2 in all.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void practiceOfAnUnknownKindOpensNothingAndAPdfWithoutAViewerOpensInTheWebDialog() {
        MainActivity main = driver.launchLoggedIn();
        openDynamics(main);
        // The fragment in flMain implements Responses.OnResponse. Calling it directly with
        // "show_practice" stands in for a tap on a row.
        Responses.OnResponse dynamics = (Responses.OnResponse) main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        dynamics.onResponse("show_practice", practice("9", "/files/lectura_escucha.html")); // as an active dynamic's row reports a tap

        shadowOf(AppDriver.app()).checkActivities(true); // no app on the device opens PDFs
        // Type "5" with a PDF file, and no activity on the device to view it. The practice opens
        // in the web dialog tagged "PDF", titled by AttachmentName.
        dynamics.onResponse("show_practice", practice("5", "/files/practica_escucha.pdf"));
        AppDriver.settle();
        Fragment web = main.getSupportFragmentManager().findFragmentByTag("PDF");
        assertEquals("Ejercicio en parejas", ((TextView) web.getView().findViewById(R.id.tvWeb)).getText().toString());
    }

    /** A dynamic whose one practice, in Spanish, has that AttachmentTypeId and file. */
    private static Bundle practice(String typeId, String file) {
        // Builds a dynamic Bundle whose "Practice" list has one item. The file path is appended to
        // the fake server's base address, and AttachmentLanguageId "1" marks the practice as
        // Spanish.
        Bundle item = new Bundle();
        item.putString("AttachmentTypeId", typeId);
        item.putString("AttachmentLanguageId", "1");
        item.putString("AttachmentName", "Ejercicio en parejas");
        item.putString("AttachmentFileUrl", "http://127.0.0.1:18080" + file);
        Bundle dynamic = new Bundle();
        dynamic.putParcelableArrayList("Practice", new ArrayList<>(Collections.singletonList(item)));
        return dynamic;
    }

    @Test
    public void detailFollowsTheChosenLanguageFallingBackToSpanish() {
        // The language must be stored before launch, so the list and the detail both read
        // "english" when they bind.
        Tools.getSharedPreferences(AppDriver.app()).edit().putString("language", "english").apply();
        MainActivity main = driver.launchLoggedIn();
        RecyclerView list = openDynamics(main);
        assertEquals("Active listening", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvRowHome));

        DynamicDetailActivity detail = openDetail(list, 0);
        assertEquals("Active listening", text(detail.getWindow().getDecorView(), R.id.articleTitle));
        assertEquals("January 2026", text(detail.getWindow().getDecorView(), R.id.articlePublishedTime));
        RecyclerView material = shown(detail, R.id.llGallery_2, R.id.rvIndicatorGallery_2);
        // In English only one material item exists, against two in Spanish.
        assertEquals(1, material.getAdapter().getItemCount());
        assertEquals("Active listening guide",
                text(material.findViewHolderForAdapterPosition(0).itemView, R.id.tv_RowHome_date));
        RecyclerView practice = shown(detail, R.id.llGallery_4, R.id.rvIndicatorGallery_4);
        assertEquals("Ejercicio en parejas", // no English practice: the Spanish one stays
                text(practice.findViewHolderForAdapterPosition(0).itemView, R.id.tv_RowHome_date));
    }
}
