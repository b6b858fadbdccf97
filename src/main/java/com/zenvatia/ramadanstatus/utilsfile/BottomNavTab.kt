/*
 * Each constant pairs a bottom-navigation menu item id with a label resource and a fragment, and
 * fromMenuItemId looks constants up by that id. The fragments are built once when the enum class
 * initializes. Every use of a constant therefore returns the same fragment instance for the life
 * of the process.
 */
package com.zenvatia.ramadanstatus.utilsfile

import androidx.fragment.app.Fragment
import app.status.ui.fragment.DownloadFragment
import app.status.ui.fragment.LatestFragment
import app.status.ui.fragment.PopularFragment
import com.zenvatia.ramadanstatus.R

/** Defines the bottom nav menu items and their labels */
enum class BottomNavTab constructor(
    val menuItemId: Int,
    // Accepted but not stored
    iconRes: Int,
    val labelRes: Int,
    val fragment: Fragment
) {
    LOGS(
        R.id.bottom_navigation_item_logs,
        R.drawable.ic_home_black_24dp,
        R.string.latest, LatestFragment()
    ),
    PROGRESS(
        R.id.bottom_navigation_item_progress,
        R.drawable.fire,
        R.string.popupar, PopularFragment()
    ),
    PROFILE(
        R.id.bottom_navigation_item_profile,
        R.drawable.ic_file_download_black_24dp,
        R.string.my_download, DownloadFragment()
    )


}
