/*
 * Keeps the running Application in a static field; get, getAppContext and getContext all return
 * it, and all return null before onCreate.
 */
package app.core;

import android.app.Application;
import android.content.Context;

/**
 * Application base that gives static access to the running app.
 */
public class AppContext extends Application {
    private static AppContext instance;

    @Override
    public void onCreate() {
        // Set before super.onCreate so code run from there can already use it.
        instance = this;
        super.onCreate();
    }

    public static AppContext get() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
