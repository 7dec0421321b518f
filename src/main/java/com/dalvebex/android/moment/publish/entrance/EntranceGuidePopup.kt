/*
 * Shows a guide popup under an anchor view once per logged-in user, keeping it in a top-level
 * variable so dismissGuidePopup can close it later.
 */
package com.dalvebex.android.moment.publish.entrance

import android.app.Activity
import android.view.View

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.dp145
import com.dalvebex.android.common.utils.ext.dp69
import com.talreren.base.util.PreferenceUtil

fun showGuidePopup(activity: Activity?, view: View) {
    if (!ZAUtils.isContextAlive(activity)) {
        return
    }
    // The key includes the user id and defaults to true, so each user sees the popup until it is
    // first shown.
    if (!PreferenceUtil.getBoolean(
            BaseApplication.getAppContext(),
            "moment_public_btn_guide_popup${AccountManager.getInstance().userId}",
            true
        )
    ) {
        return
    }
    if (guidePopup == null) {
        guidePopup = EntranceGuidePopup(activity)
    }
    // Shifts the popup dp145 left and dp69 up from the anchor's bottom-left corner.
    guidePopup?.showAsDropDown(view, -dp145, -dp69)

    // 标记已展示
    PreferenceUtil.saveValue(
        BaseApplication.getAppContext(),
        "moment_public_btn_guide_popup${
            AccountManager.getInstance().userId
        }",
        false
    )
}


var guidePopup: EntranceGuidePopup? = null

fun dismissGuidePopup() {
    guidePopup?.dismiss()
    guidePopup = null
}
