// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the answer to init (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
