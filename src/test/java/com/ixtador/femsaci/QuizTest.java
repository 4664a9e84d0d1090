/*
 * Robolectric tests drive the app from a logged-in main screen through the forms list into the
 * quiz activity, then answer pages, pick photos and resolve addresses, checking both the views and
 * the answer data the quiz keeps. Most tests start from openQuiz, which walks the forms list,
 * accepts the start dialog and presses Next up to a target page; next, tapRow, page and slot then
 * act on whichever page the ViewPager shows. Address lookups go through a started intent service
 * that the tests run by hand, with Geocoder replaced by the nested shadow, which reads a static
 * list that tearDown empties. The tests call measure before looking up view holders and await
 * before reading dialogs or lists that fill later.
 */
package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.adapters.QuestionAdapter;
import com.ixtador.femsaci.dialogs.PictureDialog;
import com.ixtador.femsaci.dialogs.QuizCompletedDialog;
import com.ixtador.femsaci.dialogs.StartQuizDialog;
import com.ixtador.femsaci.fragments.Quiz.MapQuizFragment;
import com.ixtador.femsaci.services.FetchAddressIntentService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19-22: the forms list, a quiz with every question type, its location and image questions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuizTest.DeviceGeocoder.class)
public class QuizTest {

    /**
     * JUnit rule whose instance supplies launchLoggedIn and the server whose stored data the
     * submission test reads back.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Grants fine location to the application before each test, so any code that checks that
        // permission finds it granted without a prompt.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The shadow's address list is static, so addresses added by one test would otherwise
        // still be found by the geocoder in later tests.
        DeviceGeocoder.addresses.clear();
    }

    @Test
    public void formsListStartsTheChosenFormAsAQuiz() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeForms");
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        // The list fills later, so the test waits until exactly two forms are bound before
        // touching rows.
        AppDriver.await("the forms", () -> list.getAdapter().getItemCount() == 2);
        // Lays the list out, since findViewHolderForAdapterPosition returns null for rows that
        // have not been laid out.
        AppDriver.measure(main);
        assertEquals("Menú del comedor", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvRowFormTitle));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DialogFragment start = startDialog(main);
        assertEquals("Encuesta de clima laboral", text(start.getView(), R.id.tvDialogQuizTitle));
        // Only the ending of the validity text is checked, so its leading wording can change
        // without breaking the test.
        assertTrue(text(start.getView(), R.id.tvDialogQuizValidity).endsWith("2026"));

        start.getView().findViewById(R.id.llQuizAccept).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Quiz", intent.getStringExtra("RequestCode"));
        // The first form carries ten questions, passed to the quiz as the "QuestionList" of the
        // "Data" bundle.
        assertEquals(10, intent.getBundleExtra("Data").getParcelableArrayList("QuestionList").size());

        // The captured intent is started by hand, so the quiz opens with exactly the extras the
        // start dialog built.
        SecondActivity quiz = AppDriver.start(intent);
        AppDriver.measure(quiz);
        assertEquals("Encuesta de clima laboral", text(quiz.getWindow().getDecorView(), R.id.tvFormTitle));
        assertEquals("1 de 10", text(quiz.getWindow().getDecorView(), R.id.tvQuestionsIndicator));
    }

    @Test
    public void quizAnsweredPageByPageIsSentAndStored() throws Exception {
        // Pages follow the form's order: radio, multiple, boolean, two text fields, likert,
        // images, rating, date and location, ten in all.
        SecondActivity quiz = openQuiz(0);
        tapRow(quiz, 1);                                                  // radio: Buena
        next(quiz);
        tapRow(quiz, 0);                                                  // multiple: Comedor, Transporte
        tapRow(quiz, 2);
        next(quiz);
        tapRow(quiz, 0);                                                  // boolean: Sí
        next(quiz);
        ((EditText) page(quiz).findViewById(R.id.etQuestion)).setText("Logística");
        next(quiz);
        ((EditText) page(quiz).findViewById(R.id.etQuestion)).setText("Más áreas verdes en la planta");
        next(quiz);
        tapRow(quiz, 3);                                                  // likert: happy
        next(quiz);
        // The images page passes Next with nothing added, so that question is not required.
        next(quiz);                                                       // images: left empty
        ((RatingBar) page(quiz).findViewById(R.id.skQuizScore)).setRating(4);
        next(quiz);
        page(quiz).findViewById(R.id.tvQuizDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based; only the presence of the stored date key is
        // asserted, not its value.
        picker.updateDate(2027, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's date callback reach the page before the held answer is read.
        AppDriver.settle();
        assertTrue(slot(quiz, 8).containsKey("QuestionResponseDate"));
        next(quiz);                                                       // location: the last page
        assertEquals("10 de 10", text(quiz.getWindow().getDecorView(), R.id.tvQuestionsIndicator));
        // The finish control is expected to be visible on the last page, the tenth of ten.
        assertEquals(View.VISIBLE, AppDriver.view(quiz, R.id.llQuizFinish).getVisibility());

        AppDriver.view(quiz, R.id.llQuizFinish).performClick();
        // Finishing sends the answers and shows the completed dialog; once it exists the stored
        // submission can be read.
        DialogFragment done = awaitDialog(quiz, QuizCompletedDialog.class.getName());
        // The driver's server records each submission under forms/answers; one finished quiz must
        // leave exactly one entry.
        JSONArray stored = driver.server.data().getJSONObject("forms").getJSONArray("answers");
        assertEquals(1, stored.length());
        assertEquals("101", stored.getJSONObject(0).getString("UserId"));
        assertEquals("1", stored.getJSONObject(0).getString("FormId"));
        JSONArray answers = stored.getJSONObject(0).getJSONArray("AnswerDataList");
        // Option ids follow the rows tapped: row 1 on the first page gives 1012, rows 0 and 2 on
        // the second give 1021 and 1023.
        assertEquals("[1012]", options(answers, "101"));
        assertEquals("[1021, 1023]", options(answers, "102"));
        assertEquals("[1031]", options(answers, "103"));
        assertEquals("Logística", answer(answers, "104").getString("AnswerValue"));
        assertEquals("Más áreas verdes en la planta", answer(answers, "105").getString("AnswerValue"));
        assertEquals("[1064]", options(answers, "106"));
        // The rating set to 4 on the eighth page is stored as an integer AnswerValue of question
        // 108.
        assertEquals(4, answer(answers, "108").getInt("AnswerValue"));

        // Tapping the dialog's root closes it and finishes the quiz activity.
        done.getView().findViewById(R.id.dialog).performClick();
        AppDriver.settle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void locationQuestionFillsTheAddressOfTheDeviceFix() throws Exception {
        LocationManager locations = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are both enabled so the map page can receive the simulated
        // fix below.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DeviceGeocoder.addresses.add(monterrey());

        // openQuiz answers the required first question, then presses Next nine times to reach the
        // location page.
        SecondActivity quiz = openQuiz(9);
        MapQuizFragment map = (MapQuizFragment) pageFragment(quiz);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix lies about 0.0001 degrees from the fixture address in each axis, a distance of
        // about 0.00014, well inside the shadow geocoder's 0.01 limit.
        fix.setLatitude(25.6695);
        fix.setLongitude(-100.3097);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        AppDriver.settle();

        // The fix should have started the address lookup service; Robolectric records started
        // services without running them.
        Intent lookup = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        // Runs the service's work synchronously; its result reaches the fragment later, so the
        // fields are awaited rather than read at once.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        AppDriver.await("the address", () -> "Av. Constitución".equals(text(map.getView(), R.id.etLocationStreet)));
        assertEquals("405", text(map.getView(), R.id.etLocationExtNum));
        assertEquals("Centro", text(map.getView(), R.id.etLocationCol));
        assertEquals("Monterrey", text(map.getView(), R.id.etLocationCity));
        assertEquals("Nuevo León", text(map.getView(), R.id.etLocationState));
        assertEquals("México", text(map.getView(), R.id.etLocationCountry));
        assertEquals("64000", text(map.getView(), R.id.etLocationZipCode));
        // Besides filling the fields, the resolved locality is kept in the held answer at position
        // 9.
        assertEquals("Monterrey", slot(quiz, 9).getString("AddressLocality"));
    }

    @Test
    public void locationQuestionFindsATypedAddressBeforeAnyFix() {
        // No location provider is enabled here, so the lookup can come only from the typed street.
        DeviceGeocoder.addresses.add(monterrey());
        SecondActivity quiz = openQuiz(9);
        MapQuizFragment map = (MapQuizFragment) pageFragment(quiz);
        ((EditText) map.getView().findViewById(R.id.etLocationStreet)).setText("Av. Constitución");
        map.getView().findViewById(R.id.llQuizSearchAddress).performClick();
        Intent lookup = shadowOf(AppDriver.app()).getNextStartedService();
        // The started lookup carries the street followed by a space; the shadow matches by prefix,
        // so "Av. Constitución " still starts with the fixture's street.
        assertEquals("Av. Constitución ", lookup.getStringExtra("AddressName"));
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        // Only the city is awaited, as proof that the typed lookup reached the fragment.
        AppDriver.await("the address", () -> "Monterrey".equals(text(map.getView(), R.id.etLocationCity)));
    }

    @Test
    public void localizeBeforeTheMapLoadsAndAnAddressAfterThePageIsGoneAreHandled() {
        LocationManager locations = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so only the last known GPS location set below can serve the
        // localize button.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.6695);
        fix.setLongitude(-100.3097);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SecondActivity quiz = openQuiz(7);
        // Jumps straight to page 8 with setCurrentItem, bypassing Next, so the location page
        // exists but its map has not loaded yet.
        pager(quiz).setCurrentItem(8);                                    // builds the location page; its map loads later
        // Every MapQuizFragment the manager holds is clicked, since the location page is not the
        // page on screen and pageFragment would not find it.
        for (Fragment f : quiz.getSupportFragmentManager().getFragments())
            if (f instanceof MapQuizFragment) f.getView().findViewById(R.id.ivLocationLocalize).performClick();
        AppDriver.settle();
        Intent lookup = shadowOf(AppDriver.app()).getNextStartedService();
        // The lookup carries the last known fix as a LatLng extra; the latitude must match to
        // within 1e-9.
        assertEquals(25.6695, ((LatLng) lookup.getParcelableExtra("com.ixtador.FEMSA_CI.LOCATION_DATA_EXTRA")).latitude, 1e-9);

        // Going back from page 8 to 7 lets the pager drop the location page before its lookup
        // result arrives.
        AppDriver.view(quiz, R.id.llQuizBack).performClick();             // the location page is dropped
        AppDriver.settle();
        // The result is delivered after the page is gone; the test passes only if that causes no
        // failure and the pager stays on page 7.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        AppDriver.settle();
        assertEquals(7, pager(quiz).getCurrentItem());
    }

    @Test
    public void imageQuestionKeepsEveryPickedPhoto() throws Exception {
        // Granted up front so reading the picked images from the content resolver is permitted.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SecondActivity quiz = openQuiz(6);
        RecyclerView grid = page(quiz).findViewById(R.id.rvQuestionList);
        // Before any pick the grid holds a single row, the one with the add control.
        assertEquals(1, grid.getAdapter().getItemCount());
        // The same PNG bytes back both picks, so each saved file's length can be compared with the
        // source length.
        byte[] png = java.nio.file.Files.readAllBytes(new File("stubs/backend/files/form_clima.png").toPath());
        for (int picked = 1; picked <= 2; picked++) {
            // Under Robolectric this advances the simulated clock by a second before each pick.
            SystemClock.sleep(1000);
            AppDriver.measure(quiz);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llRowAddImage).performClick();
            DialogFragment chooser = awaitDialog(quiz, "photo");
            assertTrue(chooser instanceof PictureDialog);
            chooser.getView().findViewById(R.id.llDialogPictureGalery).performClick();
            // The gallery choice starts a GET_CONTENT request for a result, which the test answers
            // itself.
            ShadowActivity.IntentForResult pick = shadowOf(quiz).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            Uri photo = Uri.parse("content://media/external/images/media/" + picked);
            // Registers the PNG bytes for this pick's Uri, so reading that Uri returns them; each
            // pick uses its own Uri, 1 then 2.
            shadowOf(AppDriver.app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
            shadowOf(quiz).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            AppDriver.settle();
            // Each accepted photo adds one row: two rows after the first pick, three after the
            // second.
            assertEquals(picked + 1, grid.getAdapter().getItemCount());
        }

        ArrayList<Bundle> tiles = slot(quiz, 6).getParcelableArrayList("QuestionList");
        // Rows 1 and 2 of the held list carry the two picked photos' saved paths.
        String first = tiles.get(1).getString("QuestionImagePath"), second = tiles.get(2).getString("QuestionImagePath");
        assertNotEquals(first, second);
        // Both files must exist with the full PNG length, showing each pick was written out whole
        // and neither replaced the other.
        assertEquals(png.length, new File(first).length());
        assertEquals(png.length, new File(second).length());
    }

    @Test
    public void requiredQuestionBlocksNextUntilAnswered() throws Exception {
        SecondActivity quiz = openQuiz(0);
        // A raw click is used here because next() asserts that the page advanced.
        AppDriver.view(quiz, R.id.llQuizNext).performClick();
        assertEquals(0, pager(quiz).getCurrentItem());
        // The blocked Next leaves the pager on page 0 and shows the request-data toast.
        assertEquals(quiz.getString(R.string.ingresar_datos_solicitados), ShadowToast.getTextOfLatestToast());

        // Choosing any option on the first page is enough to let Next advance.
        tapRow(quiz, 2);
        next(quiz);
        assertEquals(1, pager(quiz).getCurrentItem());
    }

    @Test
    public void completedDialogClosesAfterRotation() {
        // Page 9 is the last, so the finish control is available at once.
        SecondActivity quiz = openQuiz(9);
        AppDriver.view(quiz, R.id.llQuizFinish).performClick();
        awaitDialog(quiz, QuizCompletedDialog.class.getName());
        AppDriver.settle();
        // Recreating the activity stands in for a rotation; the completed dialog must not come
        // back in the new instance.
        SecondActivity rotated = AppDriver.recreate(quiz);
        AppDriver.settle();
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag(QuizCompletedDialog.class.getName()));
    }

    @Test
    public void radioChoiceReplacesThePreviousOneAndIsShownAgainOnReturn() {
        SecondActivity quiz = openQuiz(0);
        // Tapping row 0 then row 2 of the radio question must leave only row 2 chosen.
        tapRow(quiz, 0);
        tapRow(quiz, 2);
        next(quiz);
        next(quiz);
        next(quiz);
        // Three pages forward then three back returns to the first page, which is rebound from the
        // held answer.
        for (int i = 0; i < 3; i++) AppDriver.view(quiz, R.id.llQuizBack).performClick();
        AppDriver.measure(quiz);
        RecyclerView options = page(quiz).findViewById(R.id.rvQuestionList);
        // The chosen row shows testColor; the earlier choice must have lost it.
        int chosen = ContextCompat.getColor(quiz, R.color.testColor);
        assertTrue(chosen != ((TextView) options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRowQuestion)).getCurrentTextColor());
        assertEquals(chosen, ((TextView) options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvRowQuestion)).getCurrentTextColor());
        // The held answer keeps one option, the last one tapped, with id 1013.
        ArrayList<Bundle> held = slot(quiz, 0).getParcelableArrayList("QuestionList");
        assertEquals(1, held.size());
        assertEquals("1013", held.get(0).getString("QuestionOptionId"));
    }

    /**
     * Builds the one address the shadow geocoder knows in these tests; its fields are what the
     * location page is expected to copy into its inputs.
     */
    private static Address monterrey() {
        Address address = new Address(new Locale("es", "MX"));
        // Set close to the test fix so getFromLocation finds it within its 0.01 limit.
        address.setLatitude(25.6694);
        address.setLongitude(-100.3096);
        // The street is also the prefix getFromLocationName matches, so it must not be null.
        address.setThoroughfare("Av. Constitución");
        address.setSubThoroughfare("405");
        address.setSubLocality("Centro");
        address.setLocality("Monterrey");
        address.setAdminArea("Nuevo León");
        address.setCountryName("México");
        address.setPostalCode("64000");
        return address;
    }

