/*
 * Record of one red-envelope grab: receiver fields, rose count, top flag and time. I_ returns
 * receivedId as a one-element string array.
 */
package com.dalvebex.android.live.red_packet;

import com.talreren.network.entity.BaseEntity;

/**
 * 抢红包应答实体
 */

public class GrabRedEnvelopeRecord extends BaseEntity {

	public long receivedId;
	public int roseNum;
	public boolean top;
	public String receivedSid;
	public String vieTime;
	public String receivedAvatar;
	public String receivedNickname;

	@Override
	public String[] I_() {
		String[] idKey = new String[1];
		idKey[0] = String.valueOf(receivedId);
		return idKey;
	}
}
