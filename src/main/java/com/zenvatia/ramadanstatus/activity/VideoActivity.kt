/*
 * Main screen with three pages in a ViewPager, kept in step with a bottom navigation bar. Tapping
 * a bottom item moves the pager through showSection. Swiping the pager selects the matching bottom
 * item through selectBottomItem. Both paths set the action bar title and the header text, which is
 * chosen by page position. The order of mainPagerAdapter.tabs decides which tab sits at which
 * position. The stored settings are loaded through AppPrefs before any view is set up.
 */
package com.zenvatia.ramadanstatus.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenvatia.ramadanstatus.R
import com.zenvatia.ramadanstatus.adapter.MainPagerAdapter
import com.zenvatia.ramadanstatus.utilsfile.AppPrefs
import com.zenvatia.ramadanstatus.utilsfile.BottomNavTab
import com.zenvatia.ramadanstatus.utilsfile.fromMenuItemId

class VideoActivity : AppCompatActivity(), View.OnClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener {
    private lateinit var viewPager: ViewPager
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var mainPagerAdapter: MainPagerAdapter
    private var menuButton: RelativeLayout? = null
    private var context: Context? = null
    var titleText: TextView? = null
    private var configLoader: AppPrefs? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        context = this

        configLoader = AppPrefs.getOrCreate(this)
        configLoader?.loadSettings()
        viewPager = findViewById(R.id.view_pager)
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        menuButton = findViewById(R.id.btnMenu)
        titleText = findViewById(R.id.title)
        titleText?.setText("Latest Status")
        // This order sets the pager positions: LOGS at 0, PROGRESS at 1, PROFILE at 2. The header
        // texts in showSection and onPageSelected assume this order.
        mainPagerAdapter.tabs =
            listOf(
                BottomNavTab.LOGS,
                BottomNavTab.PROGRESS,
                BottomNavTab.PROFILE,
            )
        val defaultTab: BottomNavTab = BottomNavTab.LOGS
        // Starts on LOGS, at index 0, and marks its bottom item without triggering the navigation
        // listener.
        showSection(defaultTab)
        selectBottomItem(defaultTab.menuItemId)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(defaultTab.labelRes)
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        viewPager.setAdapter(mainPagerAdapter)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The page position indexes the same tabs list, which maps the page back to its
                // bottom item.
                val tab: BottomNavTab = mainPagerAdapter.tabs.get(position)
                selectBottomItem(tab.menuItemId)
                val actionBar = supportActionBar
                if (actionBar != null) {
                    actionBar.setTitle(tab.labelRes)
                }
                // Position 0 gets "Latest Status", position 1 gets "Popular Status", and any other
                // position gets "My Downloads". showSection uses the same mapping.
                if (position == 0) {
                    titleText?.setText("Latest Status")
                } else if (position == 1) {
                    titleText?.setText("Popular Status")
                } else {
                    titleText?.setText("My Downloads")
                }
            }
        })
        menuButton?.setOnClickListener(this)
    }

    /**
     * Opens the search screen on top of this one.
     */
    fun openSearch(v: View) {
        val intent = Intent(this, SearchActivity::class.java)
        startActivity(intent)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val section = fromMenuItemId(item.itemId)
        if (section == null) {
            // An id with no matching tab returns false, so the bottom bar does not select that
            // item.
            return false
        }
        showSection(section)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(section.labelRes)
        }
        return true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The menu button acts as back navigation.
            R.id.btnMenu -> onBackPressed()
        }
    }

    private fun showSection(section: BottomNavTab) {
        val itemPosition = mainPagerAdapter.tabs.indexOf(section)
        // Changes the page only when it differs, so selecting the current tab does not set the
        // page again.
        if (itemPosition != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(itemPosition)
        }
        if (itemPosition == 0) {
            titleText?.setText("Latest Status")
        } else if (itemPosition == 1) {
            titleText?.setText("Popular Status")
        } else {
            titleText?.setText("My Downloads")
        }
    }

    private fun selectBottomItem(itemId: Int) {
        // Temporarily remove the selection listener while the item is selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(null)
        // Without the listener, this programmatic selection does not call onNavigationItemSelected
        // and so does not run showSection again from inside the page-change callback.
        bottomNavigationView.setSelectedItemId(itemId)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
    }
}
