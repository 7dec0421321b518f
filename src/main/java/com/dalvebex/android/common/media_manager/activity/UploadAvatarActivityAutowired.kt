/*
 * Injects routed extras into UploadAvatarActivity. It looks up the serialization service, then
 * reads the is_upload_bg_service boolean from the intent. When the extra is absent, the field
 * keeps its current value. The target must be an UploadAvatarActivity, or the cast throws.
 */
package com.dalvebex.android.common.media_manager.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UploadAvatarActivity$$ARouter$$Autowired`: ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute = target as UploadAvatarActivity

        substitute.isUploadBgService = substitute.intent.getBooleanExtra(
            "is_upload_bg_service",
            substitute.isUploadBgService
        )
    }
}
