package android.app.wallpaper;

/**
 * Test-only stand-in for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in its fields, and the SDK 35 framework jar lacks it, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
