/*
 * Copies launch-intent extras into the fields of the P2PChatActivity given to inject, so it must
 * run before anything reads those fields.
 */
package com.dalvebex.android.message.ui.chat.p2p.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class P2PChatActivity$$ARouter$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // A target of any other type throws ClassCastException here.
        P2PChatActivity substitute = (P2PChatActivity)target;
        // Primitive extras fall back to the field's current value when absent, so userId keeps 0;
        // the string extras below become null when absent.
        substitute.userId = substitute.getIntent().getLongExtra("user_id", substitute.userId);
        substitute.avatarUrl = substitute.getIntent().getStringExtra("avatar_url");
        substitute.nickname = substitute.getIntent().getStringExtra("nickname");
        substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
        substitute.isSystem = substitute.getIntent().getBooleanExtra("is_system", substitute.isSystem);
    }
}
