/*
 * A process-wide singleton that holds shared mutable lists: status items, wallpapers, raw entries
 * and native ads. It also holds display settings, ad placement ids, API endpoint names and a
 * connectivity check. The lists are plain ArrayLists shared by reference, so whatever one screen
 * adds is what other screens, such as the wallpaper pager, later read by index.
 */
package com.zenvatia.ramadanstatus.utilsfile

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.ads.formats.UnifiedNativeAd

object AppConfig {
    var layoutMode = 1
    var adStyle    = 1
    val appName        = "RamadanStatus"
    val brandName      = "Ramadan"
    val versionCode    = "71"
    var adCounter      = 0
    var gridSpan       = 1

    val featuredItems  = ArrayList<StatusItem>()
    val recentItems    = ArrayList<StatusItem>()
    /**
     * WallpaperDetailActivity indexes this list with pager positions, so its contents must cover
     * every position the pager can show while that screen is open.
     */
    val wallpapers     = ArrayList<WallpaperItem>()
    val rawEntries     = ArrayList<HashMap<String,String>>()
    val nativeAds      = ArrayList<UnifiedNativeAd>()

    val adAppId       = "ADMOB_APP_ID"
    val adUnitOne      = "ADMOB_UNIT_ID_1"
    val adUnitTwo      = "ADMOB_UNIT_ID_2"
    val adUnitThree    = "ADMOB_UNIT_ID_3"
    val adUnitFour     = "ADMOB_UNIT_ID_4"
    val adUnitFive     = "ADMOB_UNIT_ID_5"
    val adUnitSix      = "ADMOB_UNIT_ID_6"
    val fbUnitOne      = "FB_PLACEMENT_ID_1"
    val fbUnitTwo      = "FB_PLACEMENT_ID_2"
    val fbUnitThree    = "FB_PLACEMENT_ID_3"
    val fbUnitFour     = "FB_PLACEMENT_ID_4"
    val fbUnitFive     = "FB_PLACEMENT_ID_5"

    var apiUrl         = ""
    var secureToken    = ""
    val endpointGetVideo    = "getvideo"
    val endpointRandomVideo = "getrandomvideo"
    val endpointSetDownload = "setvideoviewdownload"
    val endpointSearch      = "searchvideo"
    val endpointReport      = "setvideoreport"
    val endpointWallpaper   = "getwallpaper"
    val endpointAdsApp      = "getadsapp"

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one that
     * reports connected. A type whose NetworkInfo is null is skipped. It returns false only when
     * none of the three is connected.
     */
    fun isNetworkAvailable(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.let {
            if (it.isConnected) return true
        }
        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.let {
            if (it.isConnected) return true
        }
        cm.activeNetworkInfo?.let {
            if (it.isConnected) return true
        }
        return false
    }
}
