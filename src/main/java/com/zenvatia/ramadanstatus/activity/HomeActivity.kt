/*
 * Runs the home screen. It shows a banner, preloads two interstitials and native ads, fetches a
 * store list when few entries are cached, and shows disclaimer and rating dialogs based on saved
 * preferences. Navigation to the video, wallpaper and exit screens goes through
 * showAdThenNavigate, which shows the first ready ad among the Facebook interstitial, the AdMob
 * interstitial and a StartApp ad. The two interstitial listeners read pendingAction when the ad
 * closes, so callers set that field before asking for the ad; the StartApp path uses the action
 * argument instead. Ad objects are created in onCreate and reloaded in onResume when not loaded.
 */
package com.zenvatia.ramadanstatus.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.utilsfile.ApiRequest
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.AppPrefs
import com.zenvatia.ramadanstatus.utilsfile.MyApplication
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate; storeList, the listeners and shareApp dereference it, so
     * they only work after onCreate has run.
     */
    var appContext: Context? = null
        private set
    /**
     * Destination code: 1 opens video, 2 opens wallpaper and 3 opens exit. The interstitial close
     * listeners branch on it, and any other value leaves the user on this screen.
     */
    var pendingAction = 0
        private set
    var adLayout: LinearLayout? = null
        private set
    /**
     * Built in loadAdmobInterstitial and reused by onResume to reload the AdMob interstitial.
     */
    private var adRequest: AdRequest? = null
    private var interstitialAd: InterstitialAd? = null
    private var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null

    private var prefs: AppPrefs? = null

    /**
     * Reading this Unit property is what sends the request. Each read builds a POST to apiUrl plus
     * the ads-app endpoint, with the version code and secure token as form fields, and queues it
     * on a new Volley queue. With no network the read does nothing.
     */
    private val storeList: Unit
        get() {
            if (AppConfig.isNetworkAvailable(appContext!!)) {
                val url = AppConfig.apiUrl + AppConfig.endpointAdsApp
                val params = HashMap<String, String>()
                params["application_id"] = AppConfig.versionCode
                params["secure_token_key"] = AppConfig.secureToken

                val storeListRequest = StoreListRequest(
                        url, params, Request.Method.POST,
                        url, params, StoreListListener, StoreListErrorListener)
                // With caching off, each read goes to the server rather than being answered from a
                // cached reply.
                storeListRequest.setShouldCache(false)
                Volley.newRequestQueue(appContext!!).add(storeListRequest)
            }
        }


    /**
     * Appends one map per element of the "data" array to the shared AppConfig.rawEntries, keyed
     * name, store_link and icon. Entries are added rather than replaced, so each response adds to
     * what earlier ones left. A JSONException stops the loop quietly, and items parsed before it
     * stay in the list.
     */
    private val StoreListListener = object : Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject) {
            try {
                val dataArray = response.getJSONArray("data")
                var i = 0
                while (i < dataArray.length()) {
                    val item = dataArray.getJSONObject(i)

                    val appEntry = HashMap<String, String>()
                    appEntry["name"] = item.getString("name")
                    appEntry["store_link"] = item.getString("store_link")
                    appEntry["icon"] = item.getString("icon")
                    AppConfig.rawEntries.add(appEntry)
                    i++
                }
            } catch (e: JSONException) {
            }

        }
    }

    /**
     * Network errors are ignored, so rawEntries stays as it was and the next onCreate tries again
     * while it holds at most one entry.
     */
    private val StoreListErrorListener = Response.ErrorListener {
    }

    internal class StoreListRequest(
            unusedUrl: String?,
            unusedParams: HashMap<String, String>?,
            method: Int,
            url: String,
            params: Map<String, String>,
            listener: Response.Listener<JSONObject>,
            errorListener: Response.ErrorListener?
    ) : ApiRequest(method, url, params, listener, errorListener)

    /**
     * Creates the Facebook interstitial and starts loading it. Only its dismiss callback acts,
     * opening the screen chosen by pendingAction at that moment.
     */
    private fun loadInterstitial() {
        interstitialAd = InterstitialAd(MyApplication.getInstance(), AppConfig.fbUnitTwo)
        if (interstitialAd != null) interstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, adError: AdError) {

            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                when (pendingAction) {
                    1 -> startActivity(Intent(this@HomeActivity, VideoActivity::class.java))
                    2 -> startActivity(Intent(this@HomeActivity, WallpaperActivity::class.java))
                    3 -> startActivity(Intent(appContext, ExitActivity::class.java))
                }
            }
        })
        if (interstitialAd != null) interstitialAd!!.loadAd()
    }

    /**
     * Creates the AdMob interstitial and starts loading it with a fresh AdRequest, which is kept
     * in adRequest for later reloads.
     */
    private fun loadAdmobInterstitial() {
        admobInterstitial = com.google.android.gms.ads.InterstitialAd(MyApplication.getInstance())
        if (admobInterstitial != null) admobInterstitial!!.setAdUnitId(AppConfig.adUnitThree)
        adRequest = AdRequest.Builder().build()
        // onAdClosed runs the same pendingAction dispatch as onInterstitialDismissed.
        if (admobInterstitial != null) admobInterstitial!!.setAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdClosed() {
                when (pendingAction) {
                    1 -> startActivity(Intent(this@HomeActivity, VideoActivity::class.java))
                    2 -> startActivity(Intent(this@HomeActivity, WallpaperActivity::class.java))
                    3 -> startActivity(Intent(appContext, ExitActivity::class.java))
                }

            }

            override fun onAdLoaded() {
            }
        })
        if (admobInterstitial != null) admobInterstitial!!.loadAd(adRequest)
    }

    fun openPrivacy(view: View) {
        startActivity(Intent(this, PrivacyActivity::class.java))
    }

    fun moreApp(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")))
    }

    /**
     * Back runs the ad flow with code 3 and opens ExitActivity afterward, instead of closing this
     * activity directly.
     */
    override fun onBackPressed() {
        pendingAction = 3
        showAdThenNavigate(3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        appContext = this
        // prefs is kept for the preference writes made by the disclaimer and rating dialogs below.
        AppPrefs.getOrCreate(this).also { prefs = it }?.loadSettings()


        loadAdmobInterstitial()
        loadInterstitial()
        loadNativeAds()

        // The banner is tried from Facebook first. If that fails, onError clears the layout and
        // puts an AdMob smart banner in its place, so the layout holds one banner at a time.
        adLayout = findViewById(R.id.layoutAdv)
        if (AppConfig.isNetworkAvailable(this@HomeActivity)) {
            if (adLayout != null) adLayout!!.removeAllViews()
            val adView = AdView(this, AppConfig.fbUnitOne, AdSize.BANNER_HEIGHT_50)
            if (adLayout != null) adLayout!!.addView(adView)
            adView.setAdListener(object : AdListener {
                override fun onError(ad: Ad, adError: AdError) {
                    if (adLayout != null) adLayout!!.removeAllViews()
                    val mAdView = com.google.android.gms.ads.AdView(this@HomeActivity)
                    mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
                    mAdView.setAdUnitId(AppConfig.adUnitOne)
                    if (adLayout != null) adLayout!!.addView(mAdView)
                    val adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                }

                override fun onAdLoaded(ad: Ad) {
                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {

                }
            })
            adView.loadAd()
        }

        // The store list is requested only when AppConfig.rawEntries holds zero or one entry, so a
        // list filled earlier in the process is not fetched again.
        if (AppConfig.rawEntries.size <= 1) {
            storeList
        }


        // The disclaimer shows while firstValue is 0. Pressing Ok stores 1 under firstKey;
        // dismissing it any other way stores nothing.
        if (AppPrefs.firstValue == 0) {
            val dialog = AlertDialog.Builder(this@HomeActivity)
            dialog.setTitle("Disclaimer")
            dialog.setMessage("All videos/images are for entertainment purpose only. All videos/images are downloaded from internet and from social media, if you have any issue with any video/image then please contact us with video/image details. We will remove that video/image from this. Enjoy Watching Video/image. We will add more videos/images daily.")
            dialog.setPositiveButton("Ok") { dialog, which ->
                prefs?.putIntValue(AppPrefs.firstKey, 1)
            }
            dialog.show()
        }

        // While the flag is set, a launch counter gates the rating prompt. A stored count of 0
        // becomes 1, 1 becomes 2, and 2 shows the dialog and writes 0, so the prompt appears on
        // every third pass through onCreate. RATE NOW clears the flag, which stops both the prompt
        // and the counting.
        if (AppPrefs.isRateusFlag!!) {
            var update: Int
            if (AppPrefs.rateusCount == 2) {
                update = 0
                val dialog1 = AlertDialog.Builder(this@HomeActivity)
                dialog1.setTitle("Rate this app")
                dialog1.setMessage("If you are enjoying Ramadan Video Status, Please take a moment to rate it.Thanks !")
                dialog1.setPositiveButton("RATE NOW") { dialog2, which ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$packageName")
                    startActivity(intent)
                    prefs?.putBooleanValue(AppPrefs.isRateusKey, false)
                }
                dialog1.setNegativeButton("LATER", DismissListener)
                dialog1.show()
            } else {
                update = AppPrefs.rateusCount + 1
            }
            prefs?.putIntValue(AppPrefs.rateusCountKey, update)
        }
    }

    /**
     * Requests up to 10 native ads in one call. Each ad that loads is appended to
     * AppConfig.nativeAds by the companion listener, and failures are ignored.
     */
    private fun loadNativeAds() {
        val builder = AdLoader.Builder(MyApplication.getInstance(), AppConfig.adUnitTwo)


        builder.forUnifiedNativeAd(NativeAdLoadedListener)
        builder.withAdListener(AdFailedListener)
        builder.build().loadAds(AdRequest.Builder().build(), 10)
    }

    /**
     * An interstitial that has been shown is no longer loaded, so returning here starts loading
     * the next one. Any exception from these checks or loads is swallowed.
     */
    override fun onResume() {
        super.onResume()

        try {
            if (!interstitialAd!!.isAdLoaded() && interstitialAd != null)
                interstitialAd!!.loadAd()
            if (!admobInterstitial!!.isLoaded() && !admobInterstitial!!.isLoading())
                admobInterstitial!!.loadAd(adRequest)
        } catch (e: Exception) {

        }

    }

    /**
     * pendingAction is set before showAdThenNavigate because the interstitial listeners read the
     * field, not the argument.
     */
    fun openCamera(view: View) {
        pendingAction = 1
        showAdThenNavigate(1)
    }

    fun openWallpaper(view: View) {
        pendingAction = 2
        showAdThenNavigate(2)
    }

    fun rateUs(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext?.packageName)))
    }

    fun shareApp(view: View) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appContext?.resources?.getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nDownload " + appContext?.resources?.getString(R.string.app_name) + " App for Lattest Video Status\n\n"
                + "https://play.google.com/store/apps/details?id=com.example.ramadanstatus \n\n")
        startActivity(Intent.createChooser(sharingIntent, "choose one"))
    }

    /**
     * Tries ads in a fixed order and stops after the first one shown: Facebook if loaded, else
     * AdMob if loaded, else a new StartApp ad. For the first two, navigation happens later in
     * their close callbacks. For StartApp it happens here whether the ad was hidden or never
     * displayed, so the user reaches the screen even without an ad.
     */
    private fun showAdThenNavigate(action: Int) {
        val fb1Loaded = interstitialAd?.isAdLoaded!!
        if (fb1Loaded) {
            interstitialAd?.show()
            return
        }
        val admobLoaded = admobInterstitial?.isLoaded()!!
        if (admobLoaded) {
            admobInterstitial?.show()
            return
        }

        val startApp = StartAppAd(appContext)
        startApp.showAd(object : AdDisplayListener{
            override fun adHidden(startAppAd: com.startapp.android.publish.adsCommon.Ad?) {
                when (action) {
                    1 -> startActivity(Intent(this@HomeActivity, VideoActivity::class.java))
                    2 -> startActivity(Intent(this@HomeActivity, WallpaperActivity::class.java))
                    3 -> startActivity(Intent(appContext, ExitActivity::class.java))
                }
            }

            override fun adDisplayed(startAppAd: com.startapp.android.publish.adsCommon.Ad?) {
            }

            override fun adClicked(startAppAd: com.startapp.android.publish.adsCommon.Ad?) {
            }

            override fun adNotDisplayed(startAppAd: com.startapp.android.publish.adsCommon.Ad?) {
                when (action) {
                    1 -> startActivity(Intent(this@HomeActivity, VideoActivity::class.java))
                    2 -> startActivity(Intent(this@HomeActivity, WallpaperActivity::class.java))
                    3 -> startActivity(Intent(appContext, ExitActivity::class.java))
                }
            }
        })
    }

    /**
     * These listeners hold no activity reference; the native one adds each loaded ad to the shared
     * AppConfig.nativeAds list.
     */
    companion object {
        private val NativeAdLoadedListener = UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { ads -> AppConfig.nativeAds.add(ads) }

        private val AdFailedListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }

        /**
         * LATER closes the rating dialog without changing preferences; the counter was already
         * reset to 0 in onCreate.
         */
        private val DismissListener = DialogInterface.OnClickListener { dialog, which ->
        }
    }
}
