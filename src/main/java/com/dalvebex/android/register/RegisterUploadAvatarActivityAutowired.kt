/*
 * ARouter injector for RegisterUploadAvatarActivity: copies the "is_upload_bg_service" boolean
 * extra into isUploadBgService and keeps the field's current value when the extra is absent.
 */
package com.dalvebex.android.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RegisterUploadAvatarActivity$$ARouter$$Autowired` : ISyringe{
	private var serializationService: SerializationService? = null
	override fun inject(target: Any) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		// Any other target type throws ClassCastException.
		val substitute = target as RegisterUploadAvatarActivity
		substitute.isUploadBgService = substitute.intent.getBooleanExtra("is_upload_bg_service", substitute.isUploadBgService)
	}
}
