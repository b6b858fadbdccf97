/*
 * Runs the app end to end without assertions. It starts the test API server, launches MainActivity
 * with the launcher intent, grants whatever the splash asks for and lets the splash's delay pass.
 * It then builds the activity the splash started. Once that screen has filled AppConfig.rawEntries
 * from the server, it prints the screen's visible view tree, the store entry names and whether a
 * dialog is showing.
 */
package com.zenvatia.ramadanstatus

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiServer
import com.zenvatia.ramadanstatus.activity.MainActivity
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the app in its host, as the README says: the API stand-in, then MainActivity from the
 * launcher intent, the user granting what it asks, the splash's wait, and the screen it opens.
 * Run with `mvn test -Dtest=AppLauncher`; plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        ApiServer.start()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // No request is recorded when every permission is already granted, and then this block is
        // skipped.
        shadowOf(splash).lastRequestedPermission?.let {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*it.requestedPermissions)
            // Granting on the shadow application first means later permission checks agree with
            // the result reported here.
            splash.onRequestPermissionsResult(it.requestCode, it.requestedPermissions,
                IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // 1500 ms reaches past the splash's delay, which SplashTest shows to fall after 1400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val next = shadowOf(splash).nextStartedActivity
        println("splash finished: ${splash.isFinishing}, opens ${next.component?.className}")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        TestApp.waitFor { AppConfig.rawEntries.isNotEmpty() }
        println("screen: ${screen.javaClass.name}")
        print(screen.window.decorView, "  ")
        println("  store list: ${AppConfig.rawEntries.map { it["name"] }}")
        println("  dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing}")
    }

    /**
     * Recurses depth first, indenting two more spaces per level and skipping invisible views along
     * with everything inside them. TextViews and their subclasses, such as buttons, also print
     * their text.
     */
    private fun print(view: View, indent: String) {
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        if (view.visibility == View.VISIBLE) println(indent + view.javaClass.simpleName + text)
        if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
