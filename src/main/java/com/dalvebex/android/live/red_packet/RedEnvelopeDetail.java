/*
 * Grab result: a status, the packet's top info and the list of grab records. I_ returns null.
 */
package com.dalvebex.android.live.red_packet;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 红包详情实体
 */

public class RedEnvelopeDetail extends BaseEntity{

	public int luckyPacketStatus;
	public RedPacketTopInfoResult topInfoResult;
	public List<GrabRedEnvelopeRecord> detailList;
	@Override
	public String[] I_() {
		return null;
	}

}
