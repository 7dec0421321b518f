/*
 * Extends ChatMessageEntity with state kept only on the device: the read flag, ownership, local
 * image and voice paths, voice playback status, and content objects that are either parsed lazily
 * or attached. Equality is decided by id and sid, and update merges only the changeable display
 * state from another copy.
 */
package com.dalvebex.android.message.ui.chat.entity;

import android.text.TextUtils;

import com.dalvebex.android.common.framework.im.entity.chat.ChatExtraEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.chat.IMMessageMailType;
import com.dalvebex.android.common.manager.AccountManager;
import com.talreren.im.utils.JsonUtils;

/**
 * @Description 聊天消息实体类
 */
public class ChatEntity extends ChatMessageEntity implements IMMessageMailType {
    public static final int MAIL_TYPE_TIPS_BUBBLE = -1;//文字气泡
    public static final int MAIL_TYPE_VIP_BUBBLE = -2;//提示用户充值气泡
    public static final int MAIL_TYPE_UPLOAD_AVATAR_BUBBLE = -3;//提示用户上传头像
    public static final int MAIL_TYPE_FILL_INFO_BUBBLE = -4;//提示完善个人信息
    // 以下为本地定义属性
    public boolean hasRead;
    public boolean isMyMail;
    /**
     * Starts as an empty string rather than null; BaseChatPresenter.resend checks it with isEmpty
     * before uploading an image again.
     */
    public String mailImageUrl = "";
    /**
     * 语音信息
     */
    public VoiceContentEntity voiceContent = new VoiceContentEntity();
    /**
     * voiceContent above is created with the entity, so createVoiceEntity can set its fields
     * without a null check. voiceLoadStatus takes the VOICE_STATUS values declared below.
     */
    public int voiceLoadStatus = VOICE_STATUS_NORMAL;
    public boolean voicePlaying = false;
    /**
     * 音频文件本地路径
     */
    public String voiceLocalPath;
    public String sendTime;
    public long sendTimeLocal;//本地的发送时间
    public ChatUserInfoEntity mChatUserInfoEntity;
    public VideoDateContentEntity videoDateContentEntity;
    public RichContentEntity richContentEntity;

    public MultiRichContentEntity multiRichContentEntity;

    public InviteJoinGroupContentEntity inviteJoinGroupContentEntity;

    public ChatGiftContentEntity chatGiftContentEntity;
    public static final int VOICE_STATUS_NORMAL = 0;
    public static final int VOICE_STATUS_LOADING = 1;
    public static final int VOICE_STATUS_SUCCESS = 2;
    public static final int VOICE_STATUS_FAIL = 3;

    /**
     * Equal only when the other entity's id is non-null and equal to this one's and the sid values
     * match. An argument with a null id therefore always compares unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) return false;

        if (other instanceof ChatEntity) {
            ChatEntity otherInfo = (ChatEntity) other;
            if (otherInfo.id == null) {// 当id为null时，无法做equal比较
                return false;
            }
            return otherInfo.id.equals(this.id) && otherInfo.sid == sid;
        } else {
            return false;
        }
    }

    //是否是自己发送的消息，而非系统消息
    public boolean isFromMyself() {
        return AccountManager.getInstance().isCurrentUser(uid);
    }

    /**
     * Parses extra as JSON on the first call and caches the result; it also copies
     * userBase.avatarURL into avatar and parses clientExta into chatExtraEntity. If parsing
     * throws, or fromJson returns null so that reading clientExta fails, the cache holds an empty
     * ChatUserInfoEntity instead. Later changes to extra are not reflected until
     * setChatUserInfoEntity replaces the cache.
     */
    public ChatUserInfoEntity getChatUserInfoEntity() {
        if (mChatUserInfoEntity == null) {
            try {
                mChatUserInfoEntity = JsonUtils.fromJson(extra, ChatUserInfoEntity.class);
                if (mChatUserInfoEntity != null && mChatUserInfoEntity.userBase != null) {
                    avatar = mChatUserInfoEntity.userBase.avatarURL;
                }
                if (!TextUtils.isEmpty(mChatUserInfoEntity.clientExta)) {
                    mChatUserInfoEntity.chatExtraEntity = (ChatExtraEntity) JsonUtils.fromJson(mChatUserInfoEntity.clientExta, ChatExtraEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mChatUserInfoEntity = new ChatUserInfoEntity();
            }
        }
        return mChatUserInfoEntity;
    }

    public String getSendTime() {
        return sendTime;
    }

    public VoiceContentEntity getVoiceContent() {
        return voiceContent;
    }

    public int getVoiceLoadStatus() {
        return voiceLoadStatus;
    }

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public boolean getVoicePlaying() {
        return voicePlaying;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    /**
     * A sid of 0 or less never counts as read. With lastReadSid 7, sid 5 gives true and sid 9
     * gives false.
     */
    public boolean isObjectHasRead() {
        return sid > 0 && sid <= lastReadSid;
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setChatUserInfoEntity(
            ChatUserInfoEntity chatUserInfoEntity) {
        mChatUserInfoEntity = chatUserInfoEntity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setIsMyMail(boolean isMyMail) {
        this.isMyMail = isMyMail;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setVoiceContent(VoiceContentEntity voiceContent) {
        this.voiceContent = voiceContent;
    }

    public void setVoiceLoadStatus(int voiceLoadStatus) {
        this.voiceLoadStatus = voiceLoadStatus;
    }

    public void setVoiceLocalPath(String voiceLocalPath) {
        this.voiceLocalPath = voiceLocalPath;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
    }

    /**
     * Only hasRead, sendState and voiceLoadStatus are copied from the other entity; a null
     * argument changes nothing.
     */
    public void update(ChatEntity entity) {
        if (entity == null) {
            return;
        }
        setHasRead(entity.hasRead);
        setSendState(entity.sendState);
        setVoiceLoadStatus(entity.voiceLoadStatus);
    }
}
