/*
 * Runs the splash screen. It sets up crash reporting and the ad SDKs, stores the api url from
 * native code, and makes sure a secure token for the day is in AppConfig before moving on. When
 * today's date matches the saved date, the stored token is reused; otherwise the token is read
 * once from the Firebase "users" node and saved along with the date. Either way, missing
 * permissions are requested, then showSplashAd waits 1.5 seconds, shows a StartApp ad, opens
 * HomeActivity and finishes this activity.
 */
package com.zenvatia.ramadanstatus.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.AppPrefs
import io.fabric.sdk.android.Fabric
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity() {
    private var permissions: Array<String>? = null
    var today: String? = null
        private set

    var context: Context? = null
        private set
    var prefs: AppPrefs? = null
        private set
    private var usersRef: DatabaseReference? = null
    private var database: FirebaseDatabase? = null

    /**
     * Back is ignored so the splash cannot be left before HomeActivity opens.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        context = this
        Fabric.with(this, Crashlytics())
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false)
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_main)
        // HomeActivity builds its store list url from apiUrl, so it must be set here first. The
        // value comes from the native library loaded in the companion init.
        AppConfig.apiUrl = stringFromJNI()
        MobileAds.initialize(this, AppConfig.adAppId)

        AppPrefs.getOrCreate(context!!).also { prefs = it }?.loadSettings()
        database = FirebaseDatabase.getInstance()
        usersRef = database?.getReference("users")

        permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.SET_WALLPAPER)
        // Dates are compared as dd/MM/yyyy text, so the token is fetched at most once per calendar
        // day once a fetch succeeds. After onCancelled the date is not saved, so the next launch
        // fetches again.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        today = sdf.format(Date())


        // The default date differs from today's, so a fresh install always goes to fetchUserData.
        val savedDate = prefs?.getStringValue(AppPrefs.currDateKey, "01/01/2000")

        if (savedDate?.equals(today)!!) {
            val savedToken =
                    prefs?.getStringValue(AppPrefs.tokenKey, "tokan")
            AppConfig.secureToken = savedToken!!

            if (hasPermissions()) showSplashAd()
            else
                ActivityCompat.requestPermissions(this, permissions!!, 0x6F)


        } else
            fetchUserData()
    }

    /**
     * The splash continues after the permission dialog whatever the user granted; only the request
     * code is checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0x6F)
            showSplashAd()
    }

    private fun fetchUserData() {

        // Reads the node a single time; the listener is not kept registered afterward.
        usersRef?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // the token is the stored value without its first 7 characters and its last one
                AppConfig.secureToken = dataSnapshot.value.toString().subSequence(7, dataSnapshot.value.toString().length - 1).toString()
                // The same trimmed token is saved with today's date, which lets a later launch on
                // the same day skip this fetch.
                prefs?.putStringValue(AppPrefs.tokenKey, dataSnapshot.value.toString().subSequence(7, dataSnapshot.value.toString().length - 1).toString())
                prefs?.putStringValue(AppPrefs.currDateKey, today!!)
                if (hasPermissions()) showSplashAd()
                else
                    ActivityCompat.requestPermissions(this@MainActivity, permissions!!, 0x6F)

            }

            // On cancel the splash still moves on, without a new token.
            override fun onCancelled(error: DatabaseError) {
                if (hasPermissions()) showSplashAd()
                else
                    ActivityCompat.requestPermissions(this@MainActivity, permissions!!, 0x6F)
            }
        })
    }

    /**
     * Returns true only when every permission in the list is granted, and returns false at the
     * first one that is missing.
     */
    private fun hasPermissions(): Boolean {
        for (permit: String in permissions!!)
            if (ContextCompat.checkSelfPermission(this, permit) != PackageManager.PERMISSION_GRANTED)
                return false
        return true
    }

    /**
     * Both adHidden and adNotDisplayed open HomeActivity and finish, so the user moves on whether
     * or not an ad appears.
     */
    private fun showSplashAd(){
        Handler().postDelayed({
            val startApp = StartAppAd(context)
            startApp.showAd(object : AdDisplayListener {
                override fun adHidden(startAppAd: Ad?) {
                    val intent = Intent(this@MainActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun adDisplayed(startAppAd: Ad?) {
                }

                override fun adClicked(startAppAd: Ad?) {
                }

                override fun adNotDisplayed(startAppAd: Ad?) {
                    val intent = Intent(this@MainActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()

                }
            })
        }, 1500)
    }

    companion object {

        /**
         * The library must be loaded before stringFromJNI runs in onCreate. The companion init
         * runs when the class is first initialized, which happens before onCreate.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }


    private external fun stringFromJNI(): String
}
