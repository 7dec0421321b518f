package com.dalvebex.android.live.constants;

import com.dalvebex.android.common.constants.CommonBroadCastAction;

/**
 * @desc 广播Action
 */
public interface BroadcastAction extends CommonBroadCastAction {

}
