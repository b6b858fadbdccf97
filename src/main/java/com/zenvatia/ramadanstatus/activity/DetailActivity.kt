/*
 * Reads the link, name, views and downloads from the starting intent, shows the three texts and
 * starts playing the link at once. The download button copies the link's bytes on a background
 * thread into downloadFolder, named after the video plus .mp4, and reports the outcome in a toast.
 * DownloadFragment lists the same folder.
 */
package com.zenvatia.ramadanstatus.activity

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.zenvatia.ramadanstatus.R
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Plays VideoLink and shows the name, views and downloads that the extras carry. Download saves the
 * video into downloadFolder, where the My Downloads tab lists it.
 */
class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        val videoLink = intent.getStringExtra("VideoLink")
        val videoName = intent.getStringExtra("VideoName")
        findViewById<TextView>(R.id.txtName).text = videoName
        findViewById<TextView>(R.id.txtView).text = "Views: " + intent.getStringExtra("view")
        findViewById<TextView>(R.id.txtDownload).text = "Downloads: " + intent.getStringExtra("download")
        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView.setVideoPath(videoLink)
        videoView.start()
        findViewById<View>(R.id.btnDownload).setOnClickListener { download(videoLink!!, videoName!!) }
    }

    private fun download(videoLink: String, videoName: String) {
        // The network read and the file write run off the main thread, where Android refuses
        // network access.
        Thread {
            val message = try {
                val dir = downloadFolder()
                // Creates any missing parent folders; a folder that already exists is left as it
                // is.
                dir.mkdirs()
                // use closes both streams even when the copy throws; an existing file with the
                // same name is overwritten.
                URL(videoLink).openStream().use { input ->
                    File(dir, videoName + ".mp4").outputStream().use { input.copyTo(it) }
                }
                "Video saved successfully"
            } catch (e: IOException) {
                "Download failed"
            }
            // Toasts must be shown from the main thread.
            runOnUiThread { Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show() }
        }.start()
    }

    companion object {
        fun downloadFolder(): File = File(Environment.getExternalStorageDirectory().path + "/Download/RamadanStatus")
    }
}
