/*
 * Callback for the outcome of sending a chat message, given as a success flag and the ZAIMResult
 * that describes it.
 */
package com.dalvebex.android.common.framework.im.listener;

import com.talreren.im.api.entity.ZAIMResult;

public interface OnSendChatListener {

    void onSendResult(boolean result, ZAIMResult errMsg);
}
