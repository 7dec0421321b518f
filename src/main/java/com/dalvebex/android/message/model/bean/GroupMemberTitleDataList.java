/*
 * Title row for a group-member list, holding display text, an int type and whether a divider line
 * is drawn.
 */
package com.dalvebex.android.message.model.bean;

public class GroupMemberTitleDataList implements IGroupMemberMessage {

    public String title;

    public int messageType;

    public boolean showDividerLine;

    public GroupMemberTitleDataList(String title, int messageType, boolean showDividerLine) {
        this.title = title;
        this.messageType = messageType;
        this.showDividerLine = showDividerLine;
    }
}
