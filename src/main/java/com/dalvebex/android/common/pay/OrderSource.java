/*
 * Holds the source code sent with both create-order requests, plus empty tag interfaces.
 */
package com.dalvebex.android.common.pay;

/**
 * 仅负责订单来源渠道识别，不做业务处理
 */
public class OrderSource {

    public static int sourceCode;

    /**
     * 充值有关的接口声明 Tag
     */
    public interface PayVIPSource {
    }

    public interface PayNobleSource {
    }

    public interface PayRoseSource {
    }
}
