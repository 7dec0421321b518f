package com.dalvebex.android.common.framework.event;

import org.greenrobot.eventbus.EventBus;

public final class ZAEvent$1 implements Runnable {

    public Object event;

    @Override
    public void run() {
        EventBus.getDefault().post(event);
    }
}
