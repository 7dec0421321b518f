/*
 * Pages through a list of moments, creating a new VideoPlayFragment for each position. Each
 * fragment gets the moment as "data" and the constructor flag as "extra_boolean". replaceMoments
 * swaps the whole list and calls notifyDataSetChanged, and getCount follows the list size. The
 * SparseArray records each created fragment by position until destroyItem drops it.
 */
package com.dalvebex.android.moment.short_video

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dalvebex.android.moment.entity.MomentFullEntity
import com.talreren.base.util.ZAArray

import org.jetbrains.anko.bundleOf

/**
 * 短视频播放适配器
 */
class VideoPlayPagerAdapter(fm: FragmentManager, private val extraBoolean: Boolean) :
    FragmentStatePagerAdapter(fm) {

    /**
     * The only source for getCount and getItem; it changes only through replaceMoments.
     */
    private val moments = ZAArray<MomentFullEntity>()
    private val fragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        val fragment = VideoPlayFragment()
        // position must be below moments.size, which the pager ensures because getCount returns
        // that size.
        val args = bundleOf("data" to moments[position], "extra_boolean" to extraBoolean)
        fragment.arguments = args
        fragments.put(position, fragment)
        return fragment
    }

    override fun getCount(): Int {
        return moments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragments.remove(position)
    }

    fun replaceMoments(list: List<MomentFullEntity>) {
        // Copies the entries into this adapter's own array, so later changes to the caller's list
        // do not show until the next call.
        moments.clear()
        moments.addAll(list)
        notifyDataSetChanged()
    }
}
