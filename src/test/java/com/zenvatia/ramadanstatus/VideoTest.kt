/*
 * Tests the video screens after a splash run. It covers VideoActivity's three tabs and how they
 * stay in step with the bottom navigation and the title. It also covers SearchActivity's results,
 * ad cell, span sizes, ad rotation and offline views. Finally it covers DetailActivity's playback
 * and download, which the My Downloads tab then lists and opens.
 */
package com.zenvatia.ramadanstatus

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.volley.NetworkDispatcher
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenvatia.ramadanstatus.activity.DetailActivity
import com.zenvatia.ramadanstatus.activity.SearchActivity
import com.zenvatia.ramadanstatus.activity.VideoActivity
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import com.zenvatia.ramadanstatus.utilsfile.BottomNavTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    @Before
    fun startApp() {
        TestApp.splash()
    }

    private fun names(list: RecyclerView) = (0 until list.childCount).map {
        // Ad cells have no txtName, so their entry reads as "null" through toString; only children
        // already laid out are counted.
        list.getChildAt(it).findViewById<TextView>(R.id.txtName)?.text.toString()
    }

    /**
     * Each tab holds one fragment whose root view is its RecyclerView.
     */
    private fun tabList(tab: BottomNavTab) = tab.fragment.view as RecyclerView

    @Test
    fun tabsShowTheServersVideosInStepWithTheBottomNavigation() {
        val controller = Robolectric.buildActivity(VideoActivity::class.java).setup()
        val video = controller.get()
        val pager = video.findViewById<ViewPager>(R.id.view_pager)
        val navigation = video.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        val title = video.findViewById<TextView>(R.id.title)
        // The second tab's adapter is ready without being selected, because the pager also creates
        // the page next to the current one.
        TestApp.waitFor { tabList(BottomNavTab.LOGS).childCount > 1 && tabList(BottomNavTab.PROGRESS).adapter?.itemCount == 8 }
        assertEquals(listOf("Last Ashra of Ramadan", "Ramadan Suhoor"), names(tabList(BottomNavTab.LOGS)).take(2))
        assertEquals(8, tabList(BottomNavTab.LOGS).adapter?.itemCount)
        assertEquals("Latest Status", title.text)
        // Outside SearchActivity the cell starts DetailActivity directly, carrying the item's
        // name.
        tabList(BottomNavTab.LOGS).getChildAt(0).performClick()
        assertEquals("Last Ashra of Ramadan", TestApp.started(video).getStringExtra("VideoName"))

        // Selecting a navigation item moves the pager and retitles the screen; the lines after it
        // check the opposite direction, with the pager moving the navigation.
        navigation.selectedItemId = R.id.bottom_navigation_item_progress
        assertEquals(1, pager.currentItem)
        assertEquals("Popular Status", title.text)
        pager.currentItem = 2
        assertEquals(R.id.bottom_navigation_item_profile, navigation.selectedItemId)
        assertEquals("My Downloads", title.text)

        TestApp.click(video, "Search")
        assertEquals(SearchActivity::class.java.name, TestApp.started(video).component?.className)
        video.findViewById<View>(R.id.btnMenu).performClick()
        assertTrue(video.isFinishing)
        controller.destroy()
    }

    @Test
    fun searchShowsMatchesWithAnAdCellAfterTheSixthAndOpensTheDetail() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.listLatest)
        val searchView = search.findViewById<SearchView>(R.id.searchView)
        // Counts live NetworkDispatcher threads; each Volley queue starts four of them.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val threadsBefore = dispatchers()
        // The three-letter query starts no search, while the seven-letter query that follows shows
        // the progress dialog.
        searchView.setQuery("Ram", false)
        assertEquals(false, search.progressDialog?.isShowing)
        searchView.setQuery("ramadan", false)
        assertEquals(true, search.progressDialog?.isShowing)
        TestApp.waitFor { list.adapter?.itemCount == 8 }
        // Seven matches plus an ad cell after the sixth make eight items, with the ad at index 6.
        assertEquals(listOf(1, 1, 1, 1, 1, 1, 2, 1), search.videoList.map { it.type })
        assertTrue(search.videoList.filter { it.type == 1 }.all { it.displayName!!.contains("Ramadan") })
        val spans = SearchActivity.GridSpanLookup()
        // Position 6, the ad, spans both grid columns, as does 13, seven places later, while 5 and
        // 7 take one column each.
        assertEquals(listOf(1, 2, 1, 2), listOf(5, 6, 7, 13).map { spans.getSpanSize(it) })

        // every third opening tries the ads first; none fills, so each opening reaches the detail
        AppConfig.adStyle = 1
        TestApp.waitFor { list.childCount > 0 }
        val styles = ArrayList<Int>()
        val opened = (1..3).map {
            list.getChildAt(0).performClick()
            styles.add(AppConfig.adStyle)
            TestApp.started(search)
        }
        assertEquals(listOf(2, 3, 1), styles)
        assertTrue(opened.all { it.component?.className == DetailActivity::class.java.name })
        val detail = opened.last()
        val row = search.videoList[0]
        // Each extra carries the first row's field of the same meaning.
        assertEquals(listOf(row.videoLink, row.displayName, row.views, row.downloads, row.videoId),
            listOf("VideoLink", "VideoName", "view", "download", "videoId").map { detail.getStringExtra(it) })

        // typed, then submitted: only the newest query's results show, and the searches share one queue
        searchView.setQuery("ramadan night", true)
        TestApp.waitFor { search.progressDialog?.isShowing == false }
        assertEquals(listOf("Ramadan Night Prayer"), search.videoList.map { it.displayName })
        // Four new dispatcher threads in all means one queue served every search in this test; a
        // queue per search would add four each time.
        assertEquals(4, dispatchers() - threadsBefore)
    }

    @Test
    fun searchShowsTheNoRecordViewAndTheConnectionViewOffline() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<SearchView>(R.id.searchView).setQuery("nothing like this", true)
        // A query with no matches shows the no-record layout once the answer arrives.
        TestApp.waitFor { search.noRecordLayout?.visibility == View.VISIBLE }

        val connectivity = search.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Removing the active network and all networks makes the device look offline to the
        // activity.
        shadowOf(connectivity).clearAllNetworks()
        search.findViewById<SearchView>(R.id.searchView).setQuery("ramadan", true)
        // Checked without waiting, because the offline view appears during the submit itself.
        assertEquals(View.VISIBLE, search.findViewById<RelativeLayout>(R.id.layoutConnection).visibility)
    }

    @Test
    fun detailPlaysAndDownloadsTheVideoThatMyDownloadsThenLists() {
        val link = "http://127.0.0.1:" + System.getProperty("api.port") + "/files/video1.mp4"
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java)
            .putExtra("VideoLink", link).putExtra("VideoName", "Ramadan Mubarak")
            .putExtra("view", "120").putExtra("download", "14").putExtra("videoId", "1")
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        assertEquals("Ramadan Mubarak", detail.findViewById<TextView>(R.id.txtName).text)
        assertEquals("Views: 120", detail.findViewById<TextView>(R.id.txtView).text)
        assertEquals("Downloads: 14", detail.findViewById<TextView>(R.id.txtDownload).text)
        assertEquals(link, shadowOf(detail.findViewById<VideoView>(R.id.videoView)).videoPath)

        detail.findViewById<View>(R.id.btnDownload).performClick()
        // The download runs on its own thread, so the test waits for its toast.
        TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "Video saved successfully" }
        val saved = File(DetailActivity.downloadFolder(), "Ramadan Mubarak.mp4")
        // A length equal to the test resource at the same path shows that the whole stream was
        // copied.
        assertEquals(javaClass.getResource("/files/video1.mp4")!!.readBytes().size.toLong(), saved.length())

        val controller = Robolectric.buildActivity(VideoActivity::class.java).setup()
        // Page 2 is My Downloads; moving there creates and resumes its fragment, which then lists
        // the folder.
        controller.get().findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        TestApp.waitFor { tabList(BottomNavTab.PROFILE).childCount == 1 }
        assertEquals(listOf("Ramadan Mubarak"), names(tabList(BottomNavTab.PROFILE)))
        tabList(BottomNavTab.PROFILE).getChildAt(0).performClick()
        // Tapping the listed file opens the detail screen with the file's own path as the link to
        // play.
        assertEquals(saved.path, TestApp.started(controller.get()).getStringExtra("VideoLink"))
        controller.destroy()
    }
}
