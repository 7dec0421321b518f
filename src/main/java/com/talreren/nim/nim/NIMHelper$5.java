package com.talreren.nim.nim;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.talreren.nim.base.IMObserver;

public class NIMHelper$5 implements Observer<StatusCode> {
    public IMObserver observer;

    @Override
    public void onEvent(StatusCode statusCode) {
        // Forwards the status as its numeric value, not the enum.
        observer.onEvent(statusCode.getValue());
    }
}
