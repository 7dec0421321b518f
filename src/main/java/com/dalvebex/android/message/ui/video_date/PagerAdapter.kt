/*
 * Feeds the vertical video pager. It keeps its own copy of the video list and builds a new
 * PlayFragment for each page, passing the entity under "data" and the flag under "extra_boolean".
 * setVideoList replaces the whole list and refreshes the pager.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package com.dalvebex.android.message.ui.video_date

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PagerAdapter(fm: FragmentManager, private val isSingleVideo: Boolean) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val videoList = ArrayList<VideoDateEntity>()

    fun setVideoList(list: List<VideoDateEntity>) {
        this.videoList.clear()
        this.videoList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * idx must be below getCount(), otherwise videoList throws IndexOutOfBoundsException.
     */
    override fun getItem(idx: Int): Fragment {
        return PlayFragment().apply {
            arguments = bundleOf(
                    "data" to videoList[idx],
                    "extra_boolean" to isSingleVideo
            )
        }
    }

    override fun getCount() = videoList.size
}
