package com.ixtador.femsaci.classes.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the platform LocationManager for one fix, from GPS and the network at once; the first
 * that answers goes to the listener, with the request id and extras given. With no provider on,
 * the last known location is answered if there is one. The caller must hold the location
 * permission.
 */
public class MyLocation implements LocationListener {

    public interface OnLocationFound {
        void onLocationFound(int requestId, Location location, Bundle extras);
    }

    private final LocationManager locationManager;
    private final int requestId;
    private final OnLocationFound listener;
    private final Bundle extras;
    private boolean answered;

    public MyLocation(Context context, int requestId, OnLocationFound listener, Bundle extras) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.requestId = requestId;
        this.listener = listener;
        this.extras = extras;

        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) providers.add(provider);
        }
        try {
            if (providers.isEmpty()) {
                answerLastKnown();
            } else {
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void answerLastKnown() {
        for (String provider : locationManager.getAllProviders()) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                return;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (answered) return;
        answered = true;
        locationManager.removeUpdates(this);
        listener.onLocationFound(requestId, location, extras);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
