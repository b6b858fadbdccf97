/*
 * Tests the MainActivity splash in two states of the VIDEOSTATUS preferences. On a new day the
 * splash takes its token from the server and stores it under tokan, with today's date under
 * currDate. It then requests permissions and, after their result and the delay, starts
 * HomeActivity and finishes. On the same day it reuses the stored token, requests nothing when
 * permissions are granted, ignores back, and starts home between 1400 and 1500 ms.
 */
package com.zenvatia.ramadanstatus

import android.content.Context
import android.os.Looper
import com.zenvatia.ramadanstatus.activity.HomeActivity
import com.zenvatia.ramadanstatus.activity.MainActivity
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Uses the same day/month/year pattern that the app stores, so equality means the splash saved
     * today's date.
     */
    private val today = SimpleDateFormat("dd/MM/yyyy").format(Date())
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VIDEOSTATUS", Context.MODE_PRIVATE)

    @Test
    fun newDayReadsTheTokenAsksForPermissionsAndOpensHome() {
        TestApp.newProcess()
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals("http://127.0.0.1:" + System.getProperty("api.port") + "/api/", AppConfig.apiUrl)
        // "users" is {token=rs7Kq2Lm9XwP}: the first 7 characters and the last one are dropped
        assertEquals("rs7Kq2Lm9XwP", AppConfig.secureToken)
        assertEquals("rs7Kq2Lm9XwP", prefs.getString("tokan", null))
        assertEquals(today, prefs.getString("currDate", null))

        val request = shadowOf(main).lastRequestedPermission
        assertEquals(0x6F, request.requestCode)
        // IntArray(4) holds four zeros, and 0 is PERMISSION_GRANTED, so all four permissions count
        // as granted.
        main.onRequestPermissionsResult(0x6F, request.requestedPermissions, IntArray(4))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(HomeActivity::class.java.name, TestApp.started(main).component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun sameDayReusesTheStoredTokenAndBackDoesNothing() {
        // Written before newProcess, so the reset AppPrefs reads these values.
        prefs.edit().putString("currDate", today).putString("tokan", "storedToken1").commit()
        TestApp.newProcess()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*TestApp.permissions)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals("storedToken1", AppConfig.secureToken)
        assertNull(shadowOf(main).lastRequestedPermission)
        main.onBackPressed()
        // Back during the wait neither finishes the splash nor starts anything, and 1400 ms is not
        // yet enough for the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertFalse(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
        // 100 ms more, 1500 ms in all, lets the delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(HomeActivity::class.java.name, TestApp.started(main).component?.className)
    }
}
