// Stand-in for the YouTube Android player's YouTubePlayerView: a View that plays nothing; its
// player keeps the video it is asked to cue (getVideoId) and the view shows that id.
// initialize answers on the main thread, failing only without a developer key.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                        @Override
                        public void cueVideo(String id) {
                            videoId = id;
                            invalidate();
                        }
                    }, videoId != null);
                }
            }
        });
    }

    /** The video last cued, or null. */
    public String getVideoId() {
        return videoId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videoId != null) {
            canvas.drawText(videoId, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
