package com.mivorio.dev337735.app692353;

/**
 * Application-wide singleton, created when MivorioApplication starts.
 */
public final class AppRegistry {
	private AppRegistry() {
	}

	public static final class Holder {
		public static final AppRegistry INSTANCE = new AppRegistry();
	}
}
