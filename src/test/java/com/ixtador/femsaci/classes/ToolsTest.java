/*
 * Robolectric tests that drive the app's helper classes and custom views directly and check their
 * results: reading codes from reply bundles, fragment transactions, date formatting, URL schemes,
 * the pressed tint on touchable views, wrapped-text drawing and login state in shared preferences.
 * Each test builds its own inputs. One test changes the JVM default time zone and restores it in a
 * finally block, so later tests keep the original zone.
 */
package com.ixtador.femsaci.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.views.CustomTextButton;
import com.ixtador.femsaci.views.CustomTextView;
import com.ixtador.femsaci.views.ImageViewClickable;
import com.ixtador.femsaci.views.LinearLayoutClickable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void returnCodeIsReadFromTheWholeReplyOrItsResponse() {
        Bundle response = new Bundle();
        response.putString("ReturnCode", "401");
        response.putString("ReturnMessage", "Sin acceso");
        Bundle reply = new Bundle();
        reply.putBundle("Response", response);

        // The outer reply, which holds the data under "Response", and the inner bundle itself go
        // through the same getters, so each getter has to accept either shape.
        for (Bundle bundle : new Bundle[]{reply, response}) {
            assertEquals("401", JSONTools.getReturnCode(bundle));
            assertEquals(401, JSONTools.getIntegerReturnCode(bundle));
            assertFalse(JSONTools.isCode200(bundle));
            assertEquals("Sin acceso", JSONTools.getReturnMsg(bundle));
        }
        // Missing data must not throw: an empty bundle gives code 0, and a null bundle gives an
        // empty message.
        assertEquals(0, JSONTools.getIntegerReturnCode(new Bundle()));
        assertEquals("", JSONTools.getReturnMsg(null));
    }

    @Test
    public void onlyFragmentChooserKeepsTheReplacedFragmentOnTheBackStack() {
        // An unknown request code leaves SecondActivity's flMain empty.
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra("RequestCode", "none")).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();

        // Each fragmentChooser call adds its replacement to the back stack, so two calls give the
        // two entries checked below.
        Tools.fragmentChooser(R.id.flMain, new Fragment(), manager, "first");
        Tools.fragmentChooser(R.id.flMain, new Fragment(), manager, "second");
        // Commits are asynchronous; without running the pending transactions here, the back stack
        // would still be empty when it is counted.
        manager.executePendingTransactions();
        assertEquals(2, manager.getBackStackEntryCount());

        // This replacement adds no back-stack entry, so the count stays at 2 while the container
        // now shows the fragment tagged "third".
        Tools.fragmentChooserWithoutAddToBackStack(R.id.flMain, new Fragment(), manager, "third");
        manager.executePendingTransactions();
        assertEquals(2, manager.getBackStackEntryCount());
        assertEquals("third", manager.findFragmentById(R.id.flMain).getTag());
    }

    @Test
    public void datesAreWrittenInEachLanguage() {
        // The same pattern gives the English month name here and the lowercase Portuguese one on
        // the next line.
        assertEquals("05 March 2024", Tools.getDateEn("2024-03-05", "yyyy-MM-dd", "dd MMMM yyyy"));
        assertEquals("05 março 2024", Tools.getDatePt("2024-03-05", "yyyy-MM-dd", "dd MMMM yyyy"));
        assertEquals("05/03/2024", Tools.getDateStr("2024-03-05T10:30:00Z", "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy"));
        // Input that does not match the pattern is expected back unchanged rather than as an
        // exception or null.
        assertEquals("sin fecha", Tools.getDateStr("sin fecha", "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    @Test
    public void zDatesAreUtcAndSintesisItemsSurviveEmptyTags() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
        try {
            assertEquals(Instant.parse("2026-01-12T15:30:00Z").toEpochMilli(), OwnTime.getCalendarFromString("2026-01-12T15:30:00Z").getTimeInMillis());
            assertEquals("12-Jan-2026 09:30", OwnTime.getDateString("2026-01-12T15:30:00Z", "dd-MMM-yyyy HH:mm", Locale.US));

            // The first item has an empty nombre_autor tag and the second has only an id, so
            // parsing has to keep both items without dropping either.
            ArrayList<Bundle> items = XMLParser.parse("SectionSintesis", "<sintesis><item><id>1</id><titulo>Nota</titulo>"
                    + "<fecha>05/03/2026</fecha><nombre_autor></nombre_autor></item><item><id>2</id></item></sintesis>");
            assertEquals(2, items.size());
            // An empty tag gives "" rather than null.
            assertEquals("", items.get(0).getString("nombre_autor"));
            // The fecha field uses dd/MM/yyyy, not the ISO form, and getDateString is still
            // expected to read it.
            assertEquals("05 Mar 2026", OwnTime.getDateString(items.get(0).getString("fecha"), "dd MMM yyyy", Locale.US));
            assertEquals("2", items.get(1).getString("id"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void linksWithoutSchemeGetTheSecureOne() {
        assertEquals("https://intranet.ejemplo.com/historia", Utils.verifiyUrl("https://intranet.ejemplo.com/historia"));
        assertEquals("https://intranet.ejemplo.com/historia", Utils.verifiyUrl("intranet.ejemplo.com/historia"));
    }

    @Test
    public void pressableViewsClickAndDropTheirTintWhenTheTouchIsCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTextButton button = new CustomTextButton(activity, Robolectric.buildAttributeSet().build());
        ImageViewClickable image = new ImageViewClickable(activity);
        LinearLayoutClickable layout = new LinearLayoutClickable(activity);
        layout.setBackground(new ColorDrawable(Color.WHITE));
        LinearLayout root = new LinearLayout(activity);
        // The button is attached to a window because View posts the click from ACTION_UP instead
        // of running it at once.
        root.addView(button);
        activity.setContentView(root);
        List<View> clicked = new ArrayList<>();
        button.setOnClickListener(clicked::add);

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the main looper delivers that posted click before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked.size());

        // These two views are not attached, so their onTouchEvent is called directly with a press
        // and then a cancel.
        for (View view : new View[]{image, layout}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        }
        // After the cancel, the image keeps a transparent (color 0) SRC_ATOP filter, while the
        // layout's background loses its filter altogether.
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        assertNull(layout.getBackground().getColorFilter());
    }

    @Test
    public void wrappedTextIsDrawnInReadingOrderAndRedrawnWhenItChanges() {
        CustomTextView view = new CustomTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        List<String> drawn = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + "@" + (int) x);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmaps.add(bitmap);
            }
        };
        // Under Robolectric a text is as many pixels wide as it has characters.
        view.layout(0, 0, 7, 100);
        view.setText(" uno dos tres", true);
        view.draw(canvas);
        assertEquals("[uno@0, dos@4, tres@0]", drawn.toString());

        drawn.clear();
        // Measured with fixed sizes, as on a screen, so that a new text invalidates the view.
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 100));
        view.measure(MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, 20, 100);
        // With right alignment, x is where a word ends. The words are drawn from last to first:
        // "dos" ends at the right edge, 20, and "uno" ends at 20 − 3 − 1 = 16.
        view.setTextAlign(Paint.Align.RIGHT);
        view.setText("uno dos", true);
        view.draw(canvas);
        assertEquals("[dos@20, uno@16]", drawn.toString());

        // With the drawing cache on, the view is drawn through a bitmap, and a new text has to
        // produce a new bitmap rather than reuse the cached one.
        view.setDrawingCacheEnabled(true);
        view.draw(canvas);
        view.setText("tres", true);
        view.draw(canvas);
        assertNotSame(bitmaps.get(0), bitmaps.get(1));
    }

    @Test
    public void logoutForgetsThePasswordButKeepsTheMail() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = Tools.getSharedPreferences(context);
        // The password is stored as its MD5 hash, and the mail serves both as the login and as the
        // address.
        Tools.login(context, "", "", "ana.garcia@ejemplo.com", Tools.StringToMD5("Cultura2024"), "mail", "ana.garcia@ejemplo.com", "");
        assertTrue(Utils.isUserLoggedIn(preferences));

        Tools.logout(context);

        assertFalse(Utils.isUserLoggedIn(preferences));
        // The password is expected to be overwritten with "" rather than removed, since a removed
        // key would give the null default here.
        assertEquals("", preferences.getString("CredentialPwd", null));
        assertEquals("ana.garcia@ejemplo.com", preferences.getString("CredentialLogin", null));
    }
}
