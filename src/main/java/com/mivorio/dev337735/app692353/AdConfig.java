package com.mivorio.dev337735.app692353;

/**
 * Where an ad layout sits.
 */
public final class AdConfig {
	public enum Placement {
		CONTENT
	}

	private AdConfig() {
	}
}
