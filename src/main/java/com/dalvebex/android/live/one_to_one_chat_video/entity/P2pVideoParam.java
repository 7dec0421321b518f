/*
 * Holds what a one-to-one video room needs: the other party's basic profile, inherited from
 * BaseUserInfoEntity, plus the session id, channel, channel key, anchor id and Agora
 * configuration. copyUserInfo and copyProfile fill the profile fields from two kinds of source.
 * toLiveUser copies the same fields back out into a new LiveUser, without heightStr.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveUser;

/**
 * 视频房间使用相关的字段
 */

public class P2pVideoParam extends BaseUserInfoEntity {
	public String heightStr;
	public long sessionId;
	public String channel;
	public String channelKey;
	public long anchorId;
	public LiveAgoraConfig agoraProfile;

	public void copyUserInfo(BaseUserInfoEntity entity) {
		this.userId = entity.userId;
		this.age = entity.age;
		this.height = entity.height;
		// heightStr is set only for a positive height, so a height of 0 leaves any earlier
		// heightStr unchanged. For example, 170 becomes "170cm".
		if (this.height > 0) {
			this.heightStr = this.height + "cm";
		}

		this.avatarURL = entity.avatarURL;
		this.location = entity.location;
		this.nickname = entity.nickname;
		this.gender = entity.gender;
	}

	/**
	 * 转换为直播用户，只复制基本资料字段
	 */
	public LiveUser toLiveUser() {
		LiveUser liveUser = new LiveUser();
		liveUser.userId = this.userId;
		liveUser.age = this.age;
		liveUser.height = this.height;
		liveUser.avatarURL = this.avatarURL;
		liveUser.location = this.location;
		liveUser.nickname = this.nickname;
		liveUser.gender = this.gender;
		return liveUser;
	}

	/**
	 * 从红娘资料复制对应字段
	 */
	public void copyProfile(MathcMakerProfileEntity entity) {
		userId = entity.getUserId();
		age = entity.getAge();
		height = entity.getHeight();

		if (entity.getHeight() > 0) {
			heightStr = entity.getHeight() + "cm";
		}

		avatarURL = entity.getAvatarURL();
		// location takes the work city from the matchmaker profile, not a separate location field.
		location = entity.getWorkcity();
		nickname = entity.getNickname();
		gender = entity.getGender();
	}

}
