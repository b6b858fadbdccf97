package com.zenvatia.ramadanstatus.utilsfile

class StatusItem {
    var id: String? = null
    var title: String? = null
    var thumbnail: String? = null
    var videoUrl: String? = null
    var downloadUrl: String? = null
    var category: String? = null
    /**
     * Defaults to 1 when never assigned.
     */
    var type: Int = 1
}
