/*
 * Fetches a list of videos from the server and shows it as a two-column grid of VideoListAdapter
 * cells. Each onCreateView posts the brand name and token to apiUrl plus endpoint. It then turns
 * every object in the response's data array into an item through SearchActivity.videoItem, and
 * only then sets the adapter, so the grid stays empty until the answer arrives. Subclasses change
 * which list is fetched by overriding endpoint.
 */
package app.status.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.zenvatia.ramadanstatus.activity.SearchActivity
import com.zenvatia.ramadanstatus.adapter.VideoListAdapter
import com.zenvatia.ramadanstatus.utilsfile.ApiRequest
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.StatusItem

/** The newest videos in a two-column grid. */
open class LatestFragment : Fragment() {
    /**
     * Read in onCreateView, after construction, so a subclass override such as PopularFragment's
     * is the value actually posted to.
     */
    open val endpoint = AppConfig.endpointGetVideo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 2)
        val params = HashMap<String, String>()
        params["category_name"] = AppConfig.brandName
        params["secure_token_key"] = AppConfig.secureToken
        val request = ApiRequest(Request.Method.POST, AppConfig.apiUrl + endpoint, params,
            Response.Listener { response ->
                val videoList = ArrayList<StatusItem>()
                val dataArray = response.getJSONArray("data")
                for (j in 0 until dataArray.length()) {
                    videoList.add(SearchActivity.videoItem(dataArray.getJSONObject(j)))
                }
                recyclerView.adapter = VideoListAdapter(inflater.context, videoList)
            }, null)
        // With caching off, every view creation asks the server again.
        request.setShouldCache(false)
        Volley.newRequestQueue(inflater.context).add(request)
        return recyclerView
    }
}
