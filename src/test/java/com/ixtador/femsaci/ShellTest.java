/*
 * Robolectric tests drive the login screen, the password recovery dialog and the main screen's
 * header, drawer, back key and logout through the AppDriver rule. The tests use the rule to launch
 * activities and to reach its server: they edit the server's data() before acting and read its
 * requests() afterwards. The helpers find dialogs among an activity's support fragments, click
 * views inside them, and read drawer row labels after laying the menu out. Each test acts through
 * views as a user would. It then checks shared preferences, toasts, started intents, server
 * requests and the fragment placed in flMain.
 */
package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.dialogs.DialogInput;
import com.ixtador.femsaci.fragments.AboutFragment;
import com.ixtador.femsaci.fragments.AccountFragment;
import com.ixtador.femsaci.fragments.BenefitSummaryFragment;
import com.ixtador.femsaci.fragments.CalendarFragment;
import com.ixtador.femsaci.fragments.DynamicCultureFragment;
import com.ixtador.femsaci.fragments.FormListFragment;
import com.ixtador.femsaci.fragments.HomeFragment;
import com.ixtador.femsaci.fragments.MainFragment;
import com.ixtador.femsaci.fragments.MasterFragment;
import com.ixtador.femsaci.fragments.SettingsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2-4: log in, recover password, and the shell (header, drawer, back, logout). */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own driver;
     * tests reach the server through its server field.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * The same preferences the app writes through Tools, so assertions see what login, logout and
     * the exit dialog stored.
     */
    private static SharedPreferences preferences() {
        return Tools.getSharedPreferences(AppDriver.app());
    }

    /**
     * The first user in the server's accounts data. Tests read its stored CredentialPwd or change
     * its flags before launching; the benefit test relies on that edit reaching the login reply.
     */
    private JSONObject ana() throws Exception {
        return driver.server.data().getJSONObject("accounts").getJSONArray("users").getJSONObject(0);
    }

    /** The dialog of this type the activity shows, once shown. */
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        // A dialog appears through a fragment transaction that may not have run yet, so this polls
        // until a fragment of the type is attached and then returns the first one found.
        AppDriver.await("a " + type.getSimpleName(), () -> !shown(activity, type).isEmpty());
        return shown(activity, type).get(0);
    }

    /**
     * Filters the support fragment manager's current fragments by type. An empty list means none
     * is attached, which is how the tests check that a dialog closed.
     */
    private static <T extends Fragment> List<T> shown(FragmentActivity activity, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) list.add(type.cast(fragment));
        return list;
    }

    /**
     * getView is only non-null once the dialog is shown, so call this after dialog(...) has
     * returned it.
     */
    private static void tap(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
    }

    /**
     * Measuring first makes the RecyclerView create its row views. Only child views that exist
     * after layout are read, and each row's tvMenu label is collected in display order.
     */
    private static List<String> drawerRows(MainActivity main) {
        AppDriver.measure(main);
        RecyclerView menu = AppDriver.view(main, R.id.lvMenuSection);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++)
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.tvMenu)).getText().toString());
        return names;
    }

    @Test
    public void logInWithMailAndPassword() throws Exception {
        SecondActivity login = driver.launch();
        EditText password = AppDriver.view(login, R.id.etLoginPassword);
        // The eye icon toggles the field between visible and masked password; the second click
        // must bring back the masked type.
        login.findViewById(R.id.ivLoginShowPasswd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.ivLoginShowPasswd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // typeLogin fills both fields and submits, and the intent the login screen then starts is
        // brought up as the main screen.
        AppDriver.typeLogin(login, AppDriver.USER, AppDriver.PASSWORD);
        MainActivity main = AppDriver.start(AppDriver.nextStarted());

        // The password goes out as the MD5 the server keeps.
        assertEquals(ana().getString("CredentialPwd"),
                driver.server.requests("User/Login/Provider").get(0).getJSONObject("Auth").getString("CredentialPwd"));
        // The login screen finishes once the main screen starts, and login is followed by exactly
        // one section list request.
        assertTrue(login.isFinishing());
        assertEquals("Ana", preferences().getString("UserFirstName", ""));
        assertEquals("México", preferences().getString("CountryName", ""));
        assertEquals(1, driver.server.requests("SectionList").size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysOnLogin() {
        SecondActivity login = driver.launch();
        // An empty password is refused on the device with a toast and no request, so the single
        // login request counted below comes from the second attempt.
        AppDriver.typeLogin(login, AppDriver.USER, "");
        assertEquals(login.getString(R.string.ingresar_datos_solicitados), ShadowToast.getTextOfLatestToast());

        AppDriver.typeLogin(login, AppDriver.USER, "Cultura2023");
        AppDriver.await("the server's message",
                () -> "La contraseña es incorrecta.".equals(ShadowToast.getTextOfLatestToast()));
        // Runs any remaining posted work so that the checks that nothing started or finished are
        // not made too early.
        AppDriver.settle();

        assertEquals(1, driver.server.requests("User/Login/Provider").size());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // No credential platform was stored after the refused login.
        assertEquals("", preferences().getString("CredentialPlatform", ""));
    }

    @Test
    public void recoverPasswordFromTheLoginScreen() throws Exception {
        SecondActivity login = driver.launch();
        login.findViewById(R.id.ivLoginForgotPasswd).performClick();
        DialogInput dialog = dialog(login, DialogInput.class);
        ((EditText) dialog.getView().findViewById(R.id.etDialog)).setText(AppDriver.USER);
        tap(dialog, R.id.ivDialogAccept);

        // The dialog closes only after the server accepts the address. The toast then names the
        // mail, and the server's outbox holds a message addressed to it.
        AppDriver.await("the dialog to close", () -> shown(login, DialogInput.class).isEmpty());
        assertEquals("Te enviamos un correo a " + AppDriver.USER + " para recuperar tu contraseña.",
                ShadowToast.getTextOfLatestToast());
        JSONArray outbox = driver.server.data().getJSONObject("accounts").getJSONArray("outbox");
        assertEquals(AppDriver.USER, outbox.getJSONObject(0).getString("To"));
    }

    @Test
    public void recoverPasswordNeedsAMailTheServerKnows() {
        SecondActivity login = driver.launch();
        login.findViewById(R.id.ivLoginForgotPasswd).performClick();
        DialogInput dialog = dialog(login, DialogInput.class);
        EditText mail = dialog.getView().findViewById(R.id.etDialog);

        // With the field empty, the accept tap sets an error on the field and sends nothing.
        tap(dialog, R.id.ivDialogAccept);
        assertEquals("Inserte el email", String.valueOf(mail.getError()));
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's submit takes the same path
        AppDriver.settle();
        // Neither empty submit, by button or by keyboard, sent a ForgotPassword request.
        assertTrue(driver.server.requests("User/ForgotPassword").isEmpty());

        mail.setText("nadie@ejemplo.com");
        mail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D)); // typing submits nothing
        tap(dialog, R.id.ivDialogAccept);
        AppDriver.await("the server's message",
                () -> "No encontramos una cuenta con ese correo.".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.settle();
        // An address the server refuses leaves the dialog open, so the user can correct it.
        assertFalse(shown(login, DialogInput.class).isEmpty());
    }

    @Test
    public void drawerListsTheSectionsAndOpensEachByType() {
        MainActivity main = driver.launchLoggedIn();
        assertEquals(View.VISIBLE, AppDriver.view(main, R.id.flHeader).getVisibility());
        // The left header icon opens the drawer, and AppDriver.slide runs the opening so that
        // isDrawerOpen sees it open.
        main.findViewById(R.id.ivHeaderLeft).performClick();
        AppDriver.slide(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.dlMenu)).isDrawerOpen(GravityCompat.START));

        List<String> rows = drawerRows(main);
        // The default user gets 13 rows; the benefit test expects 12 once UserIsBenefit is false.
        assertEquals(13, rows.size());
        assertEquals("Inicio", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Noticias") && rows.contains("Mis beneficios") && rows.contains("Acerca de"));

        // Each entry holds the key a section is matched on, its value, and the fragment class it
        // must put in flMain. The entries are opened one after another on the same activity.
        Object[][] sections = {
                {"SectionId", "1", MainFragment.class},
                {"SectionId", "6", DynamicCultureFragment.class},
                {"type", "typeCalendar", CalendarFragment.class},
                {"type", "typeForms", FormListFragment.class},
                {"type", "typeBeneFit", BenefitSummaryFragment.class},
                {"type", "typeAccount", AccountFragment.class},
                {"type", "typeSettings", SettingsFragment.class},
                {"type", "typeAbout", AboutFragment.class},
                {"type", "typeHome", HomeFragment.class},
        };
        for (Object[] section : sections) {
            AppDriver.openSection(main, (String) section[0], (String) section[1]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
            assertTrue(section[1] + " opened " + shown, ((Class<?>) section[2]).isInstance(shown));
            // The count is 1 after each of the nine openings, so opening a section never leaves
            // older entries stacked behind it.
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void benefitSectionIsListedOnlyForBenefitUsers() throws Exception {
        // Changed before launch so that the login reply carries the flag; the drawer then drops
        // exactly the Mis beneficios row.
        ana().put("UserIsBenefit", false);
        MainActivity main = driver.launchLoggedIn();

        List<String> rows = drawerRows(main);
        assertEquals(12, rows.size());
        assertFalse(rows.contains("Mis beneficios"));
    }

    @Test
    public void aScreenMadeForALayoutShowsIt() {
        MainActivity main = driver.launchLoggedIn();
        // Builds a MasterFragment from a layout resource and a title and places it in flMain with
        // Tools.fragmentChooser. Finding rvAbout shows that the given layout was inflated.
        Tools.fragmentChooser(R.id.flMain, MasterFragment.newInstance(new Bundle(), R.layout.fragment_about, "About"),
                main.getSupportFragmentManager());
        AppDriver.settle();
        assertNotNull(AppDriver.view(main, R.id.rvAbout));
    }

    @Test
    public void backOnTheMainScreenAsksToExit() {
        MainActivity main = driver.launchLoggedIn();
        // Back on the home screen asks before exiting. Yes finishes the activity and stores false
        // under the appOpen key; the default of true makes a missing key fail.
        main.onBackPressed();

        DialogChoice dialog = dialog(main, DialogChoice.class);
        assertEquals(main.getString(R.string.dialog_salir_message),
                ((TextView) dialog.getView().findViewById(R.id.tvDialog)).getText().toString());
        tap(dialog, R.id.tvDialogYes);

        assertTrue(main.isFinishing());
        assertFalse(preferences().getBoolean(main.getString(R.string.appOpen), true));
    }

    @Test
    public void exitDialogAnswersAfterRotation() {
        MainActivity main = driver.launchLoggedIn();
        main.onBackPressed();
        dialog(main, DialogChoice.class);
        // recreate rebuilds the activity as a configuration change does. The restored dialog is
        // found again in the new activity, and its yes must still finish it.
        main = AppDriver.recreate(main);
        tap(dialog(main, DialogChoice.class), R.id.tvDialogYes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutDialogClosesAfterRotation() {
        MainActivity main = driver.launchLoggedIn();
        main.findViewById(R.id.llcloseSession).performClick();
        dialog(main, DialogChoice.class);
        main = AppDriver.recreate(main);
        // Runs posted work so the restored dialog has had its chance to close.
        AppDriver.settle();
        // The drawer's logout listener went with the old screen, so its dialog closes.
        assertTrue(shown(main, DialogChoice.class).isEmpty());
    }

    @Test
    public void logoutFromTheDrawerReturnsToTheLoginScreen() {
        MainActivity main = driver.launchLoggedIn();
        main.findViewById(R.id.llcloseSession).performClick();
        tap(dialog(main, DialogChoice.class), R.id.tvDialogYes);

        assertTrue(main.isFinishing());
        // Logout clears the stored password hash and starts the splash screen again.
        assertEquals("", preferences().getString("CredentialPwd", ""));
        Intent splash = AppDriver.nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Following the splash intent with no stored password lands on the login screen.
        Activity login = driver.launch(splash);
        assertTrue(login instanceof SecondActivity);
        assertNotNull(login.findViewById(R.id.etLoginUser));
    }
}
