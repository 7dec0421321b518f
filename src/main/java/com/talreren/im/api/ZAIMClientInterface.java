package com.talreren.im.api;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;

/**
 * The IM SDK as the app uses it.
 */
public interface ZAIMClientInterface {

    void setUserInfo(ZAIMUserInfo info);

    void setConnect(ZAIMConnect info);

    void startIm();

    void sendChat(ZAIMMessage msg);

    void sendInstruction(ZAIMMessage msg);

    void sendCustomData(String action);

    void sendMessage(ZAIMMessage message, boolean toJudge);

    ZAIMState getImState();

    void setListener(ZAIMListener listener);

    void release();

    void setConfig(IMConfig config);
}
