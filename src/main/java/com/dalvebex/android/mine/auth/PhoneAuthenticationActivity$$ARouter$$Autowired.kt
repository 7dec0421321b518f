/*
 * Fills PhoneAuthenticationActivity's authPhone and source fields from its launch Intent when
 * ARouter's inject is called on that activity.
 */
package com.dalvebex.android.mine.auth

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `PhoneAuthenticationActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val afterInject = target as PhoneAuthenticationActivity
        // A missing "auth_phone" extra yields null here, replacing the field's "" default.
        afterInject.authPhone = afterInject.intent.getStringExtra("auth_phone")
        // The current field value is the fallback, so a missing "source" extra leaves it at 0.
        afterInject.source = afterInject.intent.getIntExtra("source", afterInject.source)
    }
}
