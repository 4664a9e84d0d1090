/*
 * Plays one attachment's media, taken from the bundle stored under the "EXTRA" intent extra, and
 * picks one of three views in the layout by the shape of the URL. initViews first chooses the URL.
 * It then sends YouTube links to the YouTubePlayerView, .avi/.mp4 files and m3u8 streams to the
 * VideoView, and any other non-empty URL to a WebView. For YouTube, youtubeId is stored before
 * initialize is called because the player's success callback reads it later. A user-recoverable
 * init failure shows a dialog, and onActivityResult then initializes the player again.
 */
package com.ixtador.femsaci.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{


    private static final String TAG = "VideoActivity";

    private final String youtubeApiKey = "YOUR_YOUTUBE_API_KEY";
    /**
     * Set by initViews before the player is initialized and read in onInitializationSuccess; it
     * holds "error" when no id was found in the URL.
     */
    private String youtubeId;
    /**
     * Request code for the recovery dialog; onActivityResult matches it to know that dialog has
     * closed.
     */
    private static final int RECOVERY_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.getInstance().send(getString(R.string.screen_video));
        setContentView(R.layout.video_activity);
        initViews();
    }

    private void initViews(){
        // ActiveDynamicRvAdapter.onItemClick puts the attachment bundle under "EXTRA". Both the
        // intent extras and that bundle must be present, or this line throws.
        Bundle data = getIntent().getExtras().getBundle("EXTRA");
        String mediaUrl = "";
        // An attachment URL wins over the per-language multimedia URLs. Otherwise the stored
        // language picks one, falling back to Spanish when the English or Portuguese URL is
        // missing or empty. A language value outside the three cases leaves the URL empty.
        if (data.containsKey("AttachmentFileUrl")) {
            mediaUrl = data.getString("AttachmentFileUrl");
        } else {
            SharedPreferences prefs = Tools.getSharedPreferences(this);
            String language = prefs.getString("language","spanish");
            switch (language){
                case "english":
                    mediaUrl = data.getString("MultimediaUrlEn", "");
                    if (mediaUrl.equals("")) {
                        mediaUrl = data.getString("MultimediaUrlSp", "");
                    }
                    break;
                case "spanish":
                    mediaUrl = data.getString("MultimediaUrlSp", "");
                    break;
                case "portuguez":
                    mediaUrl = data.getString("MultimediaUrlPt", "");
                    if (mediaUrl.equals("")) {
                        mediaUrl = data.getString("MultimediaUrlSp", "");
                    }
                    break;
            }
        }
        VideoView videoView = (VideoView)findViewById(R.id.myVideo);
        YouTubePlayerView youtubeView = (YouTubePlayerView)findViewById(R.id.youtube_view);
        // These are checked in order, so a YouTube URL ending in ".mp4" goes to the YouTube
        // player. A file is told by its extension at the end of the path.
        if(mediaUrl.contains("youtube") || mediaUrl.contains("youtu.be")){
            youtubeId = getYouTubeId(mediaUrl);
            youtubeView.setVisibility(View.VISIBLE);
            youtubeView.initialize(youtubeApiKey,this);
        } else if(mediaUrl.matches(".*\\.(avi|mp4)([?#].*)?")){
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(mediaUrl);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            MediaController vidControl = new MediaController(this);
            vidControl.setAnchorView(videoView);
            videoView.setMediaController(vidControl);
            videoView.start();
        } else if(mediaUrl.contains("m3u8")){
            videoView.setVideoURI(Uri.parse(mediaUrl));
            videoView.requestFocus();
            MediaController vidControl = new MediaController(this);
            vidControl.setAnchorView(videoView);
            videoView.setMediaController(vidControl);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning false leaves the error unhandled here, so VideoView goes on with
                    // its own error handling.
                    return false;
                }
            });
        } else {
            // Any non-empty URL not caught above is loaded as a page in the WebView, with
            // JavaScript enabled so embedded players can run.
            if(!mediaUrl.equals("")){
                WebView webView = (WebView)findViewById(R.id.webView);
                webView.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl(mediaUrl);
            } else {
                // An empty URL means none of the bundle keys supplied one, and the user is told
                // with a toast.
                Log.i(TAG, "initViews: la url es null");
                Toast.makeText(this,getString(R.string.media_url_null),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the text after youtu.be/, watch?v=, /videos/ or embed/, up to the first #, & or ?. For
     * "watch?v=abc123&t=5" the match is abc123. When no marker is found it returns "error", and
     * that string is later cued as the id.
     */
    private String getYouTubeId (String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if(matcher.find()){
            return matcher.group();
        } else {
            return "error";
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The video is cued only on a fresh start, so a restored player keeps its state. Cueing
        // loads the video without playing it.
        if (!wasRestored) {
            youTubePlayer.cueVideo(youtubeId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A recoverable error shows the library's dialog, whose result comes back through
        // onActivityResult with RECOVERY_REQUEST.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String error = String.format("Error initializing YouTube player", result.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialization is retried for any result code of the recovery dialog, not only on
        // success.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(youtubeApiKey, this);
        }
    }

    /**
     * The YouTubePlayerView from the layout serves as the player provider.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }



}
