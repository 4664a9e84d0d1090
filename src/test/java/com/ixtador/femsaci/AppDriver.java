package com.ixtador.femsaci;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.dialogs.StartQuizDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.BackendServer;

/**
 * Runs the app as its host does: the backend stand-in on the port that R.string.feedUrl names,
 * SplashActivity launched under Robolectric, and each activity the app starts built from its intent.
 */
public class AppDriver extends ExternalResource {

    public static final String USER = "ana.garcia@ejemplo.com";
    public static final String PASSWORD = "Cultura2024";

    public BackendServer server;

    /** The activities started so far, stopped at the end so that none keeps polling (the stock timer). */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        server = BackendServer.start(18080);
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        started.clear();
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (where replies arrive) until the condition holds, for at most 10 s. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending replies arrive for a while, for checks that nothing more happens. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }

    /** The next activity the app asked to start (waiting for the reply that starts it). */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        await("a started activity", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            started.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates a started activity as a rotation does and returns the new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started)
            if (controller.get() == activity) return (T) controller.recreate().get();
        throw new AssertionError("not started: " + activity);
    }

    /** Starts the app at its launcher and follows it to the first screen after the splash. */
    public <T extends Activity> T launch() {
        return launch(new Intent(app(), SplashActivity.class));
    }

    public <T extends Activity> T launch(Intent splashIntent) {
        started.add(Robolectric.buildActivity(SplashActivity.class, splashIntent).setup());
        return start(nextStarted());
    }

    /** Types the user and password into the login screen and taps the button. */
    public static void typeLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etLoginUser)).setText(user);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        login.findViewById(R.id.ivLoginIngresar).performClick();
    }

    /** Launches the app, logs in through its login screen and returns the main screen. */
    public <T extends Activity> T launchLoggedIn() {
        Activity login = launch();
        typeLogin(login, USER, PASSWORD);
        T main = start(nextStarted());
        awaitHome((FragmentActivity) main);
        return main;
    }

    /**
     * Waits until Home has its feed and the form prompt it shows after login has its form, so that
     * a test moving on does not leave the prompt's request to land on a closed screen.
     */
    private void awaitHome(FragmentActivity main) {
        RecyclerView feed = view(main, R.id.rvMainNoticias);
        await("the home feed", () -> feed.getAdapter().getItemCount() > 0);
        if (!Settings.canDrawOverlays(main)) return; // Home asks for the forms only with this permission
        await("the forms request", () -> !server.requests("GetForms").isEmpty());
        settle();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        Fragment prompt = home.getChildFragmentManager().findFragmentByTag(StartQuizDialog.class.getName());
        if (prompt != null) {
            await("the form prompt's form", () -> prompt.getView() != null
                    && ((TextView) prompt.getView().findViewById(R.id.tvDialogQuizTitle)).length() > 0);
        }
    }

    /**
     * Taps the drawer's row for the first section whose field has the value (e.g. "type",
     * "typeCalendar" or "SectionId", "3"), as a user does, and lets its requests come back.
     */
    public static void openSection(Activity main, String field, String value) {
        RecyclerView menu = view(main, R.id.lvMenuSection);
        ArrayList<Bundle> sections = main.getIntent().getParcelableArrayListExtra("menu");
        for (int i = 0, row = 0; i < sections.size(); i++) {
            Bundle section = sections.get(i);
            boolean shown = !"typeBeneFit".equals(section.getString("type"))
                    || main.getIntent().getBundleExtra("client").getBundle("User").getBoolean("UserIsBenefit");
            if (!shown) continue;
            if (value.equals(section.getString(field))) {
                menu.scrollToPosition(row);
                measure(main);
                menu.findViewHolderForAdapterPosition(row).itemView.performClick();
                settle();
                return;
            }
            row++;
        }
        fail("no section with " + field + " " + value);
    }

    /** Lets the drawer slide: advances the clock and draws the window, frame by frame. */
    public static void slide(Activity activity) {
        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            measure(activity);
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    /** Lays the window out at a phone's size, so lists create their rows. */
    public static void measure(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        measure(activity);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
