package com.dalvebex.android.live;

/**
 *  直播相关协议
 */

public interface LiveBusiness {
}
