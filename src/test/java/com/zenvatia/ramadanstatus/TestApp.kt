/*
 * Gives the tests one way to start the app. newProcess resets the API server and the preference
 * singleton, and splash runs MainActivity past its delay with every permission granted. waitFor,
 * click and started then drive screens through the main looper and the activities' recorded
 * intents.
 */
package com.zenvatia.ramadanstatus

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import apistub.ApiServer
import com.zenvatia.ramadanstatus.activity.MainActivity
import com.zenvatia.ramadanstatus.utilsfile.AppPrefs
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the tests share: the app started as a user starts it, and waits on the main looper. */
object TestApp {
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.SET_WALLPAPER)

    /** A new process: AppPrefs holds the previous test's preferences otherwise. */
    fun newProcess() {
        ApiServer.start()
        // Dropping the instance makes the next access build it from this test's preferences.
        AppPrefs.instance = null
    }

    /** Runs the splash with its permissions granted and returns the intent that it starts. */
    fun splash(): Intent {
        newProcess()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return shadowOf(main).nextStartedActivity
    }

    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round runs the looper tasks due in the next 10 ms and then sleeps 10 ms of real
            // time so Volley's threads can progress; the loop gives up after 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // Checks once more, so a timeout fails with this message.
        assertTrue("timed out", done())
    }

    /** Clicks the view that shows text, as a user taps a button. */
    fun click(activity: Activity, text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // Matching ignores case and accepts any text that contains the string, so single() fails
        // unless exactly one view on screen matches.
        found.single().performClick()
    }

    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
}
