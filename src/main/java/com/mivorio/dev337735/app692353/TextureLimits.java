package com.mivorio.dev337735.app692353;

/**
 * Largest bitmap a hardware canvas takes, recorded by MaxTextureSizeView or
 * MaxTextureSizeLinearLayout on their first hardware draw. Decoded photos are capped to it. Until
 * then it holds 2048, the smallest limit that OpenGL ES 2 devices offer.
 */
public final class TextureLimits {
	static int maxWidth = 2048;
	static int maxHeight = 2048;

	private TextureLimits() {
	}
}
