/*
 * Parses a danmaku comment whose sender comes from the extension map and whose mentioned users are
 * decoded from the JSON in its "atUsers" entry.
 */
package com.dalvebex.android.live.danmaku.im;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.nim.base.BaseMessage;

import java.util.List;

public class DanmuMsg extends BaseMsg {
    public FromUserMsg fromUser;
    public List<BaseUserInfoEntity> atUsers;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        fromUser = new FromUserMsg();
        fromUser.parseFromMessage(message);
        String json = IMUtils.toNonNullString(message.msgExt.get("atUsers"));
        // Unlike AtMsg, a Gson parse error here is not caught and reaches the caller of
        // parseMessage.
        atUsers = new Gson().fromJson(json, new TypeToken<List<BaseUserInfoEntity>>() {
        }.getType());
    }
}
