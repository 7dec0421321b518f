/*
 * Receives pushed events of type T, one call per event.
 */
package com.talreren.nim.base;

import java.io.Serializable;

public interface IMObserver<T> extends Serializable {
    void onEvent(T t);
}
