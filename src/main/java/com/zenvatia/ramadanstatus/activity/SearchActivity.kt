/*
 * Searches videos by text and shows the results in a two-column grid, with ads between results and
 * before the detail screen. Each query is posted with Volley to the search endpoint. The response
 * is parsed into videoList, with an ad entry added after every six videos, and GridSpanLookup
 * makes those ad cells span the full row. showVideo records the chosen position, and on some calls
 * it shows an interstitial first. The detail screen opens through openDetail, which reads
 * selectedPosition, so that field must be set before any ad callback fires. Both interstitials are
 * preloaded in onCreate so they can be shown at once later.
 */
package com.zenvatia.ramadanstatus.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.adapter.VideoListAdapter
import com.zenvatia.ramadanstatus.utilsfile.ApiRequest
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.MyApplication
import com.zenvatia.ramadanstatus.utilsfile.StatusItem
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import org.json.JSONException
import org.json.JSONObject

class SearchActivity : AppCompatActivity() {
    /**
     * Counts the videos added since the last ad entry. It is reset to 0 at the start of each
     * response and again after each ad entry.
     */
    var itemCounter = 0
    /**
     * The index into videoList of the item last passed to showVideo. The ad callbacks read it
     * later through openDetail.
     */
    private var selectedPosition = 0
    private var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
    private var adRequest: AdRequest? = null
    private var interstitialAd: InterstitialAd? = null
    private var searchView: SearchView? = null
    var recyclerView: RecyclerView? = null
    private var connectionLayout: RelativeLayout? = null
    var noRecordLayout: RelativeLayout? = null
    private var searchLayout: RelativeLayout? = null
    private var retryText: TextView? = null
    /**
     * Holds video entries (type 1) and ad entries (type 2) in display order; each response
     * replaces the earlier results.
     */
    var videoList: ArrayList<StatusItem>
    var progressDialog: ProgressDialog? = null
    /**
     * The queue is created on the first search, and every search request is tagged with this
     * activity.
     */
    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    init {
        videoList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        loadInterstitialAd()
        loadAdmobInterstitial()
        connectionLayout = findViewById(R.id.layoutConnection)
        noRecordLayout = findViewById(R.id.layoutNorecord)
        searchLayout = findViewById(R.id.searchVideo)
        recyclerView = findViewById(R.id.listLatest)
        retryText = findViewById(R.id.txtRetry)
        progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(resources.getString(R.string.loading_data))
        progressDialog?.setCancelable(false)
        // Two columns. With GridSpanLookup, each video takes one cell and each ad entry takes a
        // whole row.
        recyclerView?.setLayoutManager(GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false).apply {
            spanSizeLookup = GridSpanLookup()
        })
        recyclerView?.setItemAnimator(DefaultItemAnimator())
        searchView = findViewById(R.id.searchView)
        // Opens the search field already expanded, so the user can type straight away.
        searchView?.onActionViewExpanded()
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves SearchView to run its default submit handling after the
                // search starts.
                performSearch(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // While typing, a search runs only once the text is longer than 3 characters. For
                // example, "abcd" searches and "abc" does not. A submitted query searches at any
                // length.
                if (newText.length > 3) {
                    performSearch(newText)
                }
                return false
            }
        })
    }

    fun backClick(v: View) {
        finish()
    }

    // Every seventh cell (the ad row) spans both columns.
    class GridSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(i: Int): Int {
            // For example, positions 0–5 give span 1 and fill three rows of two. Position 6 gives
            // (6+1)%7 = 0, so it spans 2, which matches the index of the first ad entry.
            return if ((i + 1) % 7 == 0) 2 else 1
        }
    }

    private fun performSearch(searchText: String) {
        // Hides both the empty-result layout and the initial search layout before every attempt,
        // whether or not the network is available.
        noRecordLayout?.visibility = View.GONE
        searchLayout?.visibility = View.GONE
        if (AppConfig.isNetworkAvailable(this)) {
            connectionLayout?.visibility = View.GONE
            progressDialog?.show()
            val url = AppConfig.apiUrl + AppConfig.endpointSearch
            val params = HashMap<String, String>()
            params["category_name"] = AppConfig.brandName
            params["search_name"] = searchText
            params["secure_token_key"] = AppConfig.secureToken
            val jsonObjReq: Request<JSONObject> = object : ApiRequest(
                Request.Method.POST, url, params,
                Response.Listener { response ->
                    try {
                        val dataArray = response.getJSONArray("data")
                        videoList.clear()
                        // Resetting the counter here makes ad placement restart from the first
                        // result of this response.
                        itemCounter = 0
                        val dataLength = dataArray.length()
                        for (j in 0 until dataLength) {
                            val item = dataArray.getJSONObject(j)
                            val video = videoItem(item)
                            videoList.add(video)
                            itemCounter++
                            // An ad entry follows every six videos.
                            if (itemCounter == 6) {
                                val networkAds = StatusItem()
                                networkAds.type = 2
                                videoList.add(networkAds)
                                itemCounter = 0
                            }
                        }
                        // A non-empty list gets a new adapter. For an empty result, whatever
                        // adapter is attached is only refreshed, and the no-record layout is
                        // shown.
                        if (videoList.size > 0) {
                            recyclerView?.setAdapter(VideoListAdapter(this@SearchActivity, videoList))
                        } else {
                            recyclerView?.adapter?.notifyDataSetChanged()
                            noRecordLayout?.visibility = View.VISIBLE
                        }
                        progressDialog?.dismiss()
                    } catch (e: JSONException) {
                        // A malformed response, or an item missing a field that videoItem reads,
                        // ends parsing here. Only the dialog is dismissed, and no empty-state
                        // layout is shown.
                        progressDialog?.dismiss()
                    }
                },
                Response.ErrorListener { error ->
                    progressDialog?.dismiss()
                }) {
            }
            // Caching is turned off so that every search goes to the server.
            jsonObjReq.setShouldCache(false)
            // The activity is the tag, which cancelAll below uses to find earlier searches.
            jsonObjReq.setTag(this)
            // All searches share one queue; a newer search cancels the one still running.
            requestQueue.cancelAll(this)
            requestQueue.add(jsonObjReq)
        } else {
            // Without a connection, only the connection layout is shown and no request is made.
            connectionLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Preloads the Facebook interstitial so showVideo can check isAdLoaded. Closing the ad opens
     * the detail screen.
     */
    private fun loadInterstitialAd() {
        interstitialAd = InterstitialAd(MyApplication.getInstance(), AppConfig.fbUnitFive)
        interstitialAd?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                openDetail()
            }

            // If this ad fails, isAdLoaded stays false, so showVideo moves on to AdMob.
            override fun onError(ad: Ad, adError: AdError) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAd?.loadAd()
    }

    /**
     * Preloads the AdMob interstitial, the second choice in showVideo. Closing it opens the detail
     * screen.
     */
    private fun loadAdmobInterstitial() {
        admobInterstitial = com.google.android.gms.ads.InterstitialAd(MyApplication.getInstance())
        admobInterstitial?.setAdUnitId(AppConfig.adUnitSix)
        adRequest = AdRequest.Builder().build()
        admobInterstitial?.setAdListener(object : AdListener() {
            override fun onAdLoaded() {}
            override fun onAdClosed() {
                openDetail()
            }
        })
        admobInterstitial?.loadAd(adRequest)
    }

    /**
     * Stores the selected position in AppConfig.adCounter, then starts the detail screen for the
     * entry at selectedPosition in the current videoList.
     */
    private fun openDetail() {
        AppConfig.adCounter = selectedPosition
        startActivity(detailIntent(this, videoList[selectedPosition]))
    }

    // Every third opening shows an ad first; the detail screen opens once it is closed.
    fun showVideo(position: Int) {
        selectedPosition = position
        // AppConfig.adStyle counts openings outside this activity. From 1, the first opening moves
        // it to 2 and the second to 3, both going straight to the detail screen. The third opening
        // resets it to 1 and shows an ad.
        if (AppConfig.adStyle == 3) {
            AppConfig.adStyle = 1
            // The fallback order is Facebook if loaded, then AdMob if loaded, then StartApp.
            // StartApp opens the detail screen both when its ad is hidden and when it is not
            // displayed at all.
            if (interstitialAd!!.isAdLoaded()) {
                interstitialAd!!.show()
            } else {
                if (admobInterstitial!!.isLoaded()) {
                    admobInterstitial!!.show()
                } else {
                    val startAppAd = StartAppAd(this)
                    startAppAd.showAd(object : AdDisplayListener {
                        override fun adHidden(ad: com.startapp.android.publish.adsCommon.Ad) {
                            openDetail()
                        }

                        override fun adDisplayed(ad: com.startapp.android.publish.adsCommon.Ad) {}
                        override fun adClicked(ad: com.startapp.android.publish.adsCommon.Ad) {}
                        override fun adNotDisplayed(ad: com.startapp.android.publish.adsCommon.Ad) {
                            openDetail()
                        }
                    })
                }
            }
        } else {
            AppConfig.adStyle++
            openDetail()
        }
    }

    companion object {
        /**
         * Builds the detail screen Intent from one entry. DetailActivity has to read these same
         * extra keys.
         */
        fun detailIntent(context: Context, video: StatusItem): Intent {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("VideoLink", video.videoLink)
            intent.putExtra("VideoName", video.displayName)
            intent.putExtra("view", video.views)
            intent.putExtra("download", video.downloads)
            intent.putExtra("videoId", video.videoId)
            return intent
        }

        /**
         * Maps one search result to a video entry. The "video_name" field becomes videoLink.
         * getString throws JSONException if a key is missing, and performSearch catches it. Type 1
         * marks a video, as opposed to the type 2 ad entries.
         */
        fun videoItem(item: JSONObject): StatusItem {
            val video = StatusItem()
            video.videoId = item.getString("video_id")
            video.displayName = item.getString("video_disp_name")
            video.thumbnail = item.getString("video_thumbnail")
            video.videoLink = item.getString("video_name")
            video.views = item.getString("user_view")
            video.downloads = item.getString("user_download")
            video.type = 1
            return video
        }
    }
}
