/*
 * Builds an at-mention message: the shared fields come from BaseMsg, the sender only from a
 * CustomMessage's member info, and the mentioned users from the JSON list in the "atUsers"
 * extension entry.
 */
package com.dalvebex.android.live.danmaku.im;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.nim.base.BaseMessage;

import java.util.List;

public class AtMsg extends BaseMsg {
    public FromUserMsg fromUser;
    public List<BaseUserInfoEntity> atUsers;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        // For any other message type the sender stays a blank FromUserMsg, whose vip flag keeps
        // its default of true.
        fromUser = new FromUserMsg();
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            fromUser.parseFromMemberInfo(customMessage.fromMemberInfo);
        }
        String json = IMUtils.toNonNullString(message.msgExt.get("atUsers"));
        try {
            // A Gson failure is caught, so atUsers stays null on a fresh object and readers must
            // allow for a null list.
            atUsers = new Gson().fromJson(json, new TypeToken<List<BaseUserInfoEntity>>() {
            }.getType());
        } catch (Exception e) {
        }
    }
}
