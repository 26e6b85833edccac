package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial flow, which decides whether the start waits for an ad.
 */
public final class ActivityLauncher {
	private static InterstitialHelperBase interstitial;

	private ActivityLauncher() {
	}

	public static void start(final Activity activity, final Intent intent) {
		if (interstitial == null) {
			interstitial = new InterstitialHelper();
		}
		interstitial.showAd(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
