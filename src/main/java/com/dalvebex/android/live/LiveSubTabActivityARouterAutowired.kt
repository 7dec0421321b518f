/*
 * ARouter finds this class by the target's class name and calls inject on it from
 * LiveSubTabActivity.init. It copies the "type" and "source" int extras into the activity. Each
 * field passes its current value as the default, so a missing extra leaves it at 0.
 */
package com.dalvebex.android.live

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 按类名查找的参数注入类，为 LiveSubTabActivity 填充 intent 参数
 */
class `LiveSubTabActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws a ClassCastException if inject is given any object other than a
        // LiveSubTabActivity.
        val activity = target as LiveSubTabActivity
        activity.type = activity.intent.getIntExtra("type", activity.type)
        activity.source = activity.intent.getIntExtra("source", activity.source)
    }
}
