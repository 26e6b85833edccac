package com.mivorio.dev337735.app692353;

import android.app.Activity;

/**
 * Stand-in for the ad service's interstitials. No ad network is linked here, so no ad ever loads
 * and showAd runs each action at once.
 */
final class InterstitialHelper extends InterstitialHelperBase {
	@Override
	protected boolean displayAd(Activity activity) {
		return false;
	}

	@Override
	protected int getAdState() {
		return InterstitialMode.ON_DISMISS_OR_FAILURE;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected boolean canShow() {
		return enabled && isLoaded();
	}
}
