/*
 * Holds the group info returned by the group info endpoint: name, introduction, owner identity and
 * several owner status fields. It is Serializable and can convert its owner fields into a
 * ContactsInfoEntity for the contact views.
 */
package com.dalvebex.android.message.ui.chat.group.entity;

import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;

import java.io.Serializable;

public class GroupChatInfoEntity implements Serializable {

    public String groupName;
    public String ownerName;
    public String groupIntroduce;
    public String ownerSid;
    public String ownerAvatar;
    public int ownerGender;
    public long ownerId;
    public long anchorId;
    public int liveType;
    public boolean isFillSelfInfo;
    public String coupleName;
    public String guardName;
    public boolean isGuardStar;
    public String guardKingName;
    public boolean isCharmStar;

    /**
     * liveType is passed twice, once as the test liveType > 0 and once as the raw value; the
     * remaining literals are fixed values for arguments this entity has no data for.
     */
    public ContactsInfoEntity toContactsInfoEntity() {
        return new ContactsInfoEntity(ownerAvatar, false, false, liveType > 0, true, liveType,
                ownerName, ownerId, ownerSid, anchorId, -1, ownerGender, -1, true, null);
    }
}
