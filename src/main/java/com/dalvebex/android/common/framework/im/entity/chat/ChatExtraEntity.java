/*
 * Extra chat data holding a business type and a list of user ids; there is no logic here.
 */
package com.dalvebex.android.common.framework.im.entity.chat;

import java.util.List;

/**
 * 聊天的拓展信息
 */

public class ChatExtraEntity {

	public int type;//业务类型，同extra中的type

	public List<Long> uids;
}
