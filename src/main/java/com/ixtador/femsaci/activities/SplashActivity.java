/*
 * Runs startup as a chain of asynchronous requests whose replies all arrive in onResponse, keyed
 * by request code. It marks the app open, loads all sections, then checks the version. Depending
 * on the status it shows an update dialog or goes on to push-token registration. checkLogin then
 * either opens the login screen or logs the stored user in, fetches that user's sections, and
 * opens MainActivity with the merged menu and client data. Shared fields carry results between
 * steps, and once back is pressed every later reply is ignored.
 */
package com.ixtador.femsaci.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.GCUtils;
import com.ixtador.femsaci.classes.SectionsMenu;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SplashActivity extends FragmentActivity implements
		Responses.OnResponse {

	private static final String TAG = "SplashActivity";
    
	/**
	 * Calls checkLogin on a "registrationComplete" local broadcast; it is registered only between
	 * onResume and onPause.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
    
    /**
     * Set from the "all_section" reply and possibly replaced by the merged list from
     * "SectionList"; it is passed to whichever activity opens next.
     */
    private ArrayList<Bundle> menu;
    
    /**
     * Assigned in setAppOpen, which onCreate runs before getAllSections and before the user can
     * press back, both of which use it.
     */
    private SharedPreferences preferences;

	/**
	 * Saved from the Data bundle of a successful "Login" reply and handed to MainActivity once
	 * "SectionList" succeeds.
	 */
	private Bundle client;
	
	private String appDownloadLink;
	
	/**
	 * Set by the back key; onResponse checks it so replies arriving afterwards start no activity
	 * or dialog.
	 */
	private boolean canceled; 
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		// Firebase must be initialised before startGCMIntent asks FirebaseInstanceId for a token.
		FirebaseApp.initializeApp(this);
		
		setAnimation();
        
        setAppOpen();

		Tools.setLanguage(this);
        
        // Only builds the receiver; onResume registers it.
        registerGCM();
        
		Utils.deleteFileDebug(this);
        
		RestClient.newInstance(this);
        
        // Starts the request chain, and everything after it continues from onResponse.
        getAllSections();

	}
    
    private void registerGCM() {
        
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        
                        checkLogin();
                        
                    }
                };
    }
    
    private void setAppOpen() {

        preferences = Tools.getSharedPreferences(getBaseContext());
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.appOpen), true);
        editor.apply();
        
    }
    
    private void setAnimation() {
        
        ImageView mImageViewFrameAnimation = (ImageView) findViewById(R.id.ivSplash);
        
        mImageViewFrameAnimation.bringToFront();
        
        mImageViewFrameAnimation.setBackgroundResource(R.drawable.loading);
        AnimationDrawable mFrameAnimation = (AnimationDrawable) mImageViewFrameAnimation.getBackground();
        mFrameAnimation.start();
        
    }
    
    @Override
    public void onBackPressed() {
        
        canceled = true;
        
        // Clears the app-open flag that setAppOpen set, so leaving from the splash screen is
        // recorded as closed.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.appOpen), false);
        editor.apply();
        
        super.onBackPressed();
        
    }
    
    private void startGCMIntent() {
        
        // With Play services, checkLogin runs once the token has arrived and been stored. Without
        // them, a toast is shown and startup continues directly.
        if (GCUtils.checkPlayServices(this)) {
            
            Log.i("RegIntentService", "Starting service");

            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    GCUtils.storeRegistrationId(getBaseContext(), token);
                    checkLogin();
                }
            });
            
            
        } else {
            
            Toast.makeText(this, getString(R.string.no_play_services), Toast.LENGTH_SHORT).show();
            
            checkLogin();
            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        
    }
    
    @Override
    protected void onPause() {
        
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        
        super.onPause();
        
    }
    
    private void getAllSections() {
        
        SharedPreferences.Editor editor = preferences.edit();
        // Records the feed URL under "get_all_section" before the request that uses the same URL.
        editor.putString("get_all_section", getString(R.string.feedUrl));
        editor.apply();
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("configid", getString(R.string.configIdNumber));
        // The current date string is sent along with the config id on each call.
        params.put("timeStamp", new Date().toString());
        
        RestClient.getAllSections("all_section", this, getString(R.string.feedUrl), params);
        
    }
    
    private void checkLogin() {
        
        boolean isLoggedIn = Utils.isUserLoggedIn(Tools.getSharedPreferences(this));
        
        // A stored session is revalidated by a "Login" request; otherwise the user goes straight
        // to the login screen.
        if (isLoggedIn) {
            
            RestClient.login(this, preferences);
            
        } else {
            
            startLoginActivity();
            
        }
        
    }
    
    private void startLoginActivity() {
        
        Intent i = new Intent(this, SecondActivity.class);
        i.putExtra("RequestCode", "activity_login");
        i.putExtra("menu", menu);
        i.putExtra("IsFromSplash", true);
        
        startActivity(i);
        // Finishing removes the splash screen, so back from the next screen does not return here.
        finish();

    }
    
    private void startMainActivity(Bundle dataBundle) {
        
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("menu", menu);
        i.putExtra("client", dataBundle);
        i.putExtra("IsFromSplash", true);
        
        // Notification extras are forwarded from the launching intent. ItemType and ItemId are
        // skipped when absent or the literal text "null", and NotificationId is skipped when
        // absent, because it then defaults to "-1".
        Bundle extras = getIntent().getExtras();
        
        if(extras != null){
            
            String type = extras.getString("ItemType");
            String postId = extras.getString("ItemId");
            String notificationId = extras.getString("NotificationId", "-1");
            
            if(type != null && !type.equals("null")){
                i.putExtra("ItemType", type);
            }
            if(postId != null && !postId.equals("null")){
                i.putExtra("ItemId", postId);
            }
            if(!notificationId.equals("-1")){
                i.putExtra("NotificationId", notificationId);
            }
            
        }
        
        startActivity(i);
        
        finish();
    }
    
    public void llamarActualizacion() {
        
        // Opens appDownloadLink from the version reply in a viewing activity, then closes the
        // splash screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appDownloadLink));
        startActivity(intent);
        finish();
        
    }
    
    private void verifyVersion(Bundle data) {
        
        if (data != null) {

            // When versionData is missing, each getString below throws on the null bundle and its
            // catch keeps the default. Status then stays "nothingtodo", so startup goes on to
            // startGCMIntent.
            Bundle dataPadre = data.getBundle("versionData");
            
            String status = "nothingtodo";
            
            try {
                status = dataPadre.getString("Status");
            } catch (Exception e) {
                status = "nothingtodo";
            }
            
            String message = "";

            try {
                message = dataPadre.getString("Message");
            } catch (Exception e) {
                message = "";
            }
            
            try {
                appDownloadLink = dataPadre.getString("AppDownloadLink");
            } catch (Exception e) {
                appDownloadLink = "";
            }
            
            // Status is compared with resource strings; the answers to both dialogs come back
            // through onResponse under the dialog's code.
            if (status != null && status.equals(getString(R.string.STATUS_RECOMMENDED))) {
                
                DialogChoice.newInstance("DIALOG_RECOMMENDED", getString(R.string.version_control), message).show(getSupportFragmentManager(), this, "", false);
                
            } else if (status != null && status.equals(getString(R.string.STATUS_MANDATORY))) {
                
                DialogChoice.newInstance("DIALOG_MANDATORY", getString(R.string.version_control), message).show(getSupportFragmentManager(), this, "", false);
                
            } else {
                
                startGCMIntent();
                
            }
            
        } else {
            
            startGCMIntent();
            
        }
        
    }
    
    @Override
	public void onResponse(String request_code, Object response) {
		
        if (!canceled) {

            // Codes come from two places: REST replies ("all_section", "Login", "version_control",
            // "SectionList") and dialog answers ("DIALOG_RECOMMENDED", "DIALOG_MANDATORY").
            switch (request_code) {
                case "all_section":
                    if (response != null) {
                        menu = (ArrayList<Bundle>) response;
                        
                        preferences.edit().putString("andPlatform", getString(R.string.ANDROID_MOBILE)).apply();
                        
                        // Analytics is set up with the id stored in preferences under
                        // "appGoogleAnalyticsAndroid", falling back to an empty id.
                        AnalyticsManager.getInstance().init(this, preferences.getString("appGoogleAnalyticsAndroid", ""));
                        
                        RestClient.getVersionControl(this, this);
                        
                    } else {
                        
                        RestClient.noInternetConnection(this);
                        
                    }

                    // The splash screen view is reported whether or not the sections loaded.
                    AnalyticsManager.getInstance().send(getString(R.string.screen_splash));

                    break;

                case "Login":

                    if (response != null) {

                        Bundle data = (Bundle) response;

                        Bundle dataPadre = data.getBundle("Response");

                        // Defaults to an empty code, so a reply without a Response bundle takes
                        // the logout path.
                        String returnCode = "";

                        if (dataPadre != null) {
                            returnCode = dataPadre.getString("ReturnCode", "");
                        }

                        if (returnCode.equals("200")) {
                            RestClient.clientGet(this, preferences, "SectionList");

                            client = data.getBundle("Data");
                        } else {
                            Tools.logout(this);
                            startLoginActivity();

                        }
                    } else {

                        RestClient.noInternetConnection(this);

                    }
                    break;

                case "DIALOG_RECOMMENDED":
                    // For a recommended update, accepting opens the download link, and declining
                    // continues startup.
                    if ((boolean) response) {

                        llamarActualizacion();

                    } else {

                        startGCMIntent();

                    }
                    break;

                case "DIALOG_MANDATORY":
                    // For a mandatory update, declining closes the app instead of continuing.
                    if ((boolean) response) {

                        llamarActualizacion();

                    } else {

                        finish();

                    }
                    break;

                case "version_control":
                    if (response != null) {

                        verifyVersion((Bundle) response);

                    } else {

                        RestClient.noInternetConnection(this);

                    }
                    break;

                case "SectionList":

                    if (response != null) {
                        Bundle data = (Bundle) response;

                        Bundle dataPadre = data.getBundle("Response");

                        String returnCode = "";

                        if (dataPadre != null) {
                            returnCode = dataPadre.getString("ReturnCode", "");
                        }

                        if (returnCode.equals("200")) {
                            dataPadre = data.getBundle("Data");

                            // dataPadre now holds the Data bundle. When it has no SectionList, the
                            // public menu from "all_section" is passed on unchanged.
                            ArrayList<Bundle> menuLogged = dataPadre.getParcelableArrayList("SectionList");

                            if (menuLogged != null)
                                menu = SectionsMenu.combineListSection(menu, menuLogged);
                            startMainActivity(client);

                        } else {
                            Tools.logout(this);
                            startLoginActivity();
                        }

                    } else {

                        RestClient.noInternetConnection(this);

                    }
                    break;

                default:
                    break;
                }
            }
        }
        
}
