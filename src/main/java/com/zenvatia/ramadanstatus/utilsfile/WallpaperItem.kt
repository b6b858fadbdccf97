/*
 * Holds one wallpaper's image URL and its type, which is 1 by default.
 */
package com.zenvatia.ramadanstatus.utilsfile

class WallpaperItem {
    var imageUrl: String? = null
    /**
     * Type 2 hides the set and download menu.
     */
    var type: Int = 1
}
