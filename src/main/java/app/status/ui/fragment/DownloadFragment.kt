/*
 * Lists the files in DetailActivity.downloadFolder as a two-column grid of video items. Each item
 * carries the file's name without its extension and its path as the video link. The list is
 * rebuilt and a new VideoListAdapter is set on every onResume, so files saved while another screen
 * was on top show as soon as the user comes back.
 */
package app.status.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.ramadanstatus.activity.DetailActivity
import com.zenvatia.ramadanstatus.adapter.VideoListAdapter
import com.zenvatia.ramadanstatus.utilsfile.StatusItem

/** The videos that DetailActivity downloaded; the list is read again on every resume. */
class DownloadFragment : Fragment() {
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView?.layoutManager = GridLayoutManager(inflater.context, 2)
        return recyclerView!!
    }

    override fun onResume() {
        super.onResume()
        val videoList = ArrayList<StatusItem>()
        // listFiles gives null while the folder is missing, and the grid is then empty; sorting by
        // name gives a stable order.
        DetailActivity.downloadFolder().listFiles()?.sortedBy { it.name }?.forEach { file ->
            val video = StatusItem()
            video.displayName = file.nameWithoutExtension
            video.videoLink = file.path
            videoList.add(video)
        }
        recyclerView?.adapter = VideoListAdapter(requireContext(), videoList)
    }
}
