package com.mivorio.dev337735.app692353;

/**
 * Application-wide singleton, created when MivorioApplication starts.
 */
public final class ResourceRegistry {
	private ResourceRegistry() {
	}

	public static final class Holder {
		public static final ResourceRegistry INSTANCE = new ResourceRegistry();
	}
}
