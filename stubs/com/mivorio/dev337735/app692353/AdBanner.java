package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service. No ad network is linked here, so no ad ever loads: load hides the
 * ad layout of a screen that has no ad banner and leaves the others empty, and the hooks do
 * nothing.
 */
public final class AdBanner {
	private AdBanner() {
	}

	public static void init() {
	}

	public static void onScreenCreated() {
	}

	public static void afterInterstitial() {
	}

	public static void load(Activity activity, LinearLayout adLayout) {
		load(activity, adLayout, AdConfig.Placement.CONTENT);
	}

	public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
		if (adLayout != null && !((MivorioActivity) activity).hasAdBanner()) {
			adLayout.setVisibility(View.GONE);
		}
	}
}
