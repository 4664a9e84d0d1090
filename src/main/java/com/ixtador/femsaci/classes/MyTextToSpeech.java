package com.ixtador.femsaci.classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Reads a text aloud with the platform TextToSpeech, in the app's language. init starts reading,
 * or stops it when it is already reading, and keeps the button's icon in step (the pause icon
 * while reading). release stops and frees the engine; the next getInstance makes a new one.
 */
public class MyTextToSpeech implements TextToSpeech.OnInitListener {

    private static final String UTTERANCE_ID = "MyTextToSpeech";
    private static MyTextToSpeech instance;

    private final Context context;
    private final TextToSpeech textToSpeech;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean speaking;
    private String pendingText;
    private ImageView button;
    private int playIcon;
    private int pauseIcon;

    private MyTextToSpeech(Context context) {
        this.context = context.getApplicationContext();
        textToSpeech = new TextToSpeech(this.context, this);
    }

    public static MyTextToSpeech getInstance(Context context) {
        if (instance == null) {
            instance = new MyTextToSpeech(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) return;
        ready = true;
        textToSpeech.setLanguage(Tools.getLocale(context));
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finished();
            }

            @Override
            public void onError(String utteranceId) {
                finished();
            }
        });
        // A tap that came before the engine was ready is read now.
        if (pendingText != null) {
            speak(pendingText);
            pendingText = null;
        }
    }

    public void init(String text, ImageView button, int playIcon, int pauseIcon) {
        this.button = button;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        if (speaking) {
            textToSpeech.stop();
            finished();
        } else if (ready) {
            speak(text);
        } else {
            pendingText = text;
            speaking = true;
            button.setImageResource(pauseIcon);
        }
    }

    private void speak(String text) {
        speaking = true;
        button.setImageResource(pauseIcon);
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    /**
     * Reading ended or was stopped: the button shows play again. The engine reports from its own
     * thread, so the icon is changed on the main one.
     */
    private void finished() {
        speaking = false;
        pendingText = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (button != null && !speaking) button.setImageResource(playIcon);
            }
        });
    }

    public void release() {
        textToSpeech.stop();
        textToSpeech.shutdown();
        if (button != null) button.setImageResource(playIcon);
        instance = null;
    }
}
