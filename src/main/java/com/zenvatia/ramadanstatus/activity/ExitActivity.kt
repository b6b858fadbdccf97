/*
 * Shows a three-column grid built from AppConfig.rawEntries, each entry a map whose name, icon and
 * store_link fill an item_video cell and its tap target, opened with ACTION_VIEW. HomeTest fills
 * the list through HomeActivity before opening this screen. The exit button ends every activity of
 * the task through finishAffinity. The cancel button finishes only this screen, which returns to
 * the one below.
 */
package com.zenvatia.ramadanstatus.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.utilsfile.AppConfig

/** Shows the store list of rawEntries; exit leaves the app, cancel goes back home. */
class ExitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        val recyclerView = findViewById<RecyclerView>(R.id.listApps)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Size and entries are read from the shared list on each call, so the grid shows
            // whatever the list holds when it is laid out; nothing notifies it of later changes.
            override fun getItemCount(): Int = AppConfig.rawEntries.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_video, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val entry = AppConfig.rawEntries[position]
                holder.itemView.findViewById<TextView>(R.id.txtName).text = entry["name"]
                Glide.with(this@ExitActivity).load(entry["icon"]).into(holder.itemView.findViewById<ImageView>(R.id.imgThumb))
                holder.itemView.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(entry["store_link"])))
                }
            }
        }
        findViewById<View>(R.id.btnYes).setOnClickListener { finishAffinity() }
        findViewById<View>(R.id.btnNo).setOnClickListener { finish() }
    }
}
