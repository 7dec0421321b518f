/*
 * ARouter service contract exposing one flag: whether moments are enabled.
 */
package com.dalvebex.android.common.interfaces.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMomentProvider extends IProvider {

    boolean isMomentEnabled();
}
