/*
 * Builds a debug panel that slides up from the bottom of its parent, shows device, channel and
 * network details in an expandable text, and offers switches for HTTP capture, log display and the
 * kit debug panel. Construction inflates the layout, fills the text and wires each switch, which
 * reads and writes either a PreferenceUtil key or the kit flag. Callers show the panel through
 * showAfterLayout, which on its first call waits for a layout pass so the height is known. The
 * close button runs hide, which slides the panel back down and dismisses the soft keyboard. Show
 * and hide pass state to each other only through translationY, visibility and the shared view
 * animator.
 */
package com.dalvebex.android.mine.widget

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalvebex.android.common.framework.device.DeviceInfoManager
import com.dalvebex.android.common.framework.im.manager.IMManager
import com.dalvebex.android.common.framework.network.ZANetworkConfig
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.utils.channel.ChannelUtils
import com.dalvebex.android.mine.R
import com.talreren.base.util.DeviceUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.SoftInputManager
import com.dalvebex.android.common.widget.textview.ExpandableTextView
import com.talreren.lib.kit.ZAAndroidKit
import com.talreren.network.ZANetwork
import kotlinx.android.synthetic.main.layout_hidden_view.view.*

class HiddenView(context: Context) : FrameLayout(context) {

    // Cleared only inside the posted runnable, so the off-screen starting position is set on the
    // first show and later calls go straight to show.
    private var firstShow = true

    init {
        // INVISIBLE rather than GONE keeps the view in layout, so its height is measured before
        // the first showAfterLayout positions it.
        visibility = View.INVISIBLE
        // Inflation must come first because the synthetic view properties used by the following
        // calls look up children of this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_hidden_view, this, true)
        showDeviceInfo()
        bindListeners()
        loadCaptureSwitch()
        loadLogSwitch()
        loadKitSwitch()
    }

    // Mirrors the kit's debug flag in the switch and writes changes straight back to ZAAndroidKit;
    // nothing is stored in preferences here.
    private fun loadKitSwitch() {
        kit_panel_show.isChecked = ZAAndroidKit.isDebug()
        kit_panel_show.setOnCheckedChangeListener { _, isChecked ->
            ZAAndroidKit.setDebug(isChecked)
        }
    }

    // Reads every value fresh on each call and replaces the whole text, so calling it again after
    // a setting changes refreshes the panel.
    private fun showDeviceInfo() {

        val networkType = DeviceInfoManager.getInstance().networkOperator
        val version = DeviceUtils.getAppVersionName(context)
        val domain = ZANetwork.getBaseUrl()
        val channel = DeviceInfoManager.getInstance().channel
        val subChannel = DeviceInfoManager.getInstance().subChannel

        val backupChannel = ChannelUtils.getChannelName(context)
        val backupSubChannel = ChannelUtils.getChannelVersion(context)

        val appName = DeviceInfoManager.getInstance().appPrefix
        val systemPlatform = DeviceInfoManager.getInstance().protocolVersion
        val systemVersion = DeviceInfoManager.getInstance().osVersion
        val phoneModel = DeviceInfoManager.getInstance().deviceModel
        val macAddress = DeviceInfoManager.getInstance().macAddress
        val packageName = DeviceInfoManager.getInstance().packageName
        val screenWidth = DeviceInfoManager.getInstance().screenWidth
        val screenHeight = DeviceInfoManager.getInstance().screenHeight
        // The raw code is printed next to its label, so a code of 3 appears as "3 (WIFI)".
        val networkTypeName = getNetworkTypeName(networkType)
        val IMEI = DeviceInfoManager.getInstance().ipAddress
        val deviceId = DeviceInfoManager.getInstance().getDeviceId(true)

        val config = IMManager.getInstance().config
        val businessId = config.businessId

        val info = ("BuildNumber: #322" +
                "\nVersion: $version" +
                "\nDomain: $domain" +
                "\nChannel: ${channel}_$subChannel" +
                "\nBackupChannel：${backupChannel}_$backupSubChannel" +
                "\nAppName: $appName" +
                "\nSystemPlatform: $systemPlatform" +
                "\nSystemVersion: $systemVersion" +
                "\nPhoneModel: $phoneModel" +
                "\nMacAddress: $macAddress" +
                "\nPackageName: $packageName" +
                "\nScreenResolution: $screenWidth*$screenHeight" +
                "\nNetworkType: $networkType ($networkTypeName)" +
                "\nIPAddress: $IMEI" +
                "\nDeviceId: $deviceId" +
                "\nIM BusinessId：$businessId" +
                "\nregister html：${WhiteListManager.getUrl(UrlKey.Key.REGISTER)}"
                )

        expandable_info.text = info
    }