    @Test
    public void questionListBindsChoiceRowsKeepsTheRadioPickAndTakesANewListOfOtherTypes() {
        // A bare activity hosts the adapter, so the question list is tested without the quiz
        // activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        // Both questions share these two option bundles, so selection state written by the adapter
        // can be read back from them.
        ArrayList<Bundle> options = new ArrayList<>(Arrays.asList(new Bundle(), new Bundle()));
        Bundle radio = new Bundle(), text = new Bundle();
        radio.putString("QuestionTypeId", "radio");
        radio.putParcelableArrayList("QuestionOptionList", options);
        text.putString("QuestionTypeId", "textCorto");
        // The listener does nothing; only the IsSelected flags in the bundles are asserted.
        QuestionAdapter adapter = new QuestionAdapter(host, new ArrayList<>(Arrays.asList(radio, text)), (tag, o) -> { });
        list.setAdapter(adapter);
        tapOption(host, list, 0, 0);
        // Rebinds row 0; the second tap must still clear the first option even though a fresh
        // option adapter now shows them.
        adapter.notifyItemChanged(0);                                     // rebound with a fresh option adapter
        tapOption(host, list, 0, 1);
        // After tapping option 0 and then option 1, only option 1 may be selected.
        assertEquals(Arrays.asList(false, true), Arrays.asList(options.get(0).getBoolean("IsSelected"), options.get(1).getBoolean("IsSelected")));

        // Swaps the order; the radio question is now at row 1, so a tap there proves the adapter
        // binds the new list.
        adapter.setItems(new ArrayList<>(Arrays.asList(text, radio)), false);
        tapOption(host, list, 1, 0);
        assertTrue(options.get(0).getBoolean("IsSelected"));
    }

