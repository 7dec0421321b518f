/*
 * Collects a live-room comment in a full-height dialog and hands the text and the danmu switch
 * state to a CommentListener when send is tapped. show focuses the edit text and opens the soft
 * keyboard after 100 ms. Tapping outside the input or hiding the keyboard closes the dialog.
 * Toggling the switch changes the hint and the length cap (20 characters when on, 50 when off) and
 * reports the toggle.
 */
package com.dalvebex.android.live.hn_room.dialog

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.widget.SwitchButton
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.live.R
import com.dalvebex.android.live.widget.AtEditText
import com.dalvebex.android.live.widget.KeyboardConstraintLayout
import com.dalvebex.android.live.widget.KeyboardListener

class InputCommentDialog(context: Context) : BaseDialogWindow(context, R.style.InputCommentDialog) {

	/**
	 * Cast from contentView in initViews, so the layout root must be a KeyboardConstraintLayout.
	 */
	private lateinit var mKeyboardListenerLayout: KeyboardConstraintLayout
	private lateinit var mDanmuSwitchButton: SwitchButton
	private lateinit var mEditText: AtEditText
	var listener: CommentListener? = null
	/**
	 * Only read by updateDanmuSwitchVisibility, which can show the switch but never hides it.
	 */
	var danmuSwitchVisible = false
	/**
	 * Formatted into the hint while the danmu switch is checked.
	 */
	var danmuCost = 0

	fun getEditText(): AtEditText = mEditText

	override fun getLayoutId(): Int = R.layout.dialog_live_input_comment

	override fun initViews() {
		mKeyboardListenerLayout = contentView as KeyboardConstraintLayout
		mDanmuSwitchButton = findView(R.id.sb_danmu)
		mEditText = findView(R.id.edt_comment)

		findViewById<View>(R.id.tv_send_comment).setOnClickListener {
			val message = mEditText.text.toString()
			// Sends the raw text, even when empty, and leaves the dialog open.
			listener?.onCommentChanged(message, mDanmuSwitchButton.isChecked)
		}
		mKeyboardListenerLayout.setOnClickListener {
			// windowToken is null once the edit text is detached, so the keyboard is only hidden
			// while it is attached.
			if (mEditText.windowToken != null) {
				val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
				imm?.hideSoftInputFromWindow(mEditText.windowToken, 0)
			}
			dismiss()
		}
		mKeyboardListenerLayout.keyboardListener = object : KeyboardListener {

			override fun onKeyboardVisibilityChanged(shown: Boolean) {
				// Hiding the keyboard, for example with the back key, closes the whole dialog.
				if (!shown) {
					dismiss()
				}
			}
		}
		mDanmuSwitchButton.setOnCheckedChangeListener { _, isChecked ->
			val limit: () -> InputFilter.LengthFilter
			if (isChecked) {
				mEditText.hint = context.getString(R.string.send_danmu_hint, danmuCost)
				limit = { InputFilter.LengthFilter(20) }
			} else {
				mEditText.hint = context.getString(R.string.say_something)
				limit = { InputFilter.LengthFilter(50) }
			}
			// setFilters replaces every filter on the field, so any filter set in XML is dropped.
			// Toggling on with 50 characters typed does not trim the existing text. The cap only
			// applies to later input.
			mEditText.filters = arrayOf<InputFilter>(limit())
			AccessPointReporter.create()
					.setResourceKey("interestingdate")
					.setAccessPoint(208)
					.setAccessPointDesc("点击弹幕开关")
					.setExtInt1(LiveType.currentType)
					.setExtInt2(if (isChecked) 1 else 0)
					.report()
		}
	}

	override fun getWindowHeight(): Int {
		return ViewGroup.LayoutParams.MATCH_PARENT
	}

	override fun show() {
		super.show()
		mEditText.requestFocus()
		// The delay gives the window time to attach and take focus before the keyboard is
		// requested.
		mKeyboardListenerLayout.postDelayed({
			val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
			imm?.showSoftInput(mEditText, 0)
		}, 100)
		// Runs on every show, so a flag set before a later show still takes effect.
		updateDanmuSwitchVisibility()
	}

	fun updateDanmuSwitchVisibility() {
		if (danmuSwitchVisible) {
			mDanmuSwitchButton.visibility = View.VISIBLE
		}
	}

	override fun dismiss() {
		mKeyboardListenerLayout.setKeyboardShowing(false)
		super.dismiss()
	}
}