    // Only codes 0 to 3 have names, so 2 gives "4G" and any other value, including negatives,
    // gives "UNKNOWN".
    fun getNetworkTypeName(type: Int): String {
        return when (type) {
            0 -> "2G"
            1 -> "3G"
            2 -> "4G"
            3 -> "WIFI"
            else -> "UNKNOWN"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        expandable_info.setOnExpandStateChangeListener(object : ExpandableTextView.OnExpandStateChangeListener {
            override fun onExpandStateChanged(view: TextView?, isExpanded: Boolean) {
                // Keeps the button label and arrow icon in step with the state the expandable text
                // reports after each toggle.
                if (isExpanded) {
                    tv_btn_expandable.text = "Collapse"
                    img_btn_expandable.setImageResource(R.drawable.ic_expand_less_black)
                } else {
                    tv_btn_expandable.text = "Expand"
                    img_btn_expandable.setImageResource(R.drawable.ic_expand_more_black)
                }
            }
        })

        img_close.setOnClickListener { this@HiddenView.hide() }
    }

    fun showAfterLayout() {
        if (firstShow) {
            // The height is only known after layout, so start off-screen once it is measured
            post(object : Runnable {
                override fun run() {
                    // Moving the view down by its full height places it just below its own bounds,
                    // so show's animation back to 0 slides it up; a 600 px tall panel starts 600
                    // px down.
                    translationY = height.toFloat()
                    this@HiddenView.show()
                    firstShow = false
                }

            })
        } else {
            show()
        }
    }

    private fun show() {
        visibility = View.VISIBLE
        // Clearing the listener matters because animate() returns the animator that hide also
        // uses; without this, hide's end callback would run after the slide-in and set the view
        // GONE.
        animate().translationY(0f).setDuration(350).setListener(null).start()
    }

    private fun hide() {
        // Slides down by the current height, then becomes GONE when the animation ends so it stops
        // taking layout space; a later show sets it VISIBLE again.
        animate().translationY(height.toFloat()).setDuration(350).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        }).start()
        // The context must be an Activity, otherwise this cast throws; the keyboard is dismissed
        // as soon as the slide starts, not when it ends.
        SoftInputManager.hideSoftInput(context as Activity)
    }

    // Children still receive the event through super, but returning true reports every touch as
    // handled, so touches on the panel are not passed to views beneath it.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    private fun loadCaptureSwitch() {
        // The stored flag means "capture disabled", so the switch shows its inverse
        val captureSwitch = PreferenceUtil.getBoolean(context, "%u^zsHADI6ukE20y", true)
        switch_capture_http.isChecked = !captureSwitch

        // Checking the switch stores false and passes false to setEnabled, while unchecking stores
        // and passes true; the network config is updated only when it is a ZANetworkConfig, and
        // the info text is rebuilt afterwards.
        switch_capture_http.setOnCheckedChangeListener { buttonView, isChecked ->
            PreferenceUtil.saveValue(context, "%u^zsHADI6ukE20y", !isChecked)
            ZANetwork.getConfig()?.let {
                if (it is ZANetworkConfig) {
                    it.setEnabled(!isChecked)
                }
            }
            showDeviceInfo()
        }
    }

    private fun loadLogSwitch() {
        // The switch is off when nothing is stored, and it writes its state without the inversion
        // the capture switch uses.
        val logSwitch = PreferenceUtil.getBoolean(context, "LOG_SWITCH", false)
        switch_log_show.isChecked = logSwitch
        switch_log_show.setOnCheckedChangeListener { _, isChecked ->
            PreferenceUtil.saveValue(context, "LOG_SWITCH", isChecked)
        }
    }

}
