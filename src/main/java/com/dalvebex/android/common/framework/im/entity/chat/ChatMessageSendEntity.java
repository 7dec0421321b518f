/*
 * Base chat message carrying the fields exchanged with the server: ack flag, session ids, sender
 * and receiver, group, type, content, platform, send type and extra. ChatMessageReceiveEntity and
 * ChatMessageEntity extend it and chain their Parcel I/O onto it, so its write order is the prefix
 * of every subclass parcel. The copy constructor builds a plain send entity from a received one.
 */
package com.dalvebex.android.common.framework.im.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送消息体
 */

public class ChatMessageSendEntity implements Parcelable{


	public boolean sidAck;//是否收到了ack

	public long sid;//服务端生成 seesionId 会话ID
	public long uid;//服务端推送的用户 发送消息的用户ID

	public String usid;//服务端生成 userSessionId 用户会话ID 可用于去重

	public long receiverId;//消息接收ID

	public String group;//群类型消息 群ID

	public int mailType;//IMMessageMailType

	public String content;//服务端推送的消息正文

	public int platform;//客户端平台类型

	public int sendType;//1  	手动发送 2 	自动发送

	public String extra;

	public ChatMessageSendEntity() {}

	/**
	 * Copies only the fields declared in this class, dropping subclass data such as mailId or
	 * nickname; a null source leaves every field at its default.
	 */
	public ChatMessageSendEntity(ChatMessageReceiveEntity entity) {
		if(entity == null) {
			return;
		}
		this.sidAck = entity.sidAck;
		this.sid = entity.sid;
		this.uid = entity.uid;
		this.usid = entity.usid;
		this.receiverId = entity.receiverId;
		this.group = entity.group;
		this.mailType = entity.mailType;
		this.content = entity.content;
		this.platform = entity.platform;
		this.sendType = entity.sendType;
		this.extra = entity.extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag travels as a byte, 1 for true and 0 for false, and the reader treats any
		// non-zero byte as true.
		dest.writeByte((byte) (this.sidAck ? 1 : 0));
		dest.writeLong(this.sid);
		dest.writeLong(this.uid);
		dest.writeString(this.usid);
		dest.writeLong(this.receiverId);
		dest.writeString(this.group);
		dest.writeInt(this.mailType);
		dest.writeString(this.content);
		dest.writeInt(this.platform);
		dest.writeInt(this.sendType);
		dest.writeString(this.extra);
	}

	/**
	 * Reads must follow the writeToParcel order exactly; subclass constructors call this first,
	 * before reading their own fields.
	 */
	public ChatMessageSendEntity(Parcel in) {
		this.sidAck = in.readByte() != 0;
		this.sid = in.readLong();
		this.uid = in.readLong();
		this.usid = in.readString();
		this.receiverId = in.readLong();
		this.group = in.readString();
		this.mailType = in.readInt();
		this.content = in.readString();
		this.platform = in.readInt();
		this.sendType = in.readInt();
		this.extra = in.readString();
	}

	public static final Creator<ChatMessageSendEntity> CREATOR =
			new Creator<ChatMessageSendEntity>() {
		@Override
		public ChatMessageSendEntity createFromParcel(Parcel source) {
			return new ChatMessageSendEntity(source);
		}

		@Override
		public ChatMessageSendEntity[] newArray(int size) {
			return new ChatMessageSendEntity[size];
		}
	};
}
