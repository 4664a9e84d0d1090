// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view draws no tiles, only
// the markers of its GoogleMap around the camera target. getMapAsync answers once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(inflater.getContext(), view);
        view.map = map;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : new ArrayList<>(pending)) {
            callback.onMapReady(map);
        }
        pending.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /** Draws each marker as a dot, placed by its distance from the camera target at the zoom. */
    private static class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GoogleMap map;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            List<MarkerOptions> markers = map.getMarkers();
            if (markers.isEmpty()) return;
            CameraUpdate camera = map.getCamera();
            LatLng center = camera != null ? camera.target : markers.get(0).getPosition();
            float zoom = camera != null ? camera.zoom : 14;
            float density = getResources().getDisplayMetrics().density;
            // Longitude scales as on Google Maps, with a 256 dp world width that doubles per zoom
            // level, but latitude uses the same linear scale instead of the Mercator projection,
            // so north–south distances come out shorter than on the real map away from the
            // equator.
            double pxPerDegree = 256 * Math.pow(2, zoom) / 360 * density;
            float radius = 8 * density;
            paint.setColor(Color.rgb(0xEA, 0x43, 0x35));
            for (MarkerOptions marker : markers) {
                LatLng p = marker.getPosition();
                float x = (float) (getWidth() / 2f + (p.longitude - center.longitude) * pxPerDegree);
                float y = (float) (getHeight() / 2f - (p.latitude - center.latitude) * pxPerDegree);
                canvas.drawCircle(x, y - radius, radius, paint);
            }
        }
    }
}
