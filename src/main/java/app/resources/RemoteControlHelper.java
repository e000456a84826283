package app.resources;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Both AudioManager methods are looked up by reflection. If the class or either method is missing,
 * available stays false and both calls do nothing.
 */
public class RemoteControlHelper {
    private static Method registerMethod;
    private static Method unregisterMethod;
    private static boolean available = false;

    static {
        try {

            @SuppressWarnings("rawtypes")
            Class remoteControlClientClass = MediaSessionWrapper.getRemoteControlClientClass(RemoteControlHelper.class.getClassLoader());

            // Both methods take the same single parameter type.
            Class<?>[] types = new Class[1];
            types[0] = remoteControlClientClass;

            registerMethod = AudioManager.class.getMethod("registerRemoteControlClient", types);
            unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient", types);
            // This is reached only after both lookups succeed, so neither Method can be null while
            // available is true.
            available = true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }
    }
    /**
     * Registers the wrapper's remote control client with the audio manager.
     * @param wrapper The MediaSessionWrapper to be registered with the system.
     */
    public static void registerClient(AudioManager audioManager, MediaSessionWrapper wrapper) {
        if (!available) return;
        try {
            // Errors during invoke are logged and not rethrown.
            registerMethod.invoke(audioManager, wrapper.getRemoteControlClient());
        } catch (Exception e) {
            Log.e("RemoteControlHelper", e.getMessage(), e);
        }
    }
    /**
     * Unregisters the wrapper's remote control client from the audio manager.
     * @param wrapper The MediaSessionWrapper to be unregistered with the system.
     */
    public static void unregisterClient(AudioManager audioManager, MediaSessionWrapper wrapper) {
        if (!available) return;
        try {
            unregisterMethod.invoke(audioManager, wrapper.getRemoteControlClient());
        } catch (Exception e) {
            Log.e("RemoteControlHelper", e.getMessage(), e);
        }
    }

}
