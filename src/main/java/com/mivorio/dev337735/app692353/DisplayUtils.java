package com.mivorio.dev337735.app692353;

import android.content.Context;

/**
 * Screen facts for ColumnGridLayoutManager.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * Large screens (600dp and up) may show a grid narrower than the screen, so its column count
	 * is matched to its own width there.
	 */
	public static boolean shouldAdjustColumns(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
