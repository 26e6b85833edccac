package com.mivorio.dev337735.app692353;

/**
 * Events of the audio service that InterstitialHelperBase.AudioServiceReceiver listens to.
 */
public final class AudioEvents {
	public enum State {
		Paused
	}

	private AudioEvents() {
	}
}
