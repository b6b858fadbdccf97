/*
 * Shows LatestFragment's grid unchanged, fetched from the random-video endpoint instead.
 */
package app.status.ui.fragment

import com.zenvatia.ramadanstatus.utilsfile.AppConfig

/** The videos of getrandomvideo, shown as LatestFragment shows its own. */
class PopularFragment : LatestFragment() {
    override val endpoint = AppConfig.endpointRandomVideo
}
