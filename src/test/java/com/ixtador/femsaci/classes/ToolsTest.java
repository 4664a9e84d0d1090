package com.ixtador.femsaci.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void returnCodeIsReadFromTheWholeReplyOrItsResponse() {
        Bundle response = new Bundle();
        response.putString("ReturnCode", "401");
        response.putString("ReturnMessage", "Sin acceso");
        Bundle reply = new Bundle();
        reply.putBundle("Response", response);

        for (Bundle bundle : new Bundle[]{reply, response}) {
            assertEquals("401", JSONTools.getReturnCode(bundle));
            assertEquals(401, JSONTools.getIntegerReturnCode(bundle));
            assertFalse(JSONTools.isCode200(bundle));
            assertEquals("Sin acceso", JSONTools.getReturnMsg(bundle));
        }
        assertEquals(0, JSONTools.getIntegerReturnCode(new Bundle()));
        assertEquals("", JSONTools.getReturnMsg(null));
    }

    @Test
    public void onlyFragmentChooserKeepsTheReplacedFragmentOnTheBackStack() {
        // An unknown request code leaves SecondActivity's flMain empty.
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra("RequestCode", "none")).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();

        Tools.fragmentChooser(R.id.flMain, new Fragment(), manager, "first");
        Tools.fragmentChooser(R.id.flMain, new Fragment(), manager, "second");
        manager.executePendingTransactions();
        assertEquals(2, manager.getBackStackEntryCount());

        Tools.fragmentChooserWithoutAddToBackStack(R.id.flMain, new Fragment(), manager, "third");
        manager.executePendingTransactions();
        assertEquals(2, manager.getBackStackEntryCount());
        assertEquals("third", manager.findFragmentById(R.id.flMain).getTag());
    }

    @Test
    public void datesAreWrittenInEachLanguage() {
        assertEquals("05 March 2024", Tools.getDateEn("2024-03-05", "yyyy-MM-dd", "dd MMMM yyyy"));
        assertEquals("05 março 2024", Tools.getDatePt("2024-03-05", "yyyy-MM-dd", "dd MMMM yyyy"));
        assertEquals("05/03/2024", Tools.getDateStr("2024-03-05T10:30:00Z", "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy"));
        assertEquals("sin fecha", Tools.getDateStr("sin fecha", "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    @Test
    public void logoutForgetsThePasswordButKeepsTheMail() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = Tools.getSharedPreferences(context);
        Tools.login(context, "", "", "ana.garcia@ejemplo.com", Tools.StringToMD5("Cultura2024"), "mail", "ana.garcia@ejemplo.com", "");
        assertTrue(Utils.isUserLoggedIn(preferences));

        Tools.logout(context);

        assertFalse(Utils.isUserLoggedIn(preferences));
        assertEquals("", preferences.getString("CredentialPwd", null));
        assertEquals("ana.garcia@ejemplo.com", preferences.getString("CredentialLogin", null));
    }
}
