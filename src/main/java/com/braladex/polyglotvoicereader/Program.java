/*
 * Application class that sets GroupActivity as the activity class before the base setup runs, then
 * initialises analytics with a fixed key.
 */
package com.braladex.polyglotvoicereader;

import app.resources.ListeningApp;

import app.cloud.Analytics;

public class Program extends ListeningApp {

    @Override
    public void onCreate() {
        activityClass = GroupActivity.class;
        super.onCreate();

        Analytics.init(this, "english.listening");
    }
}
