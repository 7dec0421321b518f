/*
 * Copies launch-intent extras into MatchMakerConsultDetailActivity's userId and source fields when
 * that activity calls ARouter inject. A missing bundle or key leaves the field's current value in
 * place.
 */
package com.dalvebex.android.live.one_to_one_chat_video.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MatchMakerConsultDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MatchMakerConsultDetailActivity
        // With no "userId" extra, the default argument returns the field itself, so userId stays
        // -1.
        substitute.userId = substitute.intent.extras?.getLong("userId", substitute.userId)
                ?: substitute.userId
        substitute.source = substitute.intent.extras?.getInt("source", substitute.source)
                ?: substitute.source
    }
}
