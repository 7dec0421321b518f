/*
 * Hosts a three-page friend-message center: a pager of fragments under a custom tab header placed
 * in the centre of the title bar. initBundle builds the adapter and its pages, getTitleView builds
 * the title bar, and initViewAndData joins header, pager and adapter. Header clicks come back
 * through onClick and pager swipes through onPageSelected, and both keep the pager and the tab
 * highlight on the same page. Other screens can update the first tab's count label or reload its
 * list through the two public methods.
 */
package com.dalvebex.android.message.ui.aty

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter
import com.dalvebex.android.common.framework.base.BasicActivity
import com.dalvebex.android.common.framework.base.feature.ImmersionFeature
import com.dalvebex.android.common.utils.FragmentUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.first
import com.dalvebex.android.message.maxGoodFriendCount
import com.dalvebex.android.message.none
import com.dalvebex.android.message.second
import com.dalvebex.android.message.ui.fm.ApplyToMyFriendMessageFragment
import com.dalvebex.android.message.ui.fm.MyApplyingMessageFragment
import com.dalvebex.android.message.ui.fm.MyGoodFriendMessageFragment
import com.dalvebex.android.message.view.widget.MessagePagerHeader
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.BaseTitleBar
import com.talreren.log.LogUtils
import kotlinx.android.synthetic.main.comp_message_apply_processing_center.*

class MessageApplyCenterActivity : BasicActivity(), ViewPager.OnPageChangeListener {

    lateinit var multiTitleView: MessagePagerHeader

    // Last page reported by onPageSelected; it starts at none, so the pager opens on the page
    // mapped to none.
    private var currentTab: Int = none

    private var immersionFeature: ImmersionFeature? = null

    // Set only in getTitleView; initViewAndData and showTitleBarBottomLine read it, and reading it
    // before that throws because it is lateinit.
    private lateinit var baseTitleBar: BaseTitleBar

    private lateinit var adapter: TitleFragmentPagerAdapter

    // Kept as a field because refreshMyGoodFriends calls this page directly; the other two pages
    // are handed to the adapter without a reference.
    private lateinit var myGoodFriendMessageFragment: MyGoodFriendMessageFragment

    override fun initBundle(bundle: Bundle?) {
        // The order of the addFragment calls sets the page order, which the tab ids in onClick and
        // the indices in onPageSelected follow.
        adapter = TitleFragmentPagerAdapter(supportFragmentManager)

        // 我的好友
        myGoodFriendMessageFragment = MyGoodFriendMessageFragment()

        adapter.addFragment(myGoodFriendMessageFragment, getString(R.string.message_my_good_friend))
        val applyArgs = Bundle()
        // The value reaches the second page only through this argument bundle passed to
        // FragmentUtils.createFragment.
        applyArgs.putInt("arg_item", 2)
        adapter.addFragment(
            FragmentUtils.createFragment(
                ApplyToMyFriendMessageFragment::class.java,
                applyArgs
            ), getString(R.string.label_apply_to_my_friend)
        )
        adapter.addFragment(MyApplyingMessageFragment(), getString(R.string.message_my_applying))
    }

    override fun onClick(v: View?) {
        // Each tab layout id jumps the pager to its page, and any other id or a null view does
        // nothing; the highlight then follows through onPageSelected.
        if (v?.id == R.id.llTabOne) {
            mViewPager.currentItem = none
        } else if (v?.id == R.id.llTabTwo) {
            mViewPager.currentItem = first
        } else if (v?.id == R.id.llTabThree) { // 我的申请
            mViewPager.currentItem = second
        }

    }


    override fun getLayout(): Int {
        return R.layout.comp_message_apply_processing_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The immersion feature is set up and registered before super.onCreate, so it is already
        // in place when the base class starts its creation steps.
        immersionFeature = ImmersionFeature(this)
        immersionFeature?.setupImmersion()
        addFeature(immersionFeature!!)
        super.onCreate(savedInstanceState)
    }

