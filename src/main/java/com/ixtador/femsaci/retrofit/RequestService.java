/*
 * Each public method names a request code and at most one key and value and passes them to send.
 * send builds the body from RestClient.getAuth, adds a Data object and hands it to
 * RestClient.post. The request code serves both to look up the URL in the preferences and to tag
 * the reply to the OnResponse.
 */
package com.ixtador.femsaci.retrofit;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests that need the stored login plus, at most, one id. Each goes to the URL stored under its
 * request code and answers under that same code.
 */
public class RequestService {

    public static void getHomeList(Responses.OnResponse response, SharedPreferences preferences) {
        send("GetHome", response, preferences, null, null);
    }

    public static void getSectionContent(Responses.OnResponse response, SharedPreferences preferences, String sectionId) {
        // For example, sectionId "7" posts {"Auth": {...}, "Data": {"SectionId": "7"}} to the URL
        // stored under "GetSectionContent".
        send("GetSectionContent", response, preferences, "SectionId", sectionId);
    }

    public static void getDynamicsCultures(Responses.OnResponse response, SharedPreferences preferences) {
        send("GetCultureDynamicsSection", response, preferences, null, null);
    }

    public static void getDynamicCulture(Responses.OnResponse response, SharedPreferences preferences, String dynamicCultureId) {
        send("GetDynamicCulture", response, preferences, "DynamicCultureId", dynamicCultureId);
    }

    public static void getHolidayList(Responses.OnResponse response, SharedPreferences preferences, String countryId) {
        send("HolidayList", response, preferences, "CountryId", countryId);
    }

    public static void sendNotificationHit(Responses.OnResponse response, SharedPreferences preferences, String notificationId) {
        send("NotificationHit", response, preferences, "NotificationId", notificationId);
    }

    public static void sendAttachmentClick(Responses.OnResponse response, SharedPreferences preferences, String attachmentId) {
        send("MultimediaPlay", response, preferences, "AttachmentId", attachmentId);
    }

    public static void suscribe(Responses.OnResponse response, SharedPreferences preferences) {
        send("Subscribe", response, preferences, null, null);
    }

    public static void unsuscribe(Responses.OnResponse response, SharedPreferences preferences) {
        send("Unsuscribe", response, preferences, null, null);
    }

    /**
     * Posts the stored login with {"Data": {key: value}}, or an empty Data when key is null.
     */
    private static void send(String requestCode, Responses.OnResponse response, SharedPreferences preferences,
                             String key, String value) {
        JSONObject body;
        try {
            // false leaves out the Source block, so only the four credential fields go in Auth.
            body = RestClient.getAuth(preferences, false);
            JSONObject data = new JSONObject();
            // org.json drops a key put with a null value, so a null id also ends up as an empty
            // Data.
            if (key != null) data.put(key, value);
            body.put("Data", data);
        } catch (JSONException e) {
            // The post below is still made, now with a null body.
            body = null;
        }
        // A request code with no stored URL posts to the empty string.
        RestClient.post(requestCode, response, preferences.getString(requestCode, ""), body);
    }
}
