/*
 * One invitable user in the list. userId builds the load-more exclusion string, and applyMic
 * decides canApplyMic for the selected row; the equality field list is empty.
 */
package com.dalvebex.android.live.hn_room.sofa.entity;

import com.dalvebex.android.live.entity.LiveTagEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

public class SofaUserEntity extends BaseEntity {

	public long userId;
	/**
	 * 用户昵称
	 */
	public String nickname = "";
	public String avatarURL = "";
	public String infoContent;
	public int nobleGrade;
	public boolean applyMic;
	/**
	 * 是否显示玫瑰图标
	 */
	public boolean showRoseIcon;
	/**
	 * 标签
	 */
	public ArrayList<LiveTagEntity> tags;

	@Override public String[] getEqualityFields() {
		return new String[0];
	}

}
