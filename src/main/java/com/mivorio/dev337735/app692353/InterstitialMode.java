package com.mivorio.dev337735.app692353;

/**
 * When an action waiting on an interstitial runs; see InterstitialHelperBase.showAd.
 */
public final class InterstitialMode {
	public static final int BEFORE_SHOW = 0;
	public static final int AFTER_SHOW = 1;
	public static final int ON_DISMISS = 2;
	public static final int ON_DISMISS_OR_FAILURE = 3;

	private InterstitialMode() {
	}
}