    private static void tapOption(Activity host, RecyclerView list, int row, int option) {
        // Lays out before each lookup, since rows and their nested lists only exist once measured.
        AppDriver.measure(host);
        RecyclerView options = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rvQuestionList);
        options.findViewHolderForAdapterPosition(option).itemView.performClick();
    }

    /** Logs in, opens the first form from the forms list and goes Next to the given page (answering the required one). */
    private SecondActivity openQuiz(int page) {
        // Repeats the forms-list steps of the first test, waiting for any number of forms rather
        // than exactly two.
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeForms");
        RecyclerView list = AppDriver.view(main, R.id.rvMainNoticias);
        AppDriver.await("the forms", () -> list.getAdapter().getItemCount() > 0);
        AppDriver.measure(main);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        startDialog(main).getView().findViewById(R.id.llQuizAccept).performClick();
        SecondActivity quiz = AppDriver.start(AppDriver.nextStarted());
        AppDriver.measure(quiz);
        // The first question is required, so it is answered before any Next; with page 0 nothing
        // is tapped.
        if (page > 0) tapRow(quiz, 0);
        // Each next() asserts a single-page advance, so reaching page n takes exactly n presses.
        for (int i = 0; i < page; i++) next(quiz);
        return quiz;
    }

    /** The forms list's StartQuizDialog, once GetForm has filled it. */
    private static DialogFragment startDialog(MainActivity main) {
        // The forms list is the fragment shown in flMain, and the start dialog lives in its child
        // fragment manager.
        Fragment forms = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        String tag = StartQuizDialog.class.getName();
        AppDriver.await("the form", () -> {
            Fragment start = forms.getChildFragmentManager().findFragmentByTag(tag);
            // The dialog is ready only when it exists, has a view and shows a non-empty title.
            return start != null && start.getView() != null && !text(start.getView(), R.id.tvDialogQuizTitle).isEmpty();
        });
        return (DialogFragment) forms.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static ViewPager pager(Activity quiz) {
        // At activity level this id finds the ViewPager, while inside a page view the same id
        // finds the page's RecyclerView.
        return AppDriver.view(quiz, R.id.rvQuestionList);
    }

    /** The question page on screen. */
    private static Fragment pageFragment(SecondActivity quiz) {
        // The pager keeps neighbouring pages alive, so the page is picked by its position argument
        // rather than by being the latest fragment.
        int current = pager(quiz).getCurrentItem();
        for (Fragment f : quiz.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == current && f.getView() != null)
                return f;
        throw new AssertionError("no page " + current);
    }

    private static View page(SecondActivity quiz) {
        return pageFragment(quiz).getView();
    }

    private static void tapRow(SecondActivity quiz, int row) {
        // Lays out first, since option rows do not exist as view holders until measured.
        AppDriver.measure(quiz);
        RecyclerView options = page(quiz).findViewById(R.id.rvQuestionList);
        options.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void next(SecondActivity quiz) {
        int before = pager(quiz).getCurrentItem();
        // Settling and measuring after the click lets the page change and the new page's views
        // exist before the advance is checked.
        AppDriver.view(quiz, R.id.llQuizNext).performClick();
        AppDriver.settle();
        AppDriver.measure(quiz);
        // Fails the test whenever Next does not move exactly one page, such as when a required
        // answer is missing.
        assertEquals(before + 1, pager(quiz).getCurrentItem());
    }

    /** The answer the quiz holds for a question (the host intent's list, by position). */
    private static Bundle slot(SecondActivity quiz, int position) {
        // The quiz keeps its answers in its own intent's extra under this key, one entry per
        // question position.
        ArrayList<Bundle> answers = quiz.getIntent().getParcelableArrayListExtra("QuestionRespnseList");
        // A null entry fails with the position in the message instead of a bare null-pointer error
        // later.
        assertNotNull("answer " + position, answers.get(position));
        return answers.get(position);
    }

    private static DialogFragment awaitDialog(SecondActivity quiz, String tag) {
        // Waits only for the fragment to exist; the caller reads its view afterwards.
        AppDriver.await(tag, () -> quiz.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) quiz.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        // Works for any TextView, including EditText, and fails with a ClassCastException on other
        // views.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JSONObject answer(JSONArray answers, String questionId) throws Exception {
        // Linear search by QuestionId; the first match wins.
        for (int i = 0; i < answers.length(); i++)
            if (answers.getJSONObject(i).getString("QuestionId").equals(questionId)) return answers.getJSONObject(i);
        // Fails with the whole array in the message, so a missing answer shows what was sent.
        throw new AssertionError("no answer to " + questionId + " in " + answers);
    }

    private static String options(JSONArray answers, String questionId) throws Exception {
        JSONArray list = answer(answers, questionId).getJSONArray("QuestionOptionList");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) ids.add(list.getJSONObject(i).getString("QuestionOptionId"));
        // List.toString gives the compared form, such as "[1021, 1023]", keeping the order the
        // answer stores.
        return ids.toString();
    }

    /**
     * The device's geocoder, knowing the addresses given: the nearest one within about 1 km of a
     * point, or those whose street a name starts with.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {

        /**
         * Static because Robolectric builds a fresh shadow per Geocoder; tests add to it directly
         * and tearDown clears it.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as available, so code that checks Geocoder.isPresent() goes on
            // to use it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address nearest = null;
            for (Address a : addresses) {
                // Plain distance in degrees: for the test fix and the fixture, hypot(0.0001,
                // 0.0001) is about 0.00014.
                double d = Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
                // Keeps the closest address under 0.01; a farther match never replaces a nearer
                // one.
                if (d < 0.01 && (nearest == null
                        || d < Math.hypot(nearest.getLatitude() - latitude, nearest.getLongitude() - longitude)))
                    nearest = a;
            }
            List<Address> found = new ArrayList<>();
            if (nearest != null) found.add(nearest);
            // Returns an empty list, not null, when no address is close enough, and at most one
            // address otherwise.
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            // Prefix match on the street: a name starting with an address's street returns it, in
            // list order; every matching address is returned.
            for (Address a : addresses) if (name.startsWith(a.getThoroughfare())) found.add(a);
            return found;
        }
    }
}
