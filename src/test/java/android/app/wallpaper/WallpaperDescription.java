package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method signatures;
 * Android 15 lacks it, so WallpaperManager fails to load under Robolectric on SDK 35 without it.
 */
public final class WallpaperDescription {
}
