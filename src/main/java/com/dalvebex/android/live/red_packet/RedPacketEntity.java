/*
 * Red packet fields: sender profile, content, id and type, time values, display flags and IM
 * content. luckyPacketStatus starts at 0 and isShowedEnter at false, and I_ returns null.
 */
package com.dalvebex.android.live.red_packet;

import com.talreren.network.entity.BaseEntity;

public class RedPacketEntity extends BaseEntity {

	/**
	 * 状态由两个条件决定分界点，一个是 结束时间，一个是 总额度，
	 * 优先判断结束时间<br>
	 * -1 已过期<br>
	 * 0 默认值，红包试化<br>
	 * 1 红包开启，正在领取<br>
	 * 2 红包领取结束<br>
	 * 3 红包好运完成，暂无
	 */
	public int luckyPacketStatus = 0;
	public String fromAvatar;
	public int fromGender;
	public String fromNickname;
	public long fromUserId;
	public String content;
	public int luckyPacketId;
	public int luckyPacketType;
	public int totalTime;
	public int leftTime;
	public long countDownStartTime;
	public boolean isShowedEnter = false;
	public String luckyPacketTitle;
	public long beginTime;
	public String imContent;
	public boolean isFromIm;
	public boolean read;
	public boolean isBigLuckyPacket;

	@Override
	public String[] I_() {
		return null;
	}
}
