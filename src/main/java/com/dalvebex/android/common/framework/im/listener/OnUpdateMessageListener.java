/*
 * Generic update callback with two overloads: one takes a single message of type T and the other
 * takes a list.
 */
package com.dalvebex.android.common.framework.im.listener;

import java.util.List;

public interface OnUpdateMessageListener<T> {

    void onUpdate(T message);

    void onUpdate(List<T> message);
}
