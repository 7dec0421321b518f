/*
 * Copies the nickname and user_id intent extras into an OtherMomentActivity when ARouter injects
 * it.
 */
package com.dalvebex.android.moment.personal

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the autowired fields of OtherMomentActivity from its intent extras.
 */
class `OtherMomentActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException.
        val substitute = target as OtherMomentActivity
        substitute.nickname = substitute.intent.getStringExtra("nickname")
        // A missing user_id keeps the field's current value, 0 by default.
        substitute.userId = substitute.intent.getLongExtra("user_id", substitute.userId)
    }
}
