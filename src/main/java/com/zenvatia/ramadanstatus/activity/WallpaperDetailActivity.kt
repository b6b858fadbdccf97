/*
 * Shows the shared wallpaper list from AppConfig in a full-screen pager, starting at the "pos"
 * extra. It lets the user set the current page's image as the device wallpaper or save it as a
 * JPEG. currentPosition is the shared state: onPageSelected keeps it in step with the pager, and
 * both button handlers read it to pick the image URL. Each button shows the progress dialog and
 * loads the image through Glide into the bitmap field. It then hands off to setWallpaper or
 * saveImage, and each of those dismisses the dialog. When a network is reported, a Facebook banner
 * is loaded into adLayout and replaced by an AdMob banner if it reports an error.
 */
package com.zenvatia.ramadanstatus.activity

import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.status.ui.adapter.WallpaperPagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.gms.ads.AdRequest
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class WallpaperDetailActivity : AppCompatActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private var pager: ViewPager? = null
    private var adapter: WallpaperPagerAdapter? = null
    private var context: Context? = null

    private var downloadButton: FloatingActionButton? = null
    private var setButton: FloatingActionButton? = null
    private var backLayout: RelativeLayout? = null
    private var headerLayout: RelativeLayout? = null
    private var fabMenu: FloatingActionMenu? = null
    private var adLayout: LinearLayout? = null
    private var progressDialog: ProgressDialog? = null

    private var startPosition: Int = 0
    private var currentPosition: Int = 0
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen flag hides the status bar for this activity's window.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_wallpaper_detail)
        context = this
        // The default is 0 when the extra is absent. The value is used directly as an index into
        // AppConfig.wallpapers, so it must be below that list's size or onPageSelected fails.
        startPosition = intent.getIntExtra("pos", 0)
        // Seeded here because the page listener is added only after setCurrentItem, so
        // onPageSelected does not fire for the starting page; it is called once below instead.
        currentPosition = startPosition
        pager = findViewById(R.id.pager)
        downloadButton = findViewById(R.id.lblDownload)
        setButton = findViewById(R.id.lblSet)
        backLayout = findViewById(R.id.layoutBack)
        headerLayout = findViewById(R.id.layoutHeader)
        fabMenu = findViewById(R.id.menu_red)
        adLayout = findViewById(R.id.layoutAdv)
        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage("Please Wait..")
        progressDialog?.setCancelable(false)
        // The adapter and onPageSelected both read AppConfig.wallpapers, so the list must already
        // be filled when this activity starts. context!! relies on the assignment a few lines
        // above.
        adapter = WallpaperPagerAdapter(context!!, AppConfig.wallpapers)
        pager?.setAdapter(adapter)
        pager?.setCurrentItem(startPosition)
        downloadButton?.setOnClickListener(this)
        setButton?.setOnClickListener(this)
        backLayout?.setOnClickListener(this)
        pager?.addOnPageChangeListener(this)
        onPageSelected(startPosition)


        // Ads are requested only when isNetworkAvailable finds a connected network. Otherwise
        // adLayout is left as the layout defines it.
        if (AppConfig.isNetworkAvailable(this)) {
            // The container is cleared first so it holds only the banner added next.
            adLayout?.removeAllViews()
            val adViewfb = AdView(this, AppConfig.fbUnitOne, AdSize.BANNER_HEIGHT_50)
            adLayout?.addView(adViewfb)
            adViewfb.setAdListener(object : AdListener {
                override fun onError(ad: Ad, adError: AdError) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    adLayout?.removeAllViews()
                    // The AdMob view needs the activity as its context, hence the qualified this
                    // inside the anonymous listener.
                    val adView = com.google.android.gms.ads.AdView(this@WallpaperDetailActivity)
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
                    adView.setAdUnitId(AppConfig.adUnitOne)
                    adLayout?.addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Ad loaded callback
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            })
            adViewfb.loadAd()
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The pager calls this on each selection, and onCreate calls it once for the start page. If
     * the item's type is 2, the whole fab menu is hidden, so neither set nor download can be
     * reached; any other type shows it. For example, selecting page 3 with type 2 sets
     * currentPosition to 3 and hides the menu.
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        if (AppConfig.wallpapers.get(currentPosition).type == 2) {
            fabMenu?.setVisibility(View.GONE)
        } else {
            fabMenu?.setVisibility(View.VISIBLE)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * A null view gives a null id, so no branch matches and nothing happens.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layoutBack -> onBackPressed()
            R.id.lblSet -> {
                // The dialog cannot be cancelled by the user. Only setWallpaper, saveImage or a
                // failed load dismisses it.
                progressDialog?.show()
                // The URL is read from currentPosition at tap time. If the user swipes before the
                // load finishes, the bitmap still belongs to the tapped page. Glide delivers the
                // decoded Bitmap to onResourceReady on the main thread.
                Glide.with(context!!).asBitmap()
                    .load(AppConfig.wallpapers.get(currentPosition).imageUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The bitmap is kept in the field because setWallpaper and saveImage
                            // take no arguments and read it from there.
                            bitmap = resource
                            setWallpaper()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            progressDialog?.dismiss()
                        }
                    })
            }

            // Same flow as lblSet, but it ends in saveImage instead of setWallpaper.
            R.id.lblDownload -> {
                progressDialog?.show()
                Glide.with(context!!).asBitmap()
                    .load(AppConfig.wallpapers.get(currentPosition).imageUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            bitmap = resource
                            saveImage()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            progressDialog?.dismiss()
                        }
                    })
            }
        }
    }

    /**
     * Runs on the calling thread, the Glide callback, while the dialog is showing. The dialog is
     * dismissed on both the success path and the IOException path before the matching toast.
     */
    fun setWallpaper() {
        val myWallpaperManager = WallpaperManager.getInstance(getApplicationContext())
        try {
            myWallpaperManager.setBitmap(bitmap)
            progressDialog?.dismiss()
            Toast.makeText(context, "Wallpaper Set.", Toast.LENGTH_SHORT).show()
        } catch (ioe: IOException) {
            progressDialog?.dismiss()
            Toast.makeText(context, "Wallpaper not set.", Toast.LENGTH_SHORT).show()
        }
    }

    fun saveImage() {

        // The whole image is compressed to JPEG at quality 100 in memory before any file is
        // touched. If bitmap is null, nothing is compressed and an empty byte array is written.
        val bytes = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

        val path = Environment.getExternalStorageDirectory()
        // The folder sits under the root of external storage; mkdirs also creates any missing
        // parent folders.
        val dir = File(path.path + "/Download/RamadanWallpaper")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val APP_FOLDER = dir.absolutePath.toString()

        // The millisecond timestamp gives each save its own name, such as
        // RamadanWallpaper<millis>.jpg.
        val filename = "RamadanWallpaper" + System.currentTimeMillis() + ".jpg"

        // Every space is removed from the name. The prefix and the digits contain none, so the
        // name passes through unchanged.
        val strfilename =  " ".toRegex().replace(filename, "")
        val f = File(APP_FOLDER, strfilename)

        try {
            f.createNewFile()
            // use closes the stream even when write throws. Any failure from createNewFile or
            // write falls to the catch and shows the failure toast.
            FileOutputStream(f).use { fo -> fo.write(bytes.toByteArray()) }
            Toast.makeText(getApplicationContext(), "Image saved successfully", Toast.LENGTH_LONG).show()
        } catch (e1: Exception) {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show()
        }

        // The dialog is dismissed after either toast, so the success path and the failure path
        // both release the screen.
        if (progressDialog!!.isShowing()) {
            progressDialog?.dismiss()
        }
    }
}
