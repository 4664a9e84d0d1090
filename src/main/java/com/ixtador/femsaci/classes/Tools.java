package com.ixtador.femsaci.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.retrofit.Responses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * App-wide helpers: the one preferences file, fragment placement, the stored login, language and
 * locale, dates, JSON to Bundle conversion and small view utilities.
 */
public class Tools {

    /**
     * The app keeps all its settings in one file, named by R.string.preferencesName.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preferencesName), Context.MODE_PRIVATE);
    }

    // Fragment placement. Every variant replaces what the container holds; the tag, when given,
    // lets the fragment be found later with findFragmentByTag.

    public static void fragmentChooser(int container, Fragment fragment, FragmentManager fragmentManager) {
        fragmentChooser(container, fragment, fragmentManager, null);
    }

    public static void fragmentChooser(int container, Fragment fragment, FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction()
                .replace(container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public static void fragmentChooserWithoutAddToBackStack(int container, Fragment fragment, FragmentManager fragmentManager) {
        fragmentChooserWithoutAddToBackStack(container, fragment, fragmentManager, null);
    }

    public static void fragmentChooserWithoutAddToBackStack(int container, Fragment fragment, FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction()
                .replace(container, fragment, tag)
                .commit();
    }

    /**
     * Fades the new fragment in over the old one. It is called from a timer, which may fire after
     * the activity saved its state, so the state loss is allowed.
     */
    public static void fragmentChooserWithoutAddToBackStackAnimatinos(int container, Fragment fragment, FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Whether a dialog's listener is its host (the activity, or the fragment whose child the
     * dialog is), which is there again after recreation; any other listener is not.
     */
    public static boolean isDialogHost(Responses.OnResponse listener, FragmentManager dialogManager) {
        return listener instanceof Activity
                || listener instanceof Fragment && ((Fragment) listener).getChildFragmentManager() == dialogManager;
    }

    /** The host a recreated dialog answers: the fragment whose child it is, else its activity. */
    public static Responses.OnResponse getDialogHost(Fragment dialog) {
        return (Responses.OnResponse) (dialog.getParentFragment() != null ? dialog.getParentFragment() : dialog.getActivity());
    }

    // Stored login. Utils.isUserLoggedIn treats a non-empty CredentialPlatform as logged in, and
    // RestClient sends these values as the credentials.

    public static void login(Context context, String facebookToken, String facebookId, String user, String password,
                             String platform, String email, String name) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("CredentialLogin", user);
        editor.putString("CredentialPwd", password);
        editor.putString("CredentialPlatform", platform);
        editor.putString("CredentialData", facebookToken);
        editor.putString("ClientPlatformBindingData", facebookId);
        editor.putString("CredentialMail", email);
        editor.commit();
    }

    /**
     * Forgets the password and the platform; the login name stays for the next sign in.
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("CredentialPlatform", "");
        editor.putString("CredentialPwd", "");
        editor.putString("CredentialData", "");
        editor.putString("ClientPlatformBindingData", "");
        editor.commit();
    }

    /**
     * Lowercase hexadecimal MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String StringToMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Language. The "language" preference holds "spanish" (the default), "english" or
    // "portuguez".

    public static Locale getLocale(Context context) {
        switch (getSharedPreferences(context).getString("language", "spanish")) {
            case "english":
                return Locale.US;
            case "portuguez":
                return new Locale("pt", "PT");
            default:
                return new Locale("es", "MX");
        }
    }

    /**
     * Applies the stored language to the resources, as SettingsFragment does when it changes.
     */
    public static void setLanguage(Context context) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = getLocale(context);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * The server's number for a language, as in AttachmentLanguageId: 1 Spanish, 2 English,
     * 3 Portuguese. Anything else counts as Spanish.
     */
    public static int getLanguageOption(String language) {
        switch (language) {
            case "english":
                return 2;
            case "portuguez":
                return 3;
            default:
                return 1;
        }
    }

    // Dates: the text is read with patternIn and written with patternOut in the given language.
    // A text that does not match patternIn is returned unchanged.

    public static String getDateStr(String date, String patternIn, String patternOut) {
        return getDate(date, patternIn, patternOut, new Locale("es", "MX"));
    }

    public static String getDateEn(String date, String patternIn, String patternOut) {
        return getDate(date, patternIn, patternOut, Locale.US);
    }

    public static String getDatePt(String date, String patternIn, String patternOut) {
        return getDate(date, patternIn, patternOut, new Locale("pt", "PT"));
    }

    private static String getDate(String date, String patternIn, String patternOut, Locale locale) {
        try {
            Date parsed = new SimpleDateFormat(patternIn, Locale.US).parse(date);
            return new SimpleDateFormat(patternOut, locale).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    // JSON to Bundle: objects become Bundles, arrays of objects ArrayList<Bundle>, numbers and
    // strings Strings, booleans booleans and null the text "null".

    public static ArrayList<Bundle> createBundleArray(JSONArray array) {
        ArrayList<Bundle> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject) {
                list.add(createBundle((JSONObject) item));
            }
        }
        return list;
    }

    public static Bundle createBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, createBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                bundle.putParcelableArrayList(key, createBundleArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value == null || value == JSONObject.NULL) {
                bundle.putString(key, "null");
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * Index in the menu of the section with this SectionId, or -1 when none has it.
     */
    public static int getHomeSectionPosition(ArrayList<Bundle> menu, String sectionId) {
        for (int i = 0; i < menu.size(); i++) {
            if (sectionId.equals(menu.get(i).getString("SectionId"))) {
                return i;
            }
        }
        return -1;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
