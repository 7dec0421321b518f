/*
 * Bottom-anchored dialog fragment that lets the user pick a date and time on wheels and hands the
 * chosen Date to a listener. Callers set the range, title, visible item count, start date and
 * listener through the setters before the view exists. onViewCreated then builds a WheelTime over
 * the time_picker layout and seeds it from those fields. Submitting parses WheelTime.timeString
 * with WheelTime.dateFormat and passes the result on, and onDestroy detaches the view from the
 * WheelTime.
 */
package com.dalvebex.android.common.widget.picker_view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.picker_view.listener.OnTimeSelectListener
import com.dalvebex.android.common.widget.picker_view.view.WheelTime
import kotlinx.android.synthetic.main.pickerview_time_layout.*
import java.util.Calendar
import java.util.Date

/**
 * 选择时间的弹窗，
 * 需要在onDestroy()方法中清除时间选择对象依赖的view对象
 */
class TimePickerDialog : BaseDialogFragment() {

    /**
     * Initial date shown by the wheels; null means the current time at the moment the view is
     * created.
     */
    private var date: Date? = null
    /**
     * A value of 0 in these range fields is treated as unset, and onViewCreated skips the matching
     * WheelTime assignment.
     */
    private var endYear = 0
    private var startMonth = 0
    private var startDay = 0
    private var startHour = 0
    private var startMinute = 0
    private var startYear = 0
    /**
     * Passed to the WheelTime constructor and read only in onViewCreated, so changing it after the
     * view is built has no effect.
     */
    private var itemsVisible = 31
    private var title: CharSequence = ""
    /**
     * lateinit and assigned in onViewCreated, so onDestroy and the submit click depend on the view
     * having been created first; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var wheelTime: WheelTime
    private var listener: OnTimeSelectListener? = null
    private var cyclic = false
    private var titleSize = 18f

    override fun getLayoutId(): Int {
        return R.layout.pickerview_time_layout
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    override fun initView() {
        // Anchors the dialog at the bottom of the window, matching the BottomPopupWindow
        // animation.
        gravity = Gravity.BOTTOM
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the view reference held by WheelTime so it does not outlive the fragment's view
        // hierarchy.
        wheelTime.setView(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_title.setTextSize(titleSize)
        tv_title.text = title
        wheelTime = WheelTime(time_picker, itemsVisible)
        if (startYear != 0) {
            wheelTime.startYear = startYear
        }
        if (endYear != 0) {
            wheelTime.startMonth = endYear
        }
        if (startMonth != 0) {
            wheelTime.startDay = startMonth
        }
        if (startDay != 0) {
            wheelTime.endYear = startDay
        }
        if (startHour != 0) {
            wheelTime.endMonth = startHour
        }
        if (startMinute != 0) {
            wheelTime.endDay = startMinute
        }
        // Calendar months are zero-based, so a date in March passes MONTH = 2 to setupWheels, and
        // HOUR_OF_DAY gives the 24-hour value.
        val calendar = Calendar.getInstance()
        if (date == null) {
            calendar.timeInMillis = System.currentTimeMillis()
        } else {
            calendar.time = date
        }
        wheelTime.setupWheels(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
        )
        wheelTime.setCyclic(cyclic)
    }

    override fun initData() {
    }

    override fun initListeners() {
        btn_cancel.clickWithTrigger { dismissSafely() }
        // Reads the wheels' current text, parses it back into a Date with the shared format and
        // passes it to the listener if one is set.
        btn_submit.clickWithTrigger {
            dismissSafely()
            // A ParseException from parse propagates out of the click handler, and the listener is
            // then not called.
            val date = WheelTime.dateFormat.parse(wheelTime.timeString)
            timeSelectListener?.onTimeSelect(date)
        }
    }

    /**
     * 设置可以选择的时间范围
     */
    fun setStartYear(startYear: Int) {
        // Like the other setters, this only stores the value, which takes effect only if set
        // before onViewCreated runs.
        this.startYear = startYear
    }

    fun setStartDay(startDay: Int) {
        this.startDay = startDay
    }

    fun setStartHour(startHour: Int) {
        this.startHour = startHour
    }

    fun setStartMinute(startMinute: Int) {
        this.startMinute = startMinute
    }

    fun setItemsVisible(itemsVisible: Int) {
        this.itemsVisible = itemsVisible
    }

    fun setTitle(title: CharSequence) {
        this.title = title
    }

    /**
     * Read-only access to listener, used by the submit click.
     */
    val timeSelectListener: OnTimeSelectListener?
        get() = listener

    fun setListener(listener: OnTimeSelectListener?) {
        this.listener = listener
    }

    /**
     * Null here makes the wheels start at the current time when the view is created.
     */
    fun setDate(date: Date?) {
        this.date = date
    }
}
