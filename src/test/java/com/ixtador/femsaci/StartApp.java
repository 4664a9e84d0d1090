package com.ixtador.femsaci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does (the README's start command):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Duser=MAIL -Dpassword=PASSWORD]
 * It starts the backend stand-in, launches SplashActivity under Robolectric and follows the
 * activities the app starts; given a user, it types the user and password into the login screen
 * and taps the button. Each screen reached is drawn to a PNG in target/screens/, whose path is
 * printed. The name does not match the test patterns, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File dir = new File(System.getProperty("build.dir", "target"), "screens");
    private final List<File> screens = new ArrayList<>();

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void start() throws Exception {
        String user = System.getProperty("user");
        String password = System.getProperty("password", "");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(activity, "");
        for (Intent next = next(); next != null; next = next()) {
            activity = AppDriver.start(next);
            AppDriver.settle();
            shot(activity, "");
            if (user != null && activity.findViewById(R.id.etLoginUser) != null) {
                AppDriver.typeLogin(activity, user, password);
                user = null;
            }
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openMenu();
            AppDriver.slide(activity);
            shot(activity, "-menu");
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Last message: " + ShadowToast.getTextOfLatestToast());
        for (File screen : screens) System.out.println("Screen: " + screen.getAbsolutePath());
    }

    private void shot(Activity activity, String suffix) throws Exception {
        String name = String.format("%02d-%s%s.png", screens.size() + 1, activity.getClass().getSimpleName(), suffix);
        screens.add(AppDriver.screenshot(activity, new File(dir, name)));
    }

    /** The next activity the app starts, or null when it starts none within 10 s. */
    private static Intent next() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }
}
