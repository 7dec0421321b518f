/*
 * Title row for a group list; getMessageType returns whatever type the constructor received,
 * unlike the fixed types of other group entries.
 */
package com.dalvebex.android.message.model.bean;

public class GroupTitleDataList implements IGroupMessage {

    public String title;

    public int messageType;

    public boolean showDividerLine;

    public GroupTitleDataList(String title, int messageType, boolean showDividerLine) {
        this.title = title;
        this.messageType = messageType;
        this.showDividerLine = showDividerLine;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }
}
