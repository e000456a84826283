package com.braladex.polyglotvoicereader.full;

import app.resources.ListeningApp;

import app.cloud.Analytics;

public class Program extends ListeningApp {

	@Override
	public void onCreate() {
		// полная версия
		activityClass = GroupActivity.class;
		// activityClass already holds GroupActivity when super.onCreate() runs.
		super.onCreate();

		Analytics.init(this, "english.listening");
	}
}
