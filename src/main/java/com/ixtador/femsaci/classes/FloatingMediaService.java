/*
 * Runs an audio player in an overlay window over other apps. Each start command checks the overlay
 * permission, builds the floating view once, sets the title and calls play. play drops the
 * previous MediaPlayer and prepares a new one asynchronously; onPrepared starts it and marks it
 * prepared, which togglePlay waits for. Errors, including a rejected data source, show a toast and
 * stop the service, and so does the close button. onDestroy then releases the player and removes
 * the window.
 */
package com.ixtador.femsaci.classes;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;

/**
 * Plays the audio of the "DATA" item (an attachment, or a multimedia item in the "language"
 * extra's or the stored language) in a small player floating over other apps, with play/pause
 * and close. Starting it again with another item switches to that item.
 */
public class FloatingMediaService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Kept from showPlayer so onDestroy can remove the view from the same manager.
     */
    private WindowManager windowManager;
    /**
     * Non-null while the overlay is shown; onStartCommand builds the view only when this is null.
     */
    private LinearLayout playerView;
    private TextView tvTitle;
    private ImageView ivPlay;
    private MediaPlayer mediaPlayer;
    /**
     * False from releasePlayer until onPrepared. While it is false, taps on play are ignored,
     * since calling start or pause on a player that is still preparing is not allowed.
     */
    private boolean prepared;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 6 on, drawing over other apps needs the user's grant. Without it the
        // service stops at once and nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, getString(R.string.floating_media_no_permission), Toast.LENGTH_SHORT).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        Bundle data = intent.getBundleExtra("DATA");
        String language = intent.getStringExtra("language");
        if (language == null) {
            // Falls back to the stored language, and to "spanish" when none is stored.
            language = Tools.getSharedPreferences(this).getString("language", "spanish");
        }
        if (playerView == null) {
            showPlayer();
        }
        // On a repeat start the same view just gets the new title, and play then replaces the
        // audio that is running.
        tvTitle.setText(getByLanguage(data, "AttachmentName", "MultimediaTitle", language));
        play(getByLanguage(data, "AttachmentFileUrl", "MultimediaUrl", language));
        return START_NOT_STICKY;
    }

    /**
     * The attachment field when there is one, else the multimedia field in the language (Sp,
     * En or Pt), else its Spanish one.
     */
    private String getByLanguage(Bundle data, String attachmentKey, String multimediaKey, String language) {
        // An attachment wins over multimedia: with a non-empty attachment field the language is
        // not consulted. The title and the URL are each checked separately.
        if (JSONTools.notNull(data.getString(attachmentKey))) {
            return data.getString(attachmentKey);
        }
        // For "english" the key is multimediaKey + "En", for example MultimediaTitleEn. Any value
        // other than english or portuguez reads the Sp key.
        String suffix = language.equals("english") ? "En" : language.equals("portuguez") ? "Pt" : "Sp";
        String value = data.getString(multimediaKey + suffix);
        // An empty or "null" translation falls back to the Spanish key, and to an empty text when
        // that key is missing too.
        return JSONTools.notNull(value) ? value : data.getString(multimediaKey + "Sp", "");
    }

    private void showPlayer() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int padding = (int) Tools.convertDpToPixel(8, this);
        int iconSize = (int) Tools.convertDpToPixel(40, this);

        playerView = new LinearLayout(this);
        playerView.setOrientation(LinearLayout.HORIZONTAL);
        playerView.setGravity(Gravity.CENTER_VERTICAL);
        playerView.setBackgroundColor(getResources().getColor(R.color.floating_media_background));
        playerView.setPadding(padding, padding, padding, padding);

        ivPlay = new ImageView(this);
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        playerView.addView(ivPlay, new LinearLayout.LayoutParams(iconSize, iconSize));

        tvTitle = new TextView(this);
        tvTitle.setTextColor(getResources().getColor(R.color.floating_media_text));
        tvTitle.setSingleLine(true);
        tvTitle.setPadding(padding, 0, padding, 0);
        playerView.addView(tvTitle, new LinearLayout.LayoutParams(
                (int) Tools.convertDpToPixel(180, this), LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView ivClose = new ImageView(this);
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        playerView.addView(ivClose, new LinearLayout.LayoutParams(iconSize, iconSize));

        // From Android 8 on, apps can't use TYPE_PHONE and must use TYPE_APPLICATION_OVERLAY.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath, while the player still takes
        // taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With bottom gravity, y lifts the player 24 dp above the bottom edge of the screen.
        params.y = (int) Tools.convertDpToPixel(24, this);
        windowManager.addView(playerView, params);
    }

    private void play(String url) {
        // Stops and frees any previous item first, so only one MediaPlayer exists at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and onPrepared fires later, once the source is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A source that setDataSource rejects is reported like a playback error: a toast, then
            // the service stops.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void togglePlay() {
        if (!prepared) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivPlay.setImageResource(android.R.drawable.ic_media_play);
        } else {
            mediaPlayer.start();
            ivPlay.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Playback starts as soon as the player is ready, without waiting for a tap.
        mp.start();
        ivPlay.setImageResource(android.R.drawable.ic_media_pause);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so a later tap calls start, which plays the finished item again
        // from the beginning.
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, getString(R.string.floating_media_error), Toast.LENGTH_SHORT).show();
        stopSelf();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // The view exists only if onStartCommand got past the permission check.
        if (playerView != null) {
            windowManager.removeView(playerView);
            playerView = null;
        }
        super.onDestroy();
    }
}
