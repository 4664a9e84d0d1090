package com.ixtador.femsaci.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.callbacks.AllSectionsCallback;
import com.ixtador.femsaci.retrofit.callbacks.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

/**
 * Sends the app's requests. Each URL is read from the preference named after its service, which
 * AllSectionsCallback fills from the config reply; each reply comes back to the listener under the
 * request code it was sent with.
 */
public class RestClient {

    public static RestInterface mRestInterface;

    /**
     * Every call names its full URL, so the base is only the host of the config URL. Replies are
     * handed on the main thread.
     */
    public static void newInstance(Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(context.getString(R.string.feedUrl)).resolve("/"))
                .addConverterFactory(new JSONConverterFactory())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        mRestInterface = retrofit.create(RestInterface.class);
    }

    /**
     * The stored login as {"Auth": {CredentialLogin, CredentialPwd, CredentialPlatform,
     * CredentialData}}; withSource adds "Source", the platform and device sending it. Callers
     * add their own "Data".
     */
    public static JSONObject getAuth(SharedPreferences preferences, boolean withSource) throws JSONException {
        JSONObject auth = new JSONObject();
        auth.put("CredentialLogin", preferences.getString("CredentialLogin", ""));
        auth.put("CredentialPwd", preferences.getString("CredentialPwd", ""));
        auth.put("CredentialPlatform", preferences.getString("CredentialPlatform", ""));
        auth.put("CredentialData", preferences.getString("CredentialData", ""));
        JSONObject json = new JSONObject();
        json.put("Auth", auth);
        if (withSource) {
            JSONObject source = new JSONObject();
            source.put("SourcePlatform", preferences.getString("andPlatform", ""));
            source.put("SourceAppId", preferences.getString("appId", ""));
            source.put("SourceOS", Build.VERSION.RELEASE);
            source.put("SourceDevice", Build.MODEL);
            json.put("Source", source);
        }
        return json;
    }

    public static void post(String requestCode, Responses.OnResponse response, String url, JSONObject body) {
        mRestInterface.post(url, body).enqueue(new ResponseCallback(requestCode, response));
    }

    /**
     * Posts just the stored login to the service named nameUrl, which is also the request code.
     */
    public static void clientGet(Responses.OnResponse response, SharedPreferences preferences, String nameUrl) {
        JSONObject body;
        try {
            body = getAuth(preferences, false);
        } catch (JSONException e) {
            body = null;
        }
        post(nameUrl, response, preferences.getString(nameUrl, ""), body);
    }

    /**
     * Checks the stored login; the push token, when there is one, goes along so the server can
     * notify this device. Answers under "Login".
     */
    public static void login(Responses.OnResponse response, SharedPreferences preferences) {
        JSONObject body;
        try {
            body = getAuth(preferences, true);
            JSONObject token = new JSONObject();
            token.put("ProviderTokenCode", preferences.getString("ProviderTokenCode", ""));
            token.put("ProviderTokenPlatform", "android");
            JSONObject data = new JSONObject();
            data.put("ProviderToken", token);
            body.put("Data", data);
        } catch (JSONException e) {
            body = null;
        }
        post("Login", response, preferences.getString("User/Login/Provider", ""), body);
    }

    public static void recoverPassword(Responses.OnResponse response, SharedPreferences preferences, String mail) {
        JSONObject body = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("CredentialMail", mail);
            body.put("Data", data);
        } catch (JSONException e) {
            body = null;
        }
        post("recover_pass", response, preferences.getString("User/ForgotPassword", ""), body);
    }

    /**
     * Fetches a text file (the Síntesis XML, the stock CSV); the callback parses it by request code.
     */
    public static void getFileText(Responses.OnResponse response, String url, String requestCode) {
        mRestInterface.getText(url).enqueue(new ResponseCallback(requestCode, response));
    }

    public static void getByUrl(Responses.OnResponse response, String url, String requestCode) {
        mRestInterface.get(url).enqueue(new ResponseCallback(requestCode, response));
    }

    /**
     * The context must implement Responses.OnResponse; it gets the public sections.
     */
    public static void getAllSections(String requestCode, Context context, String url, HashMap<String, String> params) {
        mRestInterface.getAllSections(url, params).enqueue(new AllSectionsCallback(requestCode, context));
    }

    /**
     * Sends this build's version and platform; the reply's versionData says whether to update.
     * Answers under "version_control".
     */
    public static void getVersionControl(Context context, Responses.OnResponse response) {
        SharedPreferences preferences = Tools.getSharedPreferences(context);
        JSONObject body = new JSONObject();
        try {
            JSONObject source = new JSONObject();
            source.put("SourceAppVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            source.put("SourcePlatform", preferences.getString("andPlatform", ""));
            body.put("Source", source);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            body = null;
        }
        post("version_control", response, preferences.getString("appUpdateUrl", ""), body);
    }

    public static void noInternetConnection(Context context) {
        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }
}
