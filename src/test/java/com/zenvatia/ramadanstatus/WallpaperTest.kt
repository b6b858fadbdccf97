/*
 * Robolectric test of the wallpaper flow: the grid must list three wallpapers, and tapping the
 * third must open the detail activity on pos 2. There, set and download are checked to succeed, by
 * toast, system wallpaper bitmap and saved file, and then to fail. Paging at the end checks that
 * the menu follows each item's type, and back must finish the activity.
 */
package com.zenvatia.ramadanstatus

import android.app.WallpaperManager
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zenvatia.ramadanstatus.activity.WallpaperActivity
import com.zenvatia.ramadanstatus.activity.WallpaperDetailActivity
import com.zenvatia.ramadanstatus.utilsfile.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @After
    fun tearDown() {
        // Clears Glide's singleton after each test so the next test builds a fresh one instead of
        // reusing this test's.
        Glide.tearDown()
    }

    @Test
    fun gridOpensTheDetailWhereSetAndDownloadWorkAndTypeTwoHidesTheMenu() {
        TestApp.splash()
        val grid = Robolectric.buildActivity(WallpaperActivity::class.java).setup().get()
        val list = grid.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        TestApp.waitFor { list.childCount == 3 }
        // The types are checked here because the menu check at the end depends on them: index 1 is
        // type 2, which hides the menu, and index 0 is type 1, which shows it.
        assertEquals(listOf(1, 2, 1), AppConfig.wallpapers.map { it.type })
        list.getChildAt(2).performClick()
        val opened = TestApp.started(grid)
        assertEquals(2, opened.getIntExtra("pos", -1))

        val detail = Robolectric.buildActivity(WallpaperDetailActivity::class.java, opened).setup().get()
        val pager = detail.findViewById<ViewPager>(R.id.pager)
        assertEquals(2, pager.currentItem)
        detail.findViewById<View>(R.id.lblSet).performClick()
        TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "Wallpaper Set." }
        val wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertEquals(listOf(64, 112), listOf(wallpaper?.width, wallpaper?.height))

        detail.findViewById<View>(R.id.lblDownload).performClick()
        TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "Image saved successfully" }
        // single() throws unless exactly one file is in the folder, so the folder must hold
        // nothing else when this runs.
        val saved = File(Environment.getExternalStorageDirectory(), "Download/RamadanWallpaper").listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg") && saved.length() > 0)

        // a failed image load closes the dialog; a failed write says so
        val image = AppConfig.wallpapers[2].imageUrl
        // The appended suffix makes the image load fail; the URL is put back before the download
        // step, so that step fails only on the write.
        AppConfig.wallpapers[2].imageUrl = image + ".missing"
        detail.findViewById<View>(R.id.lblSet).performClick()
        // Taken right after the click, so the wait below watches the dialog that this click
        // showed.
        val dialog = ShadowDialog.getLatestDialog()
        TestApp.waitFor { !dialog.isShowing }
        AppConfig.wallpapers[2].imageUrl = image
        // A plain file in place of the download folder leaves the save nowhere to write.
        saved.parentFile!!.deleteRecursively()
        saved.parentFile!!.createNewFile()
        detail.findViewById<View>(R.id.lblDownload).performClick()
        TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "Image not saved" }

        val menu = detail.findViewById<View>(R.id.menu_red)
        pager.currentItem = 1
        assertEquals(View.GONE, menu.visibility)
        pager.currentItem = 0
        assertEquals(View.VISIBLE, menu.visibility)
        detail.findViewById<View>(R.id.layoutBack).performClick()
        assertTrue(detail.isFinishing)
    }
}
