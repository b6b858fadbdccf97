package com.zenvatia.ramadanstatus.utilsfile

class TitledItem {
    var title: String? = null
    var url: String? = null
    /**
     * An item stays at level 1 unless it is set otherwise.
     */
    var level: Int = 1
    // These setters accept a value but store nothing
    fun setSubtitle(st: String?) {}
    fun setIcon(ic: String?) {}
    fun setTag(t: String?) {}
}
