/*
 * Posts the brand name and token to the wallpaper endpoint and replaces AppConfig.wallpapers with
 * the image URL and type of each object in the response's data array. It then shows them as a
 * three-column grid of cropped images. Tapping a cell starts WallpaperDetailActivity with the
 * cell's position as the pos extra, so the detail screen and the grid must read the same shared
 * list in the same order.
 */
package com.zenvatia.ramadanstatus.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.zenvatia.ramadanstatus.utilsfile.ApiRequest
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.WallpaperItem

/** The wallpapers in a grid; a tap opens WallpaperDetailActivity at that position. */
class WallpaperActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // The grid is the whole content view; no layout resource is used.
        setContentView(recyclerView)
        val params = HashMap<String, String>()
        params["category_name"] = AppConfig.brandName
        params["secure_token_key"] = AppConfig.secureToken
        val request = ApiRequest(Request.Method.POST, AppConfig.apiUrl + AppConfig.endpointWallpaper, params,
            Response.Listener { response ->
                // The detail pager indexes this list by position, so it holds exactly the grid.
                AppConfig.wallpapers.clear()
                val dataArray = response.getJSONArray("data")
                for (j in 0 until dataArray.length()) {
                    val item = dataArray.getJSONObject(j)
                    val wallpaper = WallpaperItem()
                    wallpaper.imageUrl = item.getString("wallpaper_image")
                    wallpaper.type = item.getInt("type")
                    AppConfig.wallpapers.add(wallpaper)
                }
                // The adapter is set only after the list is filled, so the screen stays empty
                // until the response arrives.
                recyclerView.adapter = GridAdapter()
            }, null)
        // Caching is off, so the list is fetched again each time the screen is created.
        request.setShouldCache(false)
        Volley.newRequestQueue(this).add(request)
    }

    inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = AppConfig.wallpapers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(this@WallpaperActivity)
            // Every cell is 400 pixels high and as wide as its column, which is a third of the
            // grid.
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ImageView holders.
            Glide.with(this@WallpaperActivity).load(AppConfig.wallpapers[position].imageUrl).into(holder.itemView as ImageView)
            holder.itemView.setOnClickListener {
                startActivity(Intent(this@WallpaperActivity, WallpaperDetailActivity::class.java).putExtra("pos", position))
            }
        }
    }
}
