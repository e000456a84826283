package com.braladex.polyglotvoicereader.full;

import com.braladex.listening.engine.activities.BaseGroupActivity;

/**
 * Group screen for the full version; only the version flag is set.
 */
public class GroupActivity extends BaseGroupActivity {


	@Override
	protected void onSetup() {
	}

	@Override
	protected boolean isFullVersion() {
		// Must agree with Main.isFullVersion(), which also returns true.
		return true;
	}
}
