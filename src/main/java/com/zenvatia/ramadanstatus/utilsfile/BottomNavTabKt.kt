/*
 * Returns the BottomNavTab whose menuItemId matches, or null when none does.
 */
package com.zenvatia.ramadanstatus.utilsfile

fun fromMenuItemId(menuItemId: Int): BottomNavTab? {
    return BottomNavTab.values()
        .find { it.menuItemId == menuItemId }
}
