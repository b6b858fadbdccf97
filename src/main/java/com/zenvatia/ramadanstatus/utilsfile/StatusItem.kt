/*
 * Mutable holder for one video status entry. Every text field starts null and type defaults to 1.
 */
package com.zenvatia.ramadanstatus.utilsfile

class StatusItem {
    var downloads: String? = null
    var videoId: String? = null
    var displayName: String? = null
    var thumbnail: String? = null
    var videoLink: String? = null
    var views: String? = null
    var type: Int = 1
}
