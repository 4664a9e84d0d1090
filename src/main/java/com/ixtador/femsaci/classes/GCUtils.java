package com.ixtador.femsaci.classes;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Push registration helpers: whether Google Play services can be used, and where the push token
 * is kept (preference "ProviderTokenCode", which the login request sends).
 */
public class GCUtils {

    /**
     * True when Google Play services are installed and usable; the caller tells the user
     * otherwise.
     */
    public static boolean checkPlayServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static void storeRegistrationId(Context context, String token) {
        Tools.getSharedPreferences(context).edit().putString("ProviderTokenCode", token).apply();
    }
}
