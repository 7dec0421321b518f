/*
 * Two empty nested interfaces, for the P2P chat window and group profile sources.
 */
package com.dalvebex.android.common.constants;

public interface MessageBaseSource {

    /**
     * P2P聊天窗口来源
     */
    interface P2PChatActivitySource {

    }


    interface GroupProfileSource {

    }
}
