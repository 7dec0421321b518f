/*
 * Top summary of a red packet: amount, texts, type, sender profile and id, grabbed and total
 * counts, and rose number. I_ returns null.
 */
package com.dalvebex.android.live.red_packet;

import com.talreren.network.entity.BaseEntity;

public class RedPacketTopInfoResult extends BaseEntity{

	public int amount;
	public String content;
	public String luckyPacketStr;
	public int luckyPacketType;
	public String senderAvatarURL;
	public long senderId;
	public String senderNickname;
	public String senderSid;
	public int luckyPacketViedNum;
	public int luckyPacketTotalNum;
	public int roseNum;

	@Override
	public String[] I_() {
		return null;
	}
}
