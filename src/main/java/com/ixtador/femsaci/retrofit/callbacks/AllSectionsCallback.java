/*
 * Handles a Retrofit response whose body is a JSON object by copying its configuration into the
 * app's shared preferences and then passing the parsed section list to the listener. The
 * constructing Context must implement Responses.OnResponse, because it is cast to that type. Each
 * config part (appData, about, metrics, services, section) is read in its own try block, so a
 * missing or malformed part is skipped while the others are still stored. Failed calls and
 * unsuccessful HTTP responses reach no listener at all.
 */
package com.ixtador.femsaci.retrofit.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllSectionsCallback implements Callback {

    private final String requestCode;
    private final Responses.OnResponse mResponse;
    private SharedPreferences _preferences;

    public AllSectionsCallback(String requestCode, Context context) {
        this.requestCode = requestCode;
        // Throws ClassCastException at construction if the context does not implement
        // Responses.OnResponse.
        this.mResponse = (Responses.OnResponse) context;
        this._preferences = Tools.getSharedPreferences(context);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // The converter in use must yield a JSONObject body for this cast to succeed.
            JSONObject data = (JSONObject) response.body();
            JSONObject config;
            // Stays empty unless a "section" array is parsed, so the listener gets an empty list
            // rather than null, even when the body is null.
            ArrayList<Bundle> section = new ArrayList<>();

            if (data != null) {
                try {
                    config = data.getJSONObject("config");
                } catch (JSONException e) {
                    // without a "config" object the top-level object is read instead
                    config = data;
                    e.printStackTrace();
                }

                try {
                    JSONArray appData = config.getJSONArray("appData");
                    // Only the first element of appData is stored, and each of its keys becomes a
                    // string preference.
                    saveValues(appData.getJSONObject(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray about = config.getJSONArray("about");
                    // The whole about array is kept as its JSON text under the single key "about".
                    _preferences.edit().putString("about", about.toString()).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray metrics = config.getJSONArray("metrics");
                    // Metrics keys go into the same preferences as appData and are written after
                    // it, so a key present in both ends up with the metrics value.
                    saveValues(metrics.getJSONObject(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray servicesJson = config.getJSONArray("services");
                    saveServices(servicesJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The has() check means an absent section leaves the empty list, and a
                    // malformed one is ignored without logging.
                    if (config.has("section")) {
                        JSONArray sectionJson = config.getJSONArray("section");
                        section = Tools.createBundleArray(sectionJson);
                    }
                } catch (JSONException e) {
                }
            }

            mResponse.onResponse(requestCode, section);
        }
    }

    /**
     * Writes every key of the object as a string preference in one editor batch. A key whose value
     * cannot be read as a string is skipped, and the rest are still applied.
     */
    private void saveValues(JSONObject appData) {
        SharedPreferences.Editor editor = _preferences.edit();
        Iterator<String> keys = appData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                editor.putString(key, appData.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.apply();
    }

    /**
     * Each element maps its "type" to a preference key and its "content" to the value. For
     * example, {"type":"phone","content":"555"} stores "555" under "phone". A later element with
     * the same type overwrites an earlier one, and an element lacking either field is skipped.
     */
    private void saveServices(JSONArray services) {
        SharedPreferences.Editor editor = _preferences.edit();
        for (int i = 0; i < services.length(); i++) {
            try {
                JSONObject object = services.getJSONObject(i);
                editor.putString(object.getString("type"), object.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.apply();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // the response failed
    }
}
