// Stand-in for Google Maps' GoogleMap: no tiles; it keeps the markers and the camera it is given
// (readable through getMarkers / getCamera) and its SupportMapFragment's view draws them.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final Context context;
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /** Needs a granted location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("no location permission");
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Unlike Google Maps, which animates the move over time, this stub sets the camera at once and
     * redraws.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * Returns nothing here, where Google Maps returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
