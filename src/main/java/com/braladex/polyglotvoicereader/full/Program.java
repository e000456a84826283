package com.braladex.polyglotvoicereader.full;

import com.braladex.listening.engine.EngineApplication;

public class Program extends EngineApplication {

	@Override
	public void onCreate() {
		// полная версия
		groupActivityClass = GroupActivity.class;
		// groupActivityClass already holds GroupActivity when super.onCreate() runs.
		super.onCreate();
	}
}
