package com.talreren.push.igexin;

import com.igexin.sdk.PushService;

/**
 * The Getui push service that IgexinPushManager hands to PushManager.initialize.
 */
public class ZAPushService extends PushService {
}
