/*
 * Full chat message held on the client. It adds a client-generated id, a timestamp, a send state
 * and read progress to the received and sent fields it inherits. Parcel I/O chains through the
 * superclasses: each level writes its parent's fields first, then its own, and the Parcel
 * constructor reads them back in the same order. The IChatMessageEntity accessors expose sid, ack
 * and status from the parent classes alongside this class's own fields.
 */
package com.dalvebex.android.common.framework.im.entity.chat;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.dalvebex.android.common.framework.im.ZAIM;

/**
 * 跟服务器交互的聊天信息实体
 */
public class ChatMessageEntity extends ChatMessageReceiveEntity implements IChatMessageEntity{

	public String id;//客户端生成

	/**
	 * Gson reads and writes this field under the JSON key millTimestamp.
	 */
	@SerializedName("millTimestamp")
	public long timestamp;

	/**
	 * New messages start as SEND_STATE_SUCCESS (0).
	 */
	public int sendState = SEND_STATE_SUCCESS;

	public long lastReadSid;// 自己读到对方的进度

	public ChatMessageEntity() {
		// The platform comes from ZAIM, which gives 17 until a config is set; instances built from
		// a parcel take it from the parcel instead.
		this.platform = ZAIM.getPlatform();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, so that super(in) in the Parcel constructor reads them back
		// before id, timestamp, sendState and lastReadSid.
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeLong(timestamp);
		dest.writeInt(sendState);
		dest.writeLong(lastReadSid);
	}

	public static final Creator<ChatMessageEntity> CREATOR = new Creator<ChatMessageEntity>() {
		@Override
		public ChatMessageEntity createFromParcel(Parcel in) {
			return new ChatMessageEntity(in);
		}

		@Override
		public ChatMessageEntity[] newArray(int size) {
			return new ChatMessageEntity[size];
		}
	};

	public ChatMessageEntity(Parcel in) {
		super(in);
		id = in.readString();
		timestamp = in.readLong();
		sendState = in.readInt();
		lastReadSid = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getSendState() {
		return sendState;
	}

	@Override
	public long getSid() {
		return sid;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean isSidAck() {
		return sidAck;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	@Override
	public void setSid(long sid) {
		this.sid = sid;
	}

	@Override
	public void setSidAck(boolean sidAck) {
		this.sidAck = sidAck;
	}

	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
