/*
 * Builds one cropped ImageView page for each list entry and hands its image URL to Glide to load.
 * The pager removes the page again when it discards it. instantiateItem returns the view itself as
 * the page key, so isViewFromObject compares by identity and destroyItem casts the key back to a
 * View.
 */
package app.status.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zenvatia.ramadanstatus.utilsfile.WallpaperItem

/** One page for each wallpaper, its image loaded by Glide. */
class WallpaperPagerAdapter(private val context: Context, private val list: ArrayList<WallpaperItem>) : PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(list[position].imageUrl).into(image)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
