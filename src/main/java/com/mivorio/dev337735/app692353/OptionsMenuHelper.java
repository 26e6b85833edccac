package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Options menu items that every screen handles the same way.
 */
public final class OptionsMenuHelper {
	private OptionsMenuHelper() {
	}

	/**
	 * Up (the home item) closes the screen, which returns to the one that opened it. Returns false
	 * for items it does not handle.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
