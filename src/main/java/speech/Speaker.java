package speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

import app.logging.ErrorLogger;

/**
 * Speaks words through the system's text to speech: register gets the engine ready, speak says a
 * text in a locale at a rate and runs the optional callback on the main thread when it is done,
 * shutdown releases the engine.
 */
public class Speaker {
    private static Speaker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> callbacks = new HashMap<>();
    private TextToSpeech tts;
    private boolean ready;
    private Runnable pending;
    private int nextId;

    public static Speaker getInstance() {
        if (instance == null) {
            instance = new Speaker();
        }
        return instance;
    }

    /**
     * Creates the engine once; later calls keep it.
     */
    public void register(Context context) {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (ready && pending != null) {
                pending.run();
            }
            pending = null;
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finished(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                finished(utteranceId);
            }
        });
    }

    /**
     * A text asked for before the engine is ready waits for it; only the last one is kept.
     */
    public void speak(final String text, final Locale locale, final double rate, final Runnable onDone) {
        if (tts == null) {
            ErrorLogger.log("Speech is not registered: " + text);
            return;
        }
        if (!ready) {
            pending = () -> speak(text, locale, rate, onDone);
            return;
        }
        String id = Integer.toString(nextId++);
        if (onDone != null) {
            callbacks.put(id, onDone);
        }
        tts.setLanguage(locale);
        tts.setSpeechRate((float) rate);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), id);
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
        }
        tts = null;
        ready = false;
        pending = null;
        callbacks.clear();
    }

    private void finished(String utteranceId) {
        final Runnable callback = callbacks.remove(utteranceId);
        if (callback != null) {
            handler.post(callback);
        }
    }
}
