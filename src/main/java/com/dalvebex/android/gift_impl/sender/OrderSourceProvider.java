/*
 * Supplies an integer gift send source through its single getter.
 */
package com.dalvebex.android.gift_impl.sender;

/**
 * <p>
 * 获取礼物发送源
 *
 */
public interface OrderSourceProvider {
    int getOrderSource();
}
