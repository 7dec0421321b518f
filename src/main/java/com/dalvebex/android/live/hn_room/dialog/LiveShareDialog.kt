/*
 * Shows the live room's share targets (QQ, WeChat timeline and WeChat session) as a bottom sheet
 * built from a LiveShareEntity passed in the fragment arguments. showDialog is the entry point. A
 * null entity shows a toast. Types 2 and 6 share straight to a WeChat session with no dialog. Any
 * other type opens the dialog. initView reads the entity and builds ShareTools with a report
 * listener. initData then shows or hides the rows by type, and onClick shares to the tapped target
 * and logs a click. A completed share dismisses the dialog through a weak reference.
 */
package com.dalvebex.android.live.hn_room.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.share.ShareTools
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveShareEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import java.lang.ref.WeakReference

/**
 * 直播间内的分享界面
 */
class LiveShareDialog : BaseDialogFragment(), View.OnClickListener {

	/**
	 * Null until initView reads the arguments, and initData and onClick return early while it is
	 * null.
	 */
	private var shareEntity: LiveShareEntity? = null
	/**
	 * Stays null when no activity is attached at initView. A tap then shares nothing but still
	 * sends the click report.
	 */
	private var shareTools: ShareTools? = null

	override fun getLayoutId(): Int = R.layout.dialog_live_share

	override fun initData() {
		val entity = shareEntity ?: return
		// Types 1 and 5 hide QQ, types 3 and 7 hide the timeline, and types 4 and 8 show all
		// three. The WeChat session row is visible in every listed case. Any other type keeps the
		// visibility declared in the layout.
		when (entity.miniProgramType) {
			1 -> {
				requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).visibility = View.GONE
				requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).visibility = View.VISIBLE
			}
			3 -> {
				requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).visibility = View.GONE
				requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).visibility = View.VISIBLE
			}
			4 -> {
				requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).visibility = View.VISIBLE
			}
			5 -> {
				requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).visibility = View.GONE
				requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).visibility = View.VISIBLE
			}
			7 -> {
				requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).visibility = View.GONE
				requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).visibility = View.VISIBLE
			}
			8 -> {
				requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).visibility = View.VISIBLE
			}
		}
	}

	override fun initView() {
		// A missing key gives null, while a value of another type throws ClassCastException.
		shareEntity = arguments?.getSerializable("share_entity") as LiveShareEntity?
		gravity = Gravity.BOTTOM
		activity?.let {
			// Passes this dialog to the listener, which holds it only weakly.
			shareTools = ShareTools(it, Companion.MyShareReportListener(this))
		}
	}

	override fun getDialogHeight(): Int {
		// Fixed height of 170 dp, converted to pixels for the current density.
		return DensityUtils.dp2px(context, 170F)
	}

	override fun getWindowAnimations(): Int {
		return R.style.BottomPopupWindow
	}

	override fun initListeners() {
		requireView().findViewById<LinearLayout>(R.id.layout_qq_friends).setOnClickListener(this)
		requireView().findViewById<LinearLayout>(R.id.layout_friends_circle).setOnClickListener(this)
		requireView().findViewById<LinearLayout>(R.id.layout_wechat_friends).setOnClickListener(this)
	}

	override fun onClick(v: View?) {
		val entity = shareEntity ?: return
		// Each target passes one number to both toShareEntity and getShareChannelCode: 3 for QQ, 2
		// for the timeline and 1 for the session. The report is sent right after the share call,
		// whatever its outcome.
		when (v?.id) {
			R.id.layout_qq_friends -> {
				shareTools?.shareToQq(entity.toShareEntity(3))
				AccessPointReporter.create()
						.setResourceKey("interestingdate")
						.setAccessPoint(66)
						.setAccessPointDesc("直播间-分享点击")
						.setExtInt1(entity.getShareChannelCode(3))
						.report()
			}
			R.id.layout_friends_circle -> {
				shareTools?.shareToWxTimeline(entity.toShareEntity(2))
				AccessPointReporter.create()
						.setResourceKey("interestingdate")
						.setAccessPoint(66)
						.setAccessPointDesc("直播间-分享点击")
						.setExtInt1(entity.getShareChannelCode(2))
						.report()
			}
			R.id.layout_wechat_friends -> {
				shareTools?.shareToWxSession(entity.toShareEntity(1))
				AccessPointReporter.create()
						.setResourceKey("interestingdate")
						.setAccessPoint(66)
						.setAccessPointDesc("直播间-分享点击")
						.setExtInt1(entity.getShareChannelCode(1))
						.report()
			}
			else -> {
			}
		}
	}

	companion object {

		@JvmStatic
		fun showDialog(fragmentActivity: FragmentActivity, entity: LiveShareEntity?) {
			if (entity == null) {
				ToastUtils.showToast(BaseApplication.getAppContext(), "暂无分享信息")
				return
			}
			// Types 2 and 6 take identical paths. They use a ShareTools without a report listener,
			// since no dialog exists to dismiss.
			if (entity.miniProgramType == 2) {
				val shareTools = ShareTools(fragmentActivity)
				val shareEntity = entity.toShareEntity(1)
				shareTools.shareToWxSession(shareEntity)
				AccessPointReporter.create()
						.setResourceKey("interestingdate")
						.setAccessPoint(66)
						.setAccessPointDesc("直播间-分享点击")
						.setExtInt1(entity.getShareChannelCode(1))
						.report()
				return
			}
			if (entity.miniProgramType == 6) {
				val shareTools = ShareTools(fragmentActivity)
				val shareEntity = entity.toShareEntity(1)
				shareTools.shareToWxSession(shareEntity)
				AccessPointReporter.create()
						.setResourceKey("interestingdate")
						.setAccessPoint(66)
						.setAccessPointDesc("直播间-分享点击")
						.setExtInt1(entity.getShareChannelCode(1))
						.report()
				return
			}
			// The entity goes into the arguments bundle, which the fragment manager restores if
			// the fragment is recreated.
			val bundle = Bundle()
			bundle.putSerializable("share_entity", entity)
			val dialog = LiveShareDialog()
			dialog.arguments = bundle
			dialog.show(fragmentActivity.supportFragmentManager)
		}

		class MyShareReportListener(dialog: LiveShareDialog) : ShareTools.ShareReportListener {
			/**
			 * If the dialog has already been collected when the callback arrives, completion does
			 * nothing.
			 */
			private val dialogRef: WeakReference<LiveShareDialog>? = WeakReference(dialog)

			override fun onComplete(platform: Int, action: String?) {
				// Only a completed share closes the dialog. Errors and cancels leave it open so
				// the user can pick again.
				dialogRef?.get()?.dismissSafely()
			}

			override fun onError(platform: Int, t: Throwable) {}

			override fun onCancel(platform: Int) {}
		}
	}
}
