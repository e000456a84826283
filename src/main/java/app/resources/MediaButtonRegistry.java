package app.resources;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver of the headset's media buttons with the audio manager.
 */
public class MediaButtonRegistry {

    @SuppressWarnings("deprecation")
    public static void register(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    @SuppressWarnings("deprecation")
    public static void unregister(AudioManager audioManager, ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
