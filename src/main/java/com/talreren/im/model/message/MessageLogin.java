package com.talreren.im.model.message;

import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.model.base.BaseMessage;

/**
 * Login request (frame type 1); the body is the user's IM credentials.
 */
public class MessageLogin extends BaseMessage {

    public MessageLogin(ZAIMUserInfo userInfo) {
        super(new Head(), userInfo);
    }
}
