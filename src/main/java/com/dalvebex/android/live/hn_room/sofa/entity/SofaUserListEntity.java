/*
 * One page of the invite list, carrying the users plus the invite limit, header count and the room
 * and apply totals that the fragment reads.
 */
package com.dalvebex.android.live.hn_room.sofa.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

public class SofaUserListEntity extends BaseEntity {

	public InviteLimit inviteLimit;
	public boolean multiple;
	public int multipleNum;
	public ZAArray<SofaUserEntity> userList;

	public int inRoomNum;//在线总人数
	public int applyNum;//申请总人数

	@Override public String[] getEqualityFields() {
		return new String[0];
	}
}
