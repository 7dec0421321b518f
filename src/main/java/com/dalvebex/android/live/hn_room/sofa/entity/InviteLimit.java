/*
 * Invite limit carried in a list response; coolSecs feeds the fragment's cooldown callback.
 */
package com.dalvebex.android.live.hn_room.sofa.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 邀麦的限制
 */
public class InviteLimit extends BaseEntity {

	public String period;
	public int leftTime;
	public int coolSecs;

	@Override public String[] getEqualityFields() {
		return new String[0];
	}

}
