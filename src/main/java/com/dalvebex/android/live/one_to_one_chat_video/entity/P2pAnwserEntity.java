/*
 * Holds the result of answering a call: the channel name and key, the Agora configuration, and two
 * integer codes, role and type. LiveConsultReceiveService.answer returns it, and equality compares
 * no fields.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.dalvebex.android.common.entity.P2pBaseImEntity;
import com.dalvebex.android.live.entity.LiveAgoraConfig;

public class P2pAnwserEntity extends P2pBaseImEntity {

	public String channel;
	public String channelKey;
	public LiveAgoraConfig agoraProfile;
	public int role;
	public int type;

	@Override
	public String[] getEqualityFields() {
		return new String[0];
	}

}
