package com.dalvebex.android.mine.auth

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter finds this injector by the target class name plus "$$ARouter$$Autowired".
 */
class `VideoRecordPreViewPageActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VideoRecordPreViewPageActivity
        // Keeps "" when the route carries no "video_record_path".
        substitute.videoRecordPath = substitute.intent.extras?.getString("video_record_path", substitute.videoRecordPath)
            ?: substitute.videoRecordPath
    }
}
