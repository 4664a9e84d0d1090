/*
 * These Robolectric tests open drawer sections by their "type" extra and check the holiday
 * calendar, account editing and photo upload, the settings language and notification switch, the
 * about screen and logout. Native graphics mode lets jpeg encode a real image and lets markedDays
 * draw the calendar and read its text colours. Tests drive views and dialogs directly, then check
 * the driver's fake server data and recorded requests and the app's shared preferences. The
 * calendar checks depend on today's month: showMonth moves relative to it, and expectedMarks adds
 * today's day when it falls in the checked month.
 */
package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.dialogs.FeedbackDialog;
import com.ixtador.femsaci.dialogs.PictureDialog;
import com.p_v.flexiblecalendar.FlexibleCalendarView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

/** Jobs 15 (holiday calendar), 23 (account), 24 (settings) and 25 (about), from their drawer rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest {

    /**
     * Each test gets its own driver and fake server.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void calendarMarksTheCountrysHolidaysAndRefiltersOnMonthChange() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeCalendar");
        AppDriver.await("the holidays request", () -> !driver.server.requests("HolidayList").isEmpty());
        // The holidays are requested for CountryId "1", the logged-in user's country, which is
        // shown as "México".
        assertEquals("1", driver.server.requests("HolidayList").get(0).optJSONObject("Data").optString("CountryId"));
        assertEquals("México", AppDriver.<TextView>view(main, R.id.tvCalendarCountry).getText().toString());

        FlexibleCalendarView calendar = AppDriver.view(main, R.id.cvCalendarDate);
        RecyclerView list = AppDriver.view(main, R.id.rvCalendarList);
        // The calendar starts at the current month, so showMonth steps to September from there.
        showMonth(calendar, Calendar.SEPTEMBER);
        AppDriver.await("September's holidays", () -> list.getAdapter().getItemCount() == 1);
        AppDriver.measure(main);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Día de la Independencia", text(row, R.id.tvRowHolidayName));
        // September has one holiday, on the 16th.
        assertEquals("16", text(row, R.id.tvRowHolidayDay));
        // The weekday of the 16th changes with the year, so any Spanish weekday name is accepted.
        assertTrue(Arrays.asList("Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo")
                .contains(text(row, R.id.tvRowHolidayWeekDay)));
        assertEquals(expectedMarks(Calendar.SEPTEMBER, 16), markedDays(main, calendar));
        // The calendar's first child is the weekday header, and its weeks start on Sunday ("Dom").
        ViewGroup weekdays = (ViewGroup) calendar.getChildAt(0);
        assertEquals("Dom", ((TextView) weekdays.getChildAt(0)).getText().toString());
        assertEquals("Lun", ((TextView) weekdays.getChildAt(1)).getText().toString());

        // Changing the month filters the list right away, with no server wait. October has no
        // holidays.
        calendar.moveToNextMonth();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(expectedMarks(Calendar.OCTOBER), markedDays(main, calendar));

        calendar.moveToNextMonth();
        assertEquals(1, list.getAdapter().getItemCount());
        AppDriver.measure(main);
        assertEquals("Día de la Revolución",
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvRowHolidayName));
        assertEquals(expectedMarks(Calendar.NOVEMBER, 20), markedDays(main, calendar));
    }

    @Test
    public void accountEditAndNewPhotoAreStoredAndShownAgain() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeAccount");
        EditText name = AppDriver.view(main, R.id.tvAccountName);
        EditText phone = AppDriver.view(main, R.id.tvAccountPhone);
        assertEquals("Ana", name.getText().toString());
        assertEquals("5512345678", phone.getText().toString());
        assertEquals(AppDriver.USER, AppDriver.<TextView>view(main, R.id.tvAccountMail).getText().toString());

        // The first tap on the edit icon enables the fields; the second tap saves them.
        AppDriver.view(main, R.id.ivAccountEdit).performClick();
        name.setText("Ana María");
        phone.setText("5599887766");
        pickPhoto(main, jpeg());
        AppDriver.view(main, R.id.ivAccountEdit).performClick();

        SharedPreferences prefs = Tools.getSharedPreferences(main);
        // The photo upload finishes asynchronously. The stored URL then points at the user's
        // photo, with UserId 101.
        AppDriver.await("the new photo's URL", () -> prefs.getString("ProviderImgUrl", "").contains("Photo?UserId=101"));
        JSONObject ana = driver.server.data().getJSONObject("accounts").getJSONArray("users").getJSONObject(0);
        assertEquals("Ana María", ana.getString("UserFirstName"));
        assertEquals("5599887766", ana.getString("ProviderPhone"));
        assertTrue(driver.server.data().getJSONObject("personal").getJSONObject("photos").has("101"));
        // The server keeps the URL with a {base} placeholder. After it is replaced with the fake
        // server's address, it must equal the stored one.
        assertEquals(prefs.getString("ProviderImgUrl", ""), ana.getString("ProviderImgUrl").replace("{base}", "http://127.0.0.1:18080"));
        // The fields are disabled again after a save.
        assertFalse(name.isEnabled());

        // Switching to settings and back rebuilds the account screen, so the values shown come
        // from what was stored.
        AppDriver.openSection(main, "type", "typeSettings");
        AppDriver.openSection(main, "type", "typeAccount");
        assertEquals("Ana María", AppDriver.<EditText>view(main, R.id.tvAccountName).getText().toString());
        assertEquals("5599887766", AppDriver.<EditText>view(main, R.id.tvAccountPhone).getText().toString());
    }

    @Test
    public void settingsLanguageChangesTextsAndNotificationChoiceIsStored() throws Exception {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeSettings");
        TextView logout = AppDriver.view(main, R.id.tv_logout);
        assertEquals("Cerrar sesión", logout.getText().toString());
        assertEquals("Ana García López", AppDriver.<TextView>view(main, R.id.tvUserName).getText().toString());

        // The language switch updates the texts at once, with no wait, including the drawer's
        // texts.
        AppDriver.view(main, R.id.rbSettingsEnglish).performClick();
        assertEquals("Log out", logout.getText().toString());
        assertEquals("Logged in as", AppDriver.<TextView>view(main, R.id.tvLoggedText).getText().toString());
        assertEquals("Settings", AppDriver.<TextView>view(main, R.id.tvHeader).getText().toString());
        assertEquals("Log out", AppDriver.<TextView>view(main, R.id.tv_sign_off).getText().toString());

        SwitchCompat notifications = AppDriver.view(main, R.id.switchSettings);
        assertEquals("Disable notifications", notifications.getText().toString());
        // Switching off sends "Unsuscribe", and the server records false for user 101.
        notifications.performClick();
        JSONObject subscriptions = driver.server.data().getJSONObject("personal").getJSONObject("subscriptions");
        AppDriver.await("the unsubscription", () -> "Enable notifications".equals(notifications.getText().toString()));
        assertFalse(subscriptions.getBoolean("101"));
        assertEquals(1, driver.server.requests("Unsuscribe").size());

        notifications.performClick();
        AppDriver.await("the subscription", () -> "Disable notifications".equals(notifications.getText().toString()));
        assertTrue(subscriptions.getBoolean("101"));
        assertEquals(1, driver.server.requests("Subscribe").size());

        // Without a connection the switch goes back to the stored choice.
        driver.server.stop();
        notifications.performClick();
        AppDriver.await("the failed request", () -> notifications.isChecked());
        assertTrue(Tools.getSharedPreferences(main).getBoolean("Notifications", false));
    }

    @Test
    public void aboutEntriesOpenTheWebPageOrTheFeedbackMail() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeAbout");
        // The phone's OS line starts with "Android ".
        assertTrue(AppDriver.<TextView>view(main, R.id.tvAboutCellSO).getText().toString().startsWith("Android "));
        RecyclerView entries = AppDriver.view(main, R.id.rvAbout);
        AppDriver.measure(main);
        assertEquals(3, entries.getAdapter().getItemCount());
        View privacy = entries.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aviso de privacidad", text(privacy, R.id.tvAbout));

        // The first entry opens DialogWeb, tagged "Dialog_web", which loads the privacy page.
        privacy.performClick();
        AppDriver.settle();
        DialogWeb web = (DialogWeb) main.getSupportFragmentManager().findFragmentByTag("Dialog_web");
        assertEquals("Aviso de privacidad", text(web.getView(), R.id.tvWeb));
        assertTrue(shadowOf((WebView) web.getView().findViewById(R.id.wvWeb)).getLastLoadedUrl()
                .endsWith("/files/aviso_privacidad.html"));
        web.dismiss();
        AppDriver.settle();

        // The third entry, at position 2, opens FeedbackDialog in the about fragment's child
        // manager.
        entries.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppDriver.settle();
        Fragment about = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        FeedbackDialog feedback = (FeedbackDialog) about.getChildFragmentManager().findFragmentByTag("feedback");
        feedback.getView().findViewById(R.id.tvFeedbackAsunto).performClick();
        // Choosing the error subject shows "Error " with a trailing space, while the mail subject
        // below has none.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogError).performClick();
        assertEquals("Error ", text(feedback.getView(), R.id.tvasunto));
        ((EditText) feedback.getView().findViewById(R.id.etFeedback)).setText("No carga la sección de noticias");
        feedback.getView().findViewById(R.id.ivFeedbackSend).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT.
        Intent mail = AppDriver.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("comunicacion@ejemplo.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Comunicación Interna: Error", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("No carga la sección de noticias"));
        feedback.dismiss();
        AppDriver.settle();

        AppDriver.view(main, R.id.ivAboutFacebook).performClick();
        assertEquals("https://www.facebook.com/", AppDriver.nextStarted().getDataString());
    }

    @Test
    public void logoutFromAccountAsksAndReturnsToLogin() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeAccount");
        // On the account screen, the header's right area opens a DialogChoice tagged "Logout".
        AppDriver.view(main, R.id.llHeaderRight).performClick();
        AppDriver.settle();
        DialogChoice confirm = (DialogChoice) main.getSupportFragmentManager().findFragmentByTag("Logout");
        confirm.getView().findViewById(R.id.tvDialogYes).performClick();
        // Confirming finishes MainActivity and starts the login screen, a SecondActivity.
        assertTrue(main.isFinishing());
        assertTrue(driver.launch(AppDriver.nextStarted()) instanceof SecondActivity);
    }

    @Test
    public void accountLogoutIconLeavesTheHeaderWithTheScreen() {
        MainActivity main = driver.launchLoggedIn();
        ViewGroup right = AppDriver.view(main, R.id.llHeaderRight);
        int children = right.getChildCount();
        AppDriver.openSection(main, "type", "typeAccount");
        // The account screen adds exactly one view to the header's right area, and going to home
        // removes it.
        assertEquals(children + 1, right.getChildCount());
        AppDriver.openSection(main, "type", "typeHome");
        assertEquals(children, right.getChildCount());
        // With the icon gone, a tap on the header no longer opens the logout confirmation.
        right.performClick();
        AppDriver.settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Logout"));
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeSettings");
        AppDriver.view(main, R.id.tv_logout).performClick();
        assertTrue(driver.launch(AppDriver.nextStarted()) instanceof SecondActivity);
    }

    @Test
    public void accountSavedWithAFileThatIsNoImageKeepsTheNamesAndTheOldPhoto() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeAccount");
        AppDriver.view(main, R.id.ivAccountEdit).performClick();
        // Text bytes stand in for the picked file, so no image can be decoded from them.
        pickPhoto(main, "no es una imagen".getBytes());
        AppDriver.view(main, R.id.ivAccountEdit).performClick();
        // The photo request is still sent. Afterwards the names are saved (the fields are disabled
        // again) and the stored photo URL stays the old one.
        AppDriver.await("the photo request", () -> !driver.server.requests("User/Account/UpdateForProviderImg").isEmpty());
        AppDriver.settle();
        assertFalse(AppDriver.view(main, R.id.tvAccountName).isEnabled());
        assertFalse(Tools.getSharedPreferences(main).getString("ProviderImgUrl", "").contains("Photo?UserId=101"));
    }

    @Test
    public void accountEditNeedsNameAndLastName() {
        MainActivity main = driver.launchLoggedIn();
        AppDriver.openSection(main, "type", "typeAccount");
        AppDriver.view(main, R.id.ivAccountEdit).performClick();
        // Clearing the last name makes the save fail on the device. A toast is shown, no request
        // is sent and the fields stay editable.
        AppDriver.<EditText>view(main, R.id.tvAccountLastName).setText("");
        AppDriver.view(main, R.id.ivAccountEdit).performClick();
        AppDriver.settle();
        assertEquals("Ingresa los datos solicitados", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.server.requests("User/Account/UpdateForProvider").isEmpty());
        assertTrue(AppDriver.view(main, R.id.tvAccountName).isEnabled());
    }

    /** Picks the image in the gallery that PictureDialog's chooser opens. */
    private static void pickPhoto(MainActivity main, byte[] image) {
        // Opens PictureDialog, tagged "photo", from the account picture.
        AppDriver.view(main, R.id.ivAccountUser).performClick();
        AppDriver.settle();
        PictureDialog dialog = (PictureDialog) main.getSupportFragmentManager().findFragmentByTag("photo");
        // The storage permission is granted so that the gallery option starts the picker.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.llDialogPictureGalery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the bytes under the content Uri, so the app reads them when it opens the
        // picked result.
        shadowOf(AppDriver.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.settle();
        // After the result is handled, the dialog is gone or on its way out.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    private static byte[] jpeg() {
        // A plain 64 by 64 colour, encoded as JPEG at quality 90, gives real image bytes under
        // native graphics.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x1E, 0x88, 0xE5));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void showMonth(FlexibleCalendarView calendar, int month) {
        int now = Calendar.getInstance().get(Calendar.MONTH);
        // Steps within one year from the current month. For example, in March (2) it moves forward
        // six times to reach September (8), and in November (10) it moves back twice.
        for (int i = now; i < month; i++) calendar.moveToNextMonth();
        for (int i = now; i > month; i--) calendar.moveToPreviousMonth();
    }

    /** The holiday days of the month, plus today (also drawn in white) when it falls in that month. */
    private static Set<Integer> expectedMarks(int month, Integer... days) {
        // A TreeSet keeps the days ordered, so the comparison with markedDays' TreeSet is by
        // content.
        Set<Integer> marks = new TreeSet<>(Arrays.asList(days));
        Calendar today = Calendar.getInstance();
        // The calendar also paints today in white, so today's day is expected whenever it falls in
        // the checked month.
        if (today.get(Calendar.MONTH) == month) marks.add(today.get(Calendar.DAY_OF_MONTH));
        return marks;
    }

    /** Draws the calendar and gives the day cells shown with white text (the marked days). */
    private static Set<Integer> markedDays(Activity activity, FlexibleCalendarView calendar) {
        AppDriver.measure(activity);
        // Drawing applies the day cells' colours before they are read.
        calendar.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        Set<Integer> marked = new TreeSet<>();
        // Child 0 is the weekday header, so the weeks start at 1. Each white cell's text is parsed
        // as its day number.
        for (int week = 1; week < calendar.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView cell = (TextView) row.getChildAt(i);
                if (cell.getCurrentTextColor() == Color.WHITE) marked.add(Integer.valueOf(cell.getText().toString()));
            }
        }
        return marked;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Fails with a clear assertion when the id is not under parent, instead of a
        // NullPointerException.
        assertNotNull(view);
        return view.getText().toString();
    }
}
