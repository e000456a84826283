/*
 * Turns media button key presses into playback calls on the TopicActivity held by activityRef; it
 * does nothing when that reference is unset or its activity has been collected.
 */
package com.braladex.listening.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.braladex.listening.engine.activities.TopicActivity;

import java.lang.ref.WeakReference;

import app.logging.ErrorLogger;

public class MusicIntentReceiver extends BroadcastReceiver {

    /**
     * Weak, so this static field does not keep the activity from being collected.
     */
    public static WeakReference<TopicActivity> activityRef;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ErrorLogger.d("onReceive");

        if (!intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))
            return;

        KeyEvent event = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        // Only key-down events pass, so one press acts once rather than on both down and up.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return;

        ErrorLogger.d("onReceive " + event.getKeyCode());

        TopicActivity activity = activityRef != null ? activityRef.get() : null;

        if(activity == null) return;

        switch (event.getKeyCode()) {
            // The headset button and play/pause toggle according to isPlaying; the separate pause
            // and play keys always pause or resume, and keys not listed are ignored.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if(activity.isPlaying()){
                    activity.pausePlayback();
                } else {
                    activity.resumePlayback();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                activity.pausePlayback();
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                activity.previousTopic();
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                activity.nextTopic();
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                activity.resumePlayback();
                break;
        }
    }
}
