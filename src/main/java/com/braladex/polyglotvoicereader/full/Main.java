package com.braladex.polyglotvoicereader.full;

import app.listing.GroupListActivity;

/**
 * Главный класс приложения
 */
public class Main extends GroupListActivity {
	@Override
	protected void onLockedItemClick() {
	}


	/**
	 * Kept equal to GroupActivity.isPremium() so both screens report the full version.
	 */
	@Override
	public boolean hasFullAccess() {
		return true;
	}
}
