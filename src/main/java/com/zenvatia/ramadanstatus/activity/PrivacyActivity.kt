/*
 * Shows the privacy policy bundled with the app in a web view, with a back button and an ad strip
 * at the bottom. When the network is available, the ad container first gets a Facebook Audience
 * Network banner. If that banner reports an error, the container is cleared and an AdMob smart
 * banner is loaded in its place. All of this is set up once in onCreate, and the back button goes
 * through onClick to the normal back navigation.
 */
package com.zenvatia.ramadanstatus.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.utilsfile.AppConfig

class PrivacyActivity : AppCompatActivity(), View.OnClickListener {
    private var backButton: RelativeLayout? = null
    var adLayout: RelativeLayout? = null
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var context: Context? = null

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        context = this
        backButton = findViewById(R.id.btnBack)
        adLayout = findViewById(R.id.layoutAdv)
        webView = findViewById(R.id.webview1)
        progressBar = findViewById(R.id.progressSocial)
        // A fully transparent background lets the layout behind the page show through wherever the
        // page draws no background of its own.
        webView?.setBackgroundColor(0x00000000)
        // The policy page is read from the app's assets folder, so it shows even when there is no
        // network.
        webView?.loadUrl("file:///android_asset/privacypolicy.html")
        if (AppConfig.isNetworkAvailable(this)) {
            // Clears the container first so that it holds only the banner added next.
            adLayout?.removeAllViews()
            val adView = AdView(this, AppConfig.fbUnitOne, AdSize.BANNER_HEIGHT_50)
            adLayout?.addView(adView)
            adView.setAdListener(object : AdListener {
                // Falls back to an AdMob banner when the Facebook banner fails.
                override fun onError(ad: Ad, adError: AdError) {
                    // Takes out the failed Facebook banner so that the AdMob banner is the only
                    // view in the container.
                    adLayout?.removeAllViews()
                    val adView = com.google.android.gms.ads.AdView(this@PrivacyActivity)
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
                    adView.setAdUnitId(AppConfig.adUnitOne)
                    adLayout?.addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            })
            adView.loadAd()
        }
        backButton?.setOnClickListener(this)
    }
}
