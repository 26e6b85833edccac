package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the dashboard's share intent, which shares the app by its name.
 */
public final class ShareHelper {
	private ShareHelper() {
	}

	public static Intent createShareIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
