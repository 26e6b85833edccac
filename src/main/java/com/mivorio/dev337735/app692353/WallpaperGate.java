package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Decides whether wallpapers may be set on this device, and which links leave the app.
 */
public final class WallpaperGate {
	private WallpaperGate() {
	}

	/**
	 * True where the device has no wallpaper (R.bool.wallpaper_blocked, set for television). Read
	 * in field initialisers, so it answers false before MivorioApplication has started.
	 */
	public static boolean isBlocked() {
		return WallpaperHelper.setting(R.bool.wallpaper_blocked);
	}

	/**
	 * Web links to an app's store page, which the store app opens.
	 */
	public static boolean canHandle(String url) {
		Uri uri = Uri.parse(url);
		return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
				&& "play.google.com".equals(uri.getHost()) && uri.getPath() != null
				&& uri.getPath().startsWith("/store/apps/details") && uri.getQueryParameter("id") != null;
	}

	/**
	 * Opens the store page in the store app. Returns false when no app takes it, and the page then
	 * loads as usual.
	 */
	public static boolean handle(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Uri.parse(url).getQueryParameter("id"))));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the URL in another app.
	 *
	 * @throws ActivityNotFoundException when no app takes it
	 */
	public static void openExternal(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
