/*
 * Parses a system notice: after the base fields it reads link, icon, bold-text, switch, jump and
 * popup data from the extension map, and leaves every one at its Java default when the map is
 * null.
 */
package com.dalvebex.android.live.danmaku.im;

import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.nim.base.BaseMessage;

import java.util.List;
import java.util.Map;

public class SystemMsg extends BaseMsg {
    public String linkUrl;
    public String linkContent;
    public String iconUrls;
    public List<String> boldContent;
    //系统消息内的内容类型
    public int directType;
    public List<String> switches;
    public Map<String, Object> jumpJson;
    public int autoPopup;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        if (message.msgExt != null) {
            // directType comes from the extension key "type", separate from the inherited type
            // field that is copied from the message itself.
            directType = IMUtils.toInt(message.msgExt.get("type"));
            jumpJson = IMUtils.toMap(message.msgExt.get("jumpJson"));
            linkUrl = IMUtils.toNonNullString(message.msgExt.get("linkUrl"));
            linkContent = IMUtils.toNonNullString(message.msgExt.get("linkContent"));
            iconUrls = IMUtils.toNonNullString(message.msgExt.get("iconUrls"));
            boldContent = IMUtils.toStringList(message.msgExt.get("boldContent"));
            switches = IMUtils.toStringList(message.msgExt.get("switches"));
            autoPopup = IMUtils.toInt(message.msgExt.get("autoPopup"));
        }
    }

}
