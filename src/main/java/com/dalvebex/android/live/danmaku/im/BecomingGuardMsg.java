/*
 * Guard notice: reuses the sender and receiver parsing of FromReceiverMsg, then reads roseDiffNum
 * from the extension map, which must be non-null here.
 */
package com.dalvebex.android.live.danmaku.im;

import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.nim.base.BaseMessage;

public class BecomingGuardMsg extends FromReceiverMsg {

    public int roseDiffNum;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        roseDiffNum = IMUtils.toInt(message.msgExt.get("roseDiffNum"));
    }
}
