/*
 * Binds a list of StatusItem rows to grid cells and chooses the kind of cell from each item's
 * type.
 */
package com.zenvatia.ramadanstatus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.activity.SearchActivity
import com.zenvatia.ramadanstatus.utilsfile.StatusItem

/**
 * Type 1 items are videos (thumbnail and name); type 2 items
 * are ad cells, which stay empty while no native ad is delivered.
 */
class VideoListAdapter(private val context: Context, private val list: ArrayList<StatusItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Returning the item's type as the view type lets onCreateViewHolder build an empty
     * FrameLayout for 2 and an item_video cell for any other value.
     */
    override fun getItemViewType(position: Int): Int = list[position].type

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) return Holder(FrameLayout(context))
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // Ad cells need nothing bound, and their FrameLayout has no txtName or imgThumb to look
        // up.
        if (item.type == 2) return
        holder.itemView.findViewById<TextView>(R.id.txtName).text = item.displayName
        Glide.with(context).load(item.thumbnail).into(holder.itemView.findViewById<ImageView>(R.id.imgThumb))
        holder.itemView.setOnClickListener {
            // Inside SearchActivity the tap goes through showVideo with the adapter position,
            // which counts ad cells too. Elsewhere, such as in the video tabs and My Downloads,
            // the detail intent is started directly.
            if (context is SearchActivity) {
                context.showVideo(position)
            } else {
                context.startActivity(SearchActivity.detailIntent(context, item))
            }
        }
    }
}
