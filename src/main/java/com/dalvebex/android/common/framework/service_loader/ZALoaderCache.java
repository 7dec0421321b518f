/*
 * Holds a private static HashSet of IBridge class objects, so each class is kept at most once.
 */
package com.dalvebex.android.common.framework.service_loader;

import com.dalvebex.android.common.web.h5.js_bridge.IBridge;

import java.util.HashSet;
import java.util.Set;

public class ZALoaderCache {

    //声明周期为整个应用的生命周期,只有在进程被系统回收了，才会被释放
    private static Set<Class<IBridge>> bridgeClasses = new HashSet<>();
}
