/*
 * Robolectric tests start the app from SplashActivity against the driver's server and check where
 * startup lands. With no credentials it lands on the login screen, with stored credentials on the
 * main screen, and when the server's version data asks for one, on an update dialog. Stored
 * credentials are planted with Tools.login before launch. The server's data is edited to make a
 * request fail or to demand an update. Assertions read the fragments shown, the intents started,
 * shared preferences, toasts and the requests the server recorded.
 */
package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.fragments.LoginFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 1: startup from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    private static SharedPreferences preferences() {
        return Tools.getSharedPreferences(AppDriver.app());
    }

    /**
     * The server's android version entry. The app reports version 1.0, so setting latest to 1.1
     * gives the recommended dialog, and setting minimum to 2.0 gives the mandatory one.
     */
    private JSONObject version() throws Exception {
        return driver.server.data().getJSONObject("version").getJSONObject("android");
    }

    /**
     * Polls the splash's fragments until a DialogChoice is attached. The one-element array lets
     * the lambda hand the found dialog back, since a lambda can only capture effectively final
     * locals.
     */
    private static DialogChoice updateDialog(SplashActivity splash) {
        final DialogChoice[] dialog = new DialogChoice[1];
        AppDriver.await("the update dialog", () -> {
            for (Fragment fragment : splash.getSupportFragmentManager().getFragments())
                if (fragment instanceof DialogChoice) dialog[0] = (DialogChoice) fragment;
            return dialog[0] != null;
        });
        return dialog[0];
    }

    @Test
    public void startupWithoutCredentialsShowsTheLoginScreen() throws Exception {
        Activity login = driver.launch();

        assertTrue(login instanceof SecondActivity);
        assertTrue(((SecondActivity) login).getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof LoginFragment);
        assertTrue(AppDriver.view(login, R.id.etLoginUser).isShown());
        assertTrue(AppDriver.view(login, R.id.ivLoginIngresar).isShown());
        // The config's services became the URLs the next requests use.
        assertEquals("http://127.0.0.1:18080/api/User/Login/Provider", preferences().getString("User/Login/Provider", ""));
        JSONObject source = driver.server.requests("appUpdateUrl").get(0).getJSONObject("Source");
        // The update check sends the app's own version and platform under Source.
        assertEquals("1.0", source.getString("SourceAppVersion"));
        assertEquals("android", source.getString("SourcePlatform"));
        // Without Play services startup goes on without a push token and says so.
        assertEquals(login.getString(R.string.no_play_services), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedCredentialsSkipTheLoginScreen() throws Exception {
        // Plants a mail login holding the MD5 of the right password, as an earlier session would
        // have left it, so startup logs in without showing the login screen.
        Tools.login(AppDriver.app(), "", "", AppDriver.USER, Tools.StringToMD5(AppDriver.PASSWORD), "mail", AppDriver.USER, "");

        Activity main = driver.launch();

        assertTrue(main instanceof MainActivity);
        assertEquals(AppDriver.USER, driver.server.requests("User/Login/Provider").get(0)
                .getJSONObject("Auth").getString("CredentialLogin"));
        // The main intent carries the login reply's user under client/User, and the menu as a list
        // of section bundles.
        assertEquals("Ana", main.getIntent().getBundleExtra("client").getBundle("User").getString("UserFirstName"));
        // The logged-in sections are merged into the config's menu.
        ArrayList<String> names = new ArrayList<>();
        for (Bundle section : main.getIntent().<Bundle>getParcelableArrayListExtra("menu"))
            names.add(section.getString("SectionNameSp"));
        assertTrue(names.toString(), names.contains("Inicio") && names.contains("Noticias") && names.contains("Acerca de"));
    }

    @Test
    public void storedCredentialsTheServerRejectsAreForgotten() {
        // The same stored login, but holding the hash of a different password. The server rejects
        // it, so startup clears the credentials and shows the login screen.
        Tools.login(AppDriver.app(), "", "", AppDriver.USER, Tools.StringToMD5("anterior"), "mail", AppDriver.USER, "");

        Activity login = driver.launch();

        assertTrue(login instanceof SecondActivity);
        assertEquals("", preferences().getString("CredentialPlatform", ""));
    }

    @Test
    public void sectionListFailingAfterLoginSaysSoAndARefusalLeadsToTheLoginScreen() throws Exception {
        Tools.login(AppDriver.app(), "", "", AppDriver.USER, Tools.StringToMD5(AppDriver.PASSWORD), "mail", AppDriver.USER, "");
        driver.server.data().remove("sections"); // the server fails on the section list
        // Built directly rather than through driver.launch, so that the test holds this splash
        // instance and can call onResponse on it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.await("the no-connection notice", () ->
                splash.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));

        // A hand-built reply with ReturnCode 401 under Response, passed to the splash as the
        // section list's answer. It must send the user to SecondActivity and clear the stored
        // platform.
        Bundle refused = new Bundle();
        refused.putBundle("Response", new Bundle());
        refused.getBundle("Response").putString("ReturnCode", "401");
        splash.onResponse("SectionList", refused);
        assertEquals(SecondActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals("", preferences().getString("CredentialPlatform", ""));
    }

    @Test
    public void recommendedUpdateAsksAndYesOpensTheDownloadLink() throws Exception {
        version().put("latest", "1.1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        DialogChoice dialog = updateDialog(splash);
        assertEquals(version().getString("recommendedMessage"),
                ((TextView) dialog.getView().findViewById(R.id.tvDialog)).getText().toString());
        // Yes opens the download page with ACTION_VIEW and finishes the splash.
        dialog.getView().findViewById(R.id.tvDialogYes).performClick();

        Intent download = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/files/descarga.html", download.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mandatoryUpdateCannotBeDismissedAndDecliningClosesTheApp() throws Exception {
        version().put("minimum", "2.0").put("latest", "2.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        DialogChoice dialog = updateDialog(splash);
        // Both the fragment and its underlying Dialog refuse to cancel, so neither back nor a tap
        // outside the dialog can dismiss it.
        assertFalse(dialog.isCancelable());
        assertFalse(shadowOf(dialog.getDialog()).isCancelable());
        // No closes the app: the splash finishes, nothing else starts, and no login request is
        // ever sent.
        dialog.getView().findViewById(R.id.tvDialogNo).performClick();

        assertTrue(splash.isFinishing());
        AppDriver.settle();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertTrue(driver.server.requests("User/Login/Provider").isEmpty());
    }
}
