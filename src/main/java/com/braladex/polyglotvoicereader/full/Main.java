package com.braladex.polyglotvoicereader.full;

import com.braladex.listening.engine.activities.BaseMainActivity;

/**
 * Главный класс приложения
 */
public class Main extends BaseMainActivity {
	@Override
	protected void onSetup() {
	}


	/**
	 * Kept equal to GroupActivity.isFullVersion() so both screens report the full version.
	 */
	@Override
	public boolean isFullVersion() {
		return true;
	}
}
