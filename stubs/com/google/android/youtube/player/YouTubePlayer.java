// Stand-in for the YouTube Android player's YouTubePlayer interface and its nested types.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video's thumbnail without playing it. */
    void cueVideo(String videoId);

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        /** wasRestored is true when the player comes back with a video it already had. */
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