    override fun initViewAndData() {
        multiTitleView = MessagePagerHeader(getHostActivity())
        baseTitleBar.setCenterView(multiTitleView)
        baseTitleBar.setDefaultStyle()
        baseTitleBar.hideBottomLine()
        (baseTitleBar.titleLayout.layoutParams as RelativeLayout.LayoutParams).run {
            // Leaves 70dp on the left for the back icon and no margin on the right.
            leftMargin = ScreenUtils.dpToPx(70F)
            rightMargin = 0
        }
        baseTitleBar.setLeftIcon(R.drawable.icon_back_black, View.OnClickListener {
            finish()
        })
        multiTitleView.setTabText(
            R.id.tvTabOne,
            ResourceUtil.getResources().getString(R.string.message_my_good_friend)
        )
        multiTitleView.setTabText(R.id.tvTabTwo, getString(R.string.label_apply_to_my_friend))
        multiTitleView.setTabText(R.id.tvTabThree, getString(R.string.message_my_applying))
        multiTitleView.setIndicatorWidth(-1)
        multiTitleView.setViewPager(mViewPager)
        mViewPager.adapter = adapter
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild a page.
        mViewPager.offscreenPageLimit = 3

        // 默认选中第一个
        mViewPager.addOnPageChangeListener(this)
        mViewPager.currentItem = currentTab
        // Called by hand because ViewPager fires onPageSelected only when the page changes, so
        // setting the page it already shows would leave the header unhighlighted.
        onPageSelected(currentTab)
        // Called again now that the adapter and page listener are attached.
        multiTitleView.setViewPager(mViewPager)
    }

    override fun onViewReady() {
        // Routes header tab clicks to onClick.
        multiTitleView.setListener(this)
    }

    override fun getTitleView(): View {
        baseTitleBar = BaseTitleBar(getHostActivity())
        baseTitleBar.setBackgroundResource(0)
        baseTitleBar.background = null
        baseTitleBar.setTitleBarBackgroundColor(R.color.white)
        val titleTv = baseTitleBar.titleTv
        titleTv.paint.isFakeBoldText = true
        // The built-in bottom line is hidden and replaced by the thinner line added in
        // showTitleBarBottomLine.
        baseTitleBar.hideBottomLine()
        showTitleBarBottomLine()
        return baseTitleBar
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    // Maps the page index to a header tab; any other position still updates currentTab but leaves
    // the highlight unchanged.
    override fun onPageSelected(position: Int) {
        currentTab = position
        when (currentTab) {
            none -> {
                multiTitleView.setTitleSelect(0)
            }
            first -> {
                multiTitleView.setTitleSelect(1)
            }
            second -> {
                // 我的申请
                multiTitleView.setTitleSelect(2)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * 更新我的好友的数量信息
     */
    fun updateGoodFriendCount(matchNum: Long) {
        // 更新界面数量
        if (matchNum <= 0) {
            multiTitleView.setTabText(
                R.id.tvTabOne,
                ResourceUtil.getResources().getString(R.string.message_my_good_friend)
            )
        } else {
            if (matchNum <= maxGoodFriendCount) {
                multiTitleView.setTabText(
                    R.id.tvTabOne, ResourceUtil.getFormattedString(
                        R.string.message_my_good_friend_count,
                        matchNum
                    )
                )
            } else {
                multiTitleView.setTabText(
                    R.id.tvTabOne, ResourceUtil.getFormattedString(
                        R.string.message_my_good_friend_over_max_count,
                        maxGoodFriendCount
                    )
                )
            }
        }
    }

    /**
     * 刷新我的好友
     */
    fun refreshMyGoodFriends() {
        LogUtils.debug("refreshMyGoodFriends ----------------")
        // 刷新我的好友
        myGoodFriendMessageFragment.refreshFirstPage()
    }

    fun showTitleBarBottomLine() {
        val bottomLineView = View(this)
        bottomLineView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                com.dalvebex.android.common.R.color.color_cccccc
            )
        )
        val paramsTitle = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            Math.min(DensityUtils.dpToPx(this, 1f), 2)
        )
        paramsTitle.gravity = Gravity.BOTTOM
        baseTitleBar.addView(bottomLineView, paramsTitle)
    }

}
