/*
 * Holds one RemoteControlClient built from the media-button PendingIntent and forwards transport
 * flags, playback state and metadata edits to it.
 */
package app.resources;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * Wraps the system's RemoteControlClient, which shows the playing topic and takes the transport
 * controls of the lock screen and the headset.
 */
@SuppressWarnings("deprecation")
public class MediaSessionWrapper {
    /**
     * Created once in the constructor; every call goes to the same client.
     */
    private final RemoteControlClient remoteControlClient;

    public MediaSessionWrapper(PendingIntent mediaButtonIntent) {
        remoteControlClient = new RemoteControlClient(mediaButtonIntent);
    }

    /**
     * Looks the class up by name through the given loader and throws ClassNotFoundException where
     * that loader cannot find it.
     */
    public static Class<?> getRemoteControlClientClass(ClassLoader classLoader) throws ClassNotFoundException {
        return classLoader.loadClass("android.media.RemoteControlClient");
    }

    /**
     * Returned as Object, so callers need no compile-time reference to the client type.
     */
    public Object getRemoteControlClient() {
        return remoteControlClient;
    }

    public void setTransportControlFlags(int flags) {
        remoteControlClient.setTransportControlFlags(flags);
    }

    public void setPlaybackState(int state) {
        remoteControlClient.setPlaybackState(state);
    }

    /**
     * With startEmpty true the editor starts without the current metadata; changes take effect
     * only when the editor's apply is called.
     */
    public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
        return remoteControlClient.editMetadata(startEmpty);
    }
}
