/*
 * Holds the fields of a push notification (business and direct types, source, sender and target
 * members, display text, channel, link, trace ID) and converts them to and from JSON with Gson.
 * Both conversions return null on failure rather than throwing.
 */
package com.dalvebex.android.common.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talreren.log.LogUtils;

import java.io.Serializable;

public class PushDataEntity implements Serializable {
	public static final long serialVersionUID = 1781159064464832729L;

	public int bizType;

	public int getBizType() {
        return bizType;
    }

	/**
	 * 消息类型
	 */
	public int directType;

	/**
     * 消息来源
     */
	public int source;

	public String params;

	public long memberId;

	public long objectMemberId;

	public String photo;

	public String nickName;

	public String title;

	public String msg;

	public String pushChannelId;

	public String pushChannelName;

	public String urlString;

    public long anchorId;
	public String _pushTraceId;

	/**
	 * Returns null and logs at debug level if Gson fails.
	 */
	public String toJson() {
		try {
			Gson gson = new Gson();
			return gson.toJson(this, PushDataEntity.class);
		} catch (Exception e) {
			LogUtils.debug(e);
		}
		return null;
	}

	/**
	 * Empty or null input returns null without parsing; malformed JSON is printed and also returns
	 * null.
	 */
	public static PushDataEntity fromJson(String jsonText) {
		if (TextUtils.isEmpty(jsonText)) {
			return null;
		}
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonText, PushDataEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
