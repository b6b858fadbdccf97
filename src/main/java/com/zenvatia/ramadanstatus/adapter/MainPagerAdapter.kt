/*
 * Backs the main pager with the tabs list: page i shows the fragment held by tabs[i], and the page
 * count is the list's size, which is zero until tabs is assigned.
 */
package com.zenvatia.ramadanstatus.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvatia.ramadanstatus.utilsfile.BottomNavTab

/** One page for each tab, showing that tab's fragment. */
class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var tabs: List<BottomNavTab> = listOf()

    override fun getItem(position: Int): Fragment = tabs[position].fragment

    override fun getCount(): Int = tabs.size
}
