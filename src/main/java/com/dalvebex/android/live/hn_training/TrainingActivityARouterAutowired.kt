/*
 * Copies the "examType" and "source" int extras from the target TrainingActivity's intent into its
 * fields, keeping the current values when an extra is absent; TrainingActivity.init triggers this
 * through ARouter's inject.
 */
package com.dalvebex.android.live.hn_training

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TrainingActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TrainingActivity
        substitute.examType = substitute.intent.getIntExtra("examType", substitute.examType)
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    }
}
