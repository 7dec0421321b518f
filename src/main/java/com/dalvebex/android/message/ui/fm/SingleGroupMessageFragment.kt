/*
 * Hosts a two-page ViewPager of SingleGroupSexualMessageFragment lists and keeps the rbFemale and
 * rbMale buttons matched to the page on screen. A button click sets the pager's page, and the
 * pager reports page changes back through onPageSelected, which checks the matching button.
 */
package com.dalvebex.android.message.ui.fm

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter
import com.dalvebex.android.common.framework.base.BasicFragment
import com.dalvebex.android.common.utils.FragmentUtils
import com.dalvebex.android.message.R
import kotlinx.android.synthetic.main.fragment_single_group_message.*

/**
 * 女性页下标
 */
val flagOff = 0

/**
 * 男性页下标
 */
val flagOn = 1

class SingleGroupMessageFragment : BasicFragment(), ViewPager.OnPageChangeListener {

    /**
     * 男人
     */
    private lateinit var singleTabTwo: SingleGroupSexualMessageFragment

    /**
     * 女人
     */
    private lateinit var singleTabOne: SingleGroupSexualMessageFragment

    override fun initBundle(bundle: Bundle?) {
    }

    override fun getLayout(): Int {
        return R.layout.fragment_single_group_message
    }

    override fun initViewAndData() {
        val titleFragmentPagerAdapter = TitleFragmentPagerAdapter(childFragmentManager)
        // The first page (index flagOff) gets arg_item 1 and the female title, and the second
        // (index flagOn) gets arg_item 0 and the male title. Page index and arg_item therefore run
        // in opposite directions.
        singleTabOne = FragmentUtils.createFragment(SingleGroupSexualMessageFragment::class.java, Bundle().apply {
            putInt("arg_item", 1)
        })
        singleTabTwo = FragmentUtils.createFragment(SingleGroupSexualMessageFragment::class.java, Bundle().apply {
            putInt("arg_item", 0)
        })
        titleFragmentPagerAdapter.addFragment(singleTabOne, getString(R.string.message_female))
        titleFragmentPagerAdapter.addFragment(singleTabTwo, getString(R.string.message_male))
        mViewPager.adapter = titleFragmentPagerAdapter
        mViewPager.addOnPageChangeListener(this)
        // Keeps every page alive, so neither list is torn down and reloaded when the user swipes
        // away from it.
        mViewPager.offscreenPageLimit = titleFragmentPagerAdapter.count
        // ViewPager fires onPageSelected only when the page actually changes, and it already
        // starts at 0, so the call is made by hand here to check rbFemale at start.
        mViewPager.post {
            mViewPager.currentItem = flagOff
            onPageSelected(flagOff)
        }
    }

    override fun onViewReady() {
        rbFemale.setOnClickListener{
            mViewPager.currentItem = flagOff
        }

        rbMale.setOnClickListener {
            mViewPager.currentItem = flagOn
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Any position other than 0 or 1 leaves both buttons as they are.
     */
    override fun onPageSelected(currentPosition: Int) {
        if (currentPosition == flagOff) {
            rbFemale.isChecked = true
            rbMale.isChecked = false
        } else if (currentPosition == flagOn) {
            rbFemale.isChecked = false
            rbMale.isChecked = true
        }
    }

}
