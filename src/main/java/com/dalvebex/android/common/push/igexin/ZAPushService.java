package com.dalvebex.android.common.push.igexin;

import com.igexin.sdk.PushService;

/**
 * 个推服务，接收push消息
 */
public class ZAPushService extends PushService {
}
