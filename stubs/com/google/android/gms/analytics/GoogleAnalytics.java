// Stand-in for Google Analytics' GoogleAnalytics: sends nothing over the network; every hit its
// trackers send is kept, in order, in getHits().
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    void dispatch(Map<String, String> hit) {
        hits.add(hit);
    }

    /** The hits sent so far, each with "tid" (tracking id), "t" (hit type) and its fields. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
