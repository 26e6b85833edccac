package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

/**
 * Settings for how a photo becomes the wallpaper, read from R.bool, and the fallback for when no
 * app takes the "set as" chooser.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	/**
	 * Whether older releases (below API 9) also go through the "set as" chooser instead of setting
	 * the wallpaper directly.
	 */
	public static boolean isChooserPreferred() {
		return setting(R.bool.set_as_chooser_preferred);
	}

	/**
	 * Whether the system wallpaper picker stands in when no app takes the "set as" chooser;
	 * otherwise the photo is set directly.
	 */
	public static boolean hasFallback() {
		return setting(R.bool.wallpaper_picker_fallback);
	}

	public static void runFallback(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}

	/**
	 * A boolean setting; false before MivorioApplication has started.
	 */
	static boolean setting(int id) {
		Resources resources = MivorioApplication.getAppResources();
		return resources != null && resources.getBoolean(id);
	}
}
