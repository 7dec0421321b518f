/*
 * Received chat record that adds a conversation id, an unread count, visibility, read status and
 * the sender's avatar and nickname to the send fields. writeToParcel calls the parent first and
 * then appends these six fields. The Parcel constructor reads them in the same order, so a new
 * field must be added at both ends.
 */
package com.dalvebex.android.common.framework.im.entity.chat;

import android.os.Parcel;

/**
 * 每个用户的聊天记录
 */
public class ChatMessageReceiveEntity extends ChatMessageSendEntity{

	public long mailId;//会话id（这个可能为空，是从服务器返回的）

	public int unread;

	public int visible;

	public int status;//1:已读 0:未读 -1:删除信

	public String avatar;

	public String nickname;

	public ChatMessageReceiveEntity() {}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(mailId);
		dest.writeInt(unread);
		dest.writeInt(visible);
		dest.writeInt(status);
		dest.writeString(avatar);
		dest.writeString(nickname);
	}

	public static final Creator<ChatMessageReceiveEntity> CREATOR = new Creator<ChatMessageReceiveEntity>() {
		@Override
		public ChatMessageReceiveEntity createFromParcel(Parcel in) {
			return new ChatMessageReceiveEntity(in);
		}

		@Override
		public ChatMessageReceiveEntity[] newArray(int size) {
			return new ChatMessageReceiveEntity[size];
		}
	};

	/**
	 * super(in) must consume the parent fields before mailId is read.
	 */
	public ChatMessageReceiveEntity(Parcel in) {
		super(in);
		mailId = in.readLong();
		unread = in.readInt();
		visible = in.readInt();
		status = in.readInt();
		avatar = in.readString();
		nickname = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
