/*
 * Tests HomeActivity, PrivacyActivity and ExitActivity, each after a splash run with permissions
 * granted. The tests cover the banner and the store list fetched into AppConfig.rawEntries. They
 * also cover the disclaimer and rate dialogs, which the VIDEOSTATUS preferences control, and the
 * buttons that start other screens.
 */
package com.zenvatia.ramadanstatus

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.ramadanstatus.activity.ExitActivity
import com.zenvatia.ramadanstatus.activity.HomeActivity
import com.zenvatia.ramadanstatus.activity.PrivacyActivity
import com.zenvatia.ramadanstatus.activity.VideoActivity
import com.zenvatia.ramadanstatus.activity.WallpaperActivity
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VIDEOSTATUS", Context.MODE_PRIVATE)

    @Before
    fun startApp() {
        // rawEntries is shared static state, so a list left over from an earlier test would keep
        // home from fetching it again.
        AppConfig.rawEntries.clear()
        TestApp.splash()
    }

    /**
     * Each call creates, starts and resumes a new HomeActivity, which counts as one app launch for
     * the dialogs and their counters.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun homeFillsTheBannerAndStoreListAndShowsTheDisclaimerUntilOk() {
        val home = home()
        assertTrue(home.findViewById<LinearLayout>(R.id.layoutAdv).getChildAt(0) is com.google.android.gms.ads.AdView)
        TestApp.waitFor { AppConfig.rawEntries.size == 2 }
        assertEquals("Quran Daily", AppConfig.rawEntries[0]["name"])

        // the list is not asked for again once it holds more than one entry
        home()
        // A real-time pause gives Volley's network threads, which the looper does not drive, time
        // to answer any second request; idling then delivers that answer.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, AppConfig.rawEntries.size)

        // Both homes so far found first unset, so the latest dialog is a disclaimer; pressing OK
        // stores first as 1.
        val disclaimer = ShadowDialog.getLatestDialog() as AlertDialog
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, prefs.getInt("first", 0))
        // Clears the recorded dialogs, so null below means the third home showed none.
        ShadowDialog.reset()
        home()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun rateUsShowsOnEveryThirdLaunchWhileTheFlagIsSet() {
        // Setting first to 1 skips the disclaimer, which leaves the rate dialog as the only one
        // these launches can show.
        prefs.edit().putInt("first", 1).putBoolean("isRateus", true).commit()
        val shown = ArrayList<Boolean>()
        repeat(3) {
            ShadowDialog.reset()
            home()
            shown.add(ShadowDialog.getLatestDialog() != null)
        }
        // Only the third launch shows it. Reading RateusCount with -1 as the default proves the
        // app wrote 0 rather than leaving the key unset.
        assertEquals(listOf(false, false, true), shown)
        assertEquals(0, prefs.getInt("RateusCount", -1))

        prefs.edit().putBoolean("isRateus", false).commit()
        ShadowDialog.reset()
        // With the flag off, three more launches, as many as it took before, show no dialog.
        repeat(3) { home() }
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun buttonsOpenTheirScreensThroughTheAdFallbacks() {
        val home = home()
        val opened = listOf("Video", "Wallpaper", "Privacy policy").map {
            // started pops the intent, so each step reads only the intent that its own click
            // produced.
            TestApp.click(home, it)
            TestApp.started(home).component?.className
        }
        assertEquals(listOf(VideoActivity::class.java.name, WallpaperActivity::class.java.name, PrivacyActivity::class.java.name), opened)
        // Back from home opens the exit screen instead of leaving the app.
        home.onBackPressed()
        assertEquals(ExitActivity::class.java.name, TestApp.started(home).component?.className)

        TestApp.click(home, "More apps")
        assertEquals(Intent.ACTION_VIEW, TestApp.started(home).action)
        TestApp.click(home, "Rate")
        assertEquals("market://details?id=com.zenvatia.ramadanstatus", TestApp.started(home).dataString)
        TestApp.click(home, "Share")
        assertEquals(Intent.ACTION_CHOOSER, TestApp.started(home).action)
    }

    @Test
    fun privacyShowsThePolicyAndBackLeaves() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // The policy is a bundled asset shown in the WebView, and the test reads the same asset to
        // check its heading.
        val url = shadowOf(privacy.findViewById<WebView>(R.id.webview1)).lastLoadedUrl
        assertEquals("file:///android_asset/privacypolicy.html", url)
        assertTrue(privacy.assets.open("privacypolicy.html").reader().readText().contains("Privacy Policy"))
        privacy.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun exitListsTheStoreAppsAndConfirmOrCancelLeaves() {
        home()
        // The store list must be loaded before ExitActivity is built, because its adapter only
        // reads it.
        TestApp.waitFor { AppConfig.rawEntries.size == 2 }
        val exit = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
        val list = exit.findViewById<RecyclerView>(R.id.listApps)
        // Children appear only after the looper has run the layout, hence the wait.
        TestApp.waitFor { list.childCount == 2 }
        list.getChildAt(1).performClick()
        assertEquals("market://details?id=com.example.eidcards", TestApp.started(exit).dataString)
        TestApp.click(exit, "Cancel")
        assertTrue(exit.isFinishing)

        // A new instance is needed because the first one is already finishing after Cancel.
        val confirm = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
        TestApp.click(confirm, "Exit")
        assertTrue(confirm.isFinishing)
    }
}
