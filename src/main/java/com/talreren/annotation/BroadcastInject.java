package com.talreren.annotation;

import android.content.Context;

/**
 * 由生成的 {@code 宿主类名$$BroadcastInject} 实现：为宿主注册、注销本地广播，
 * 收到广播时回调宿主的方法。经 {@link BroadcastUtil#register(Object)} 调用。
 */
public interface BroadcastInject<T> {

    void register(Context context, T target);

    void unregister(T target);
}
