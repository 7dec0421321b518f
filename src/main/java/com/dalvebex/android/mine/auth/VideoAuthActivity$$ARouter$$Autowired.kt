/*
 * Runs when ARouter injects a VideoAuthActivity. It first looks up the router's
 * SerializationService, then copies the source, video_auth_status, video_auth_case_url and
 * video_auth_case_preview_img_url intent extras into the activity's fields.
 */
package com.dalvebex.android.mine.auth

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoAuthActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VideoAuthActivity
        // The field's current value is the fallback, so a missing int extra leaves the default (0
        // for source, -1 for authStatus) in place.
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
        substitute.authStatus = substitute.intent.getIntExtra("video_auth_status", substitute.authStatus)
        // String extras have no fallback, so an absent key sets the field to null and replaces its
        // "" initializer.
        substitute.caseUrl = substitute.intent.getStringExtra("video_auth_case_url")
        substitute.casePreviewImgUrl = substitute.intent.getStringExtra("video_auth_case_preview_img_url")
    }
}
