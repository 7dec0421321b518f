// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the SDK's shared flow state.
package com.chuanglan.shanyan_sdk;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkState {
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    public static final int REQUESTING = 2;

    public static final AtomicInteger preInitState = new AtomicInteger(FAILURE);
    public static final AtomicInteger authRequestState = new AtomicInteger(FAILURE);
    public static final AtomicInteger authState = new AtomicInteger(FAILURE);
    public static final AtomicBoolean isGetToken = new AtomicBoolean(false);
    public static volatile String operatorType;
    public static volatile int initType;
}
