/*
 * Public fields used when a viewer enters a live chat room: room and anchor ids, room key, mic
 * seats, role, SDK type, users and aspect ratio.
 */
package com.dalvebex.android.live;

import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 观众启动直播聊天室参数
 *
 */
public class AudienceParamEntity extends BaseEntity {
	public String roomName = "";
	public long chatRoomId;// 聊天室id
	public long anchorId; //主持人id
	public int liveType; //直播类型
    public int roomId;
	public String roomKey = "";
	public ZAArray<Seat> micSeats = null; //麦位信息
	public boolean isSmoothTransition = false; // 是否平滑切换
	public int role = 3;//角色
	public int sdkType = -1;//默认为-1
	public int source;
	public List<LiveUser> liveUsers;
	public float aspectRatio;

	/**
	 * The anchor id, as text, is the only equality field, so an anchor id of 0 becomes "0".
	 */
	@Override
	public String[] getEqualityFields() {
		return new String[] { String.valueOf(anchorId) };
	}
}
