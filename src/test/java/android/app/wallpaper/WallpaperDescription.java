// Test only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the SDK 35
// android-all lacks; without it WallpaperManager can't be loaded under Robolectric at all.
package android.app.wallpaper;

/**
 * It declares no members, so only the class name resolves, and no code here creates an instance.
 */
public final class WallpaperDescription {
}
