package com.braladex.polyglotvoicereader.full;

import app.listing.TopicListActivity;

/**
 * Group screen for the full version; only the version flag is set.
 */
public class GroupActivity extends TopicListActivity {


	@Override
	protected void showPremiumPrompt() {
	}

	@Override
	protected boolean isPremium() {
		// Must agree with Main.hasFullAccess(), which also returns true.
		return true;
	}
}
