/*
 * Adds total and grabbed counts and a records title to the red packet. I_ returns null.
 */
package com.dalvebex.android.live.red_packet;

public class RedPacketBasicInfo extends RedPacketEntity {

	public int luckyPacketTotalNum;
	public int luckyPacketViedNum;
	public String recordsTitle;

	@Override
	public String[] I_() {
		return null;
	}

}
